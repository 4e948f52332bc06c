package com.quarovex.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.quarovex.player.ServicePlayer;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as a person would: the player service, bound through its binder, and ActivityMain. */
public final class TestApp {

    private TestApp() {
    }

    public static ServicePlayer service;

    public static ActivityMain start() {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ServicePlayer.class);
        service = Robolectric.buildService(ServicePlayer.class, intent).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServicePlayer.class), service.onBind(intent));
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        for (int i = 0; i < 100 && !ActivityMain.playerReady; i++) {
            idle(100);
        }
        return activity;
    }

    /** Runs the main looper for the given time, letting background tasks post their results. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
    }
}

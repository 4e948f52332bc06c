package com.quarovex.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.as.quarovex.audiolib.MediaDatabaseHelper;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.widgets.WidgetNotificationManager;
import com.quarovex.player.ServicePlayer;
import com.quarovex.preference.MediaPreferenceCache;
import com.quarovex.preference.PreferenceCache;
import com.quarovex.turn.NowPlayingFragment;

import java.lang.reflect.Field;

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
        freshProcess();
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

    /** The app's singletons and static state outlive a test in this JVM: start each as a new process would. */
    private static void freshProcess() {
        Object[][] singletons = {{MusicDatabase.class, "instance", null}, {MusicDatabase.class, "firstRun", true},
                {MediaDatabaseHelper.class, "sInstance", null}, {MediaDatabaseHelper.class, "firstRun", true},
                {WidgetNotificationManager.class, "prepareToExit", false}};
        try {
            for (Object[] s : singletons) {
                Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
                f.setAccessible(true);
                f.set(null, s[2]);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        PreferenceCache.reset();
        MediaPreferenceCache.reset();
        ActivityMain.playerReady = false;
        ActivityMain.playlists.clear();
        NowPlayingFragment.listAdapter = null;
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

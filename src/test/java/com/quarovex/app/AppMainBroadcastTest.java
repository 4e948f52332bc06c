/*
 * Exercises the app's broadcast entry points while a queue plays: media-button key events sent to
 * RemoteMediaControlReceiver, the side panel's skip buttons, and the update broadcast that closes
 * the main screen. startPlaying writes a three-track album to a temporary folder, scans it into
 * the library, queues it with PlayQueueTask and presses play until track 0 plays. The service
 * ignores commands that come too soon after the last one on the real clock, so each press sleeps
 * first. within polls by alternating short real sleeps with looper idles, because the handling
 * runs partly on worker threads.
 */
package com.quarovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.player.UpdateService;

import java.io.File;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Broadcasts that reach the app through its receivers: media buttons and the notification's close. */
@RunWith(RobolectricTestRunner.class)
public class AppMainBroadcastTest {

    /** Each test is a fresh process: the app's databases and the preference caches they feed are opened anew. */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the app with an album of three one-minute tracks, puts the album in the queue as the library's "play" does, and presses the panel's play button. */
    private UpdateService startPlaying() throws Exception {
        ActivityMain activity = TestApp.start();
        File dir = tmp.newFolder("music");
        for (int i = 0; i < 3; i++)
            TestLibrary.track(dir, "t" + i + ".mp3", "Song " + i, "Ar", "Al", null, i + 1, 2001, null);
        TestLibrary.scan(activity, dir, 0);
        for (File f : dir.listFiles())
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        new PlayQueueTask(0, activity, 0, 3, 16, -1).execute(MusicDatabase.getInstance(activity).getSongsByAlbumCursor("Al", null));
        UpdateService service = ActivityMain.playerService;
        // Waits up to 4 s of app time until the service reports a current URI, meaning the queue
        // has arrived.
        for (int i = 0; i < 20 && service.getCurrentSoundUri() == null; i++) TestApp.idle(200);
        // The service drops a press within 500 ms (real time) of its last action, so play is pressed again until it takes.
        for (int i = 0; i < 3 && !service.isPlayingState(); i++) {
            Thread.sleep(600);
            panelButton("play").performClick();
            within(service::isPlayingState);
        }
        assertTrue(service.isPlayingState());
        assertEquals(new File(dir, "t0.mp3").getAbsolutePath(), service.getCurrentSoundUri());
        return service;
    }

    private static View panelButton(String name) {
        // The id depends on which side panel the activity uses, e.g. right_panel_iv_play.
        return ActivityMain.instance.findViewById(ResHelper.getViewId((ActivityMain.useLeftPanel ? "left" : "right") + "_panel_iv_" + name));
    }

    /** Presses a media button; the service drops a skip that comes within a second (real time) of the last one. */
    private static void press(int keyCode) throws InterruptedException {
        // Sleeps past the one-second window so this press is not dropped.
        Thread.sleep(1100);
        RemoteMediaControlReceiver receiver = new RemoteMediaControlReceiver();
        long now = SystemClock.uptimeMillis();
        // A down event and then an up event with the same times make one press of the button.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(now, now, action, keyCode, 0));
            receiver.onReceive(ActivityMain.appContext, intent);
        }
        TestApp.idle(600);
    }

    /** Runs the app until the condition holds (at most 4 s of app time; its broadcasts are handled on worker threads), then tells whether it holds. */
    private static boolean within(Callable<Boolean> condition) throws Exception {
        // Up to 20 rounds of 50 ms real sleep and 200 ms app time; the final check is returned, so
        // a late success still counts.
        for (int i = 0; i < 20 && !condition.call(); i++) {
            Thread.sleep(50);
            TestApp.idle(200);
        }
        return condition.call();
    }

    @Test
    public void mediaButtonsPlayPauseSkipAndGoBack() throws Exception {
        UpdateService service = startPlaying();
        // The button tick sound is turned off: the test player has no media info for beep.wav.
        ActivityMain.instance.getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).edit()
                .putBoolean(ActivityMain.instance.getString(ResHelper.getStringId("preference_key_headset_buttons_tick")), false).commit();
        // Play/pause twice toggles off and then on, next twice reaches index 2, and previous
        // returns to 1, each waited for before the next press.
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(within(() -> !service.isPlayingState()));
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(within(service::isPlayingState));
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(within(() -> service.getCurrentIndex() == 1));
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(within(() -> service.getCurrentIndex() == 2));
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertTrue(within(() -> service.getCurrentIndex() == 1));
    }

    /** The side panel's next and previous buttons move the service along the queue. */
    @Test
    public void panelButtonsSkipAndGoBack() throws Exception {
        UpdateService service = startPlaying();
        // Each click follows a sleep because the service drops a command within a second of the
        // previous one.
        Thread.sleep(1100);
        panelButton("next").performClick();
        assertTrue(within(() -> service.getCurrentIndex() == 1 && service.isPlayingState()));
        Thread.sleep(1100);
        panelButton("previous").performClick();
        assertTrue(within(() -> service.getCurrentIndex() == 0 && service.isPlayingState()));
    }

    /** The notification's close button broadcasts a UI update with action 3, which closes the main screen. */
    @Test
    public void exitBroadcastClosesTheMainScreen() {
        ActivityMain activity = TestApp.start();
        Intent intent = new Intent(Constants.getUpdateAction());
        intent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.action", 3);
        activity.sendBroadcast(intent);
        // 200 ms of looper time delivers the broadcast before the checks.
        TestApp.idle(200);
        assertTrue(ActivityMain.isExiting);
        assertTrue(activity.isFinishing());
    }
}

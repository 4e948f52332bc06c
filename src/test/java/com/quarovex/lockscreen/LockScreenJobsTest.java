/*
 * Robolectric tests of the lock-screen activity against a playing service. startPlaying writes two
 * tagged tracks into a folder and registers 60 s durations for them with ShadowMediaPlayer. It
 * then queues them in the service and plays the first. screenOff sends ACTION_SCREEN_OFF and
 * builds a LockScreen from the intent the service's receiver started. The tests then read that
 * activity's text and cover, click or hold its buttons, swipe its root view, or check that nothing
 * opens. The service ignores commands that come too soon after the last one, so tests sleep in
 * real time between presses; animators must be ended by hand.
 */
package com.quarovex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.Constants;
import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;
import com.quarovex.app.TestLibrary;
import com.quarovex.player.UpdateService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The lock-screen player: opened by the service on screen-off, showing the track, driving the service, closed by a swipe. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenJobsTest {

    /**
     * Each test gets its own music folder, which is removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the app with two tagged tracks (the first with a cover) queued in the service and plays the first. */
    public static UpdateService startPlaying(File dir) throws Exception {
        TestApp.start();
        // An 8×8 bitmap encoded as PNG is the cover for the first track only, giving the cover
        // check an image to load.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String[] paths = {
            TestLibrary.track(dir, "a.mp3", "Title One", "Artist", "Album", "Rock", 1, 1999, png.toByteArray()).getPath(),
            TestLibrary.track(dir, "b.mp3", "Title Two", "Artist", "Album", "Rock", 2, 1999, null).getPath()};
        for (String path : paths) {
            // Registers a 60000 ms duration for each path, so the shadow player can prepare and
            // play these files.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        UpdateService service = ActivityMain.playerService;
        // The arrays are parallel to paths, one entry per track in the same order; the last array
        // gives durations in ms.
        service.setQueue(paths, new String[] {"Album", "Album"}, new String[] {"Title One", "Title Two"},
                new String[] {"Artist", "Artist"}, new String[] {"", ""}, new long[] {1, 2}, new int[] {60000, 60000});
        // The app keeps no list for the queue turn until a library loads; RefreshAdapterRunnable needs one.
        ActivityMain.playlists.putIfAbsent(ActivityMain.currentTurnId, new ArrayList());
        TestApp.idle(600);
        // Plays track 0 from position 0; until polls isPlaying, and the assert fails if playback
        // never begins.
        service.playTrack(0, 0);
        assertTrue(TestApp.until(service::isPlaying));
        return service;
    }

    /** Screen-off reaches the service's receiver; returns the lock screen it started, or null. */
    static LockScreen screenOff() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears earlier started activities, so the loop below sees only what this screen-off
        // started.
        Shadows.shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestApp.idle(100);
        // Drains started intents until one targets LockScreen. Building from that intent gives the
        // activity the same extras, and setup runs it through resume. Returns null when none was
        // started, as with the preference off.
        for (Intent started; (started = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
            if (LockScreen.class.getName().equals(started.getComponent().getClassName())) {
                LockScreen lock = Robolectric.buildActivity(LockScreen.class, started).setup().get();
                TestApp.idle(500);
                return lock;
            }
        }
        return null;
    }

    @Test
    public void screenOffShowsTrackAndCoverAndButtonsReachService() throws Exception {
        UpdateService service = startPlaying(tmp.newFolder("music"));
        LockScreen lock = screenOff();
        assertNotNull(lock);
        assertNotNull(LockScreen.iService);
        TestApp.idle(2000);
        assertEquals("Title One", ((TextView) lock.findViewById(ResHelper.getViewId("title_tv"))).getText().toString());
        assertEquals("Artist", ((TextView) lock.findViewById(ResHelper.getViewId("artist_tv"))).getText().toString());
        assertEquals("Album", ((TextView) lock.findViewById(ResHelper.getViewId("album_tv"))).getText().toString());
        ImageView cover = lock.findViewById(ResHelper.getViewId("album_art"));
        // The cover arrives later than the text. The loop polls up to 30 rounds, each a 50 ms real
        // sleep plus 200 ms of looper time, until the ImageView has a drawable.
        for (int i = 0; i < 30 && cover.getDrawable() == null; i++) {
            Thread.sleep(50);
            TestApp.idle(200);
        }
        assertNotNull(cover.getDrawable());

        Thread.sleep(1100); // the service drops a command within 0.5 s (next: 1 s) of the last one
        lock.findViewById(ResHelper.getViewId("next_btn")).performClick();
        TestApp.idle(1500);
        assertEquals(1, service.getCurrentIndex());
        // Play toggles, so the expectation is the inverse of the state read just before the press,
        // whichever it was.
        boolean playing = service.isPlaying();
        Thread.sleep(1100);
        lock.findViewById(ResHelper.getViewId("play_btn")).performClick();
        TestApp.idle(1500);
        assertEquals(!playing, service.isPlaying());
    }

    /** Holding fast-forward moves the service's position step after step; lifting the finger stops it. */
    @Test
    public void holdingFastForwardRepeatsUntilReleased() throws Exception {
        UpdateService service = startPlaying(tmp.newFolder("music"));
        LockScreen lock = screenOff();
        View next = lock.findViewById(ResHelper.getViewId("next_btn"));
        // Waits up to 5 s for playback before the hold starts.
        for (int i = 0; i < 50 && !service.isPlaying(); i++) {
            TestApp.idle(100); // a seek needs the prepared player
        }
        int before = service.getPlaybackPosition();
        long t = SystemClock.uptimeMillis();
        // Only DOWN is sent, with no UP, so the button sees a press that is still held.
        next.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int i = 0; i < 15; i++) {
            TestApp.idle(100); // the long press fires after 0.5 s, then a 3 s step every 0.2 s
        }
        int held = service.getPlaybackPosition();
        // The press is held for 1.5 s of looper time. The long press fires at 0.5 s, then steps
        // come every 0.2 s. The threshold of 7500 ms covers the 1.5 s the track plays by itself
        // plus two 3 s steps, so more than two steps must have landed.
        assertTrue(held - before > 1500 + 2 * 3000);
        // The UP keeps the original down time so it closes the same gesture.
        next.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        TestApp.idle(300); // a step already under way lands
        int released = service.getPlaybackPosition();
        for (int i = 0; i < 10; i++) {
            TestApp.idle(100);
        }
        // Over the next second the position must move by less than one 3 s step, so stepping
        // stopped on release. Index 0 shows the holds moved within the track and did not skip to
        // the next one.
        assertTrue(service.getPlaybackPosition() - released < 3000);
        assertEquals(0, service.getCurrentIndex());
    }

    @Test
    public void swipeClosesLockScreen() throws Exception {
        startPlaying(tmp.newFolder("music"));
        LockScreen lock = screenOff();
        View root = lock.findViewById(ResHelper.getViewId("root_lock"));
        // Falls back to 1000 px when layout has not given the root a height.
        int h = root.getHeight() > 0 ? root.getHeight() : 1000;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves a quarter of the height, then the full height downward, and lifts at the end
        // point.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100 + h / 4f, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100 + h, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100 + h, 0));
        // Animators started by the swipe would not advance by themselves; ending them brings them
        // to their final state before isFinishing is read.
        endRunningAnimators();
        assertTrue(lock.isFinishing());
    }

    /** Ends the running animators (the Choreographer stays paused in tests, so they would not tick). */
    static void endRunningAnimators() throws Exception {
        // Reaches AnimationHandler's private callback list by reflection, so this depends on the
        // platform's getInstance method and mAnimationCallbacks field.
        Class<?> handlerClass = Class.forName("android.animation.AnimationHandler");
        Object handler = handlerClass.getMethod("getInstance").invoke(null);
        Field callbacks = handlerClass.getDeclaredField("mAnimationCallbacks");
        callbacks.setAccessible(true);
        // Loops over a copy so that ending an animator cannot change the list being read;
        // callbacks that are not ValueAnimators are skipped.
        for (Object callback : new ArrayList<Object>((List<?>) callbacks.get(handler))) {
            if (callback instanceof ValueAnimator) {
                ((ValueAnimator) callback).end();
            }
        }
    }

    /** A tap on previous before the lock screen has reached the service (it binds in onResume) is ignored. */
    @Test
    public void prevTapBeforeTheServiceIsBoundIsIgnored() throws Exception {
        UpdateService service = startPlaying(tmp.newFolder("music"));
        // Built with create() alone and without the screen-off intent, so the activity never
        // resumes.
        LockScreen lock = Robolectric.buildActivity(LockScreen.class).create().get();
        lock.findViewById(ResHelper.getViewId("prev_btn")).performClick();
        TestApp.idle(500);
        // Index 0 and ongoing playback show that the tap changed nothing.
        assertEquals(0, service.getCurrentIndex());
        assertTrue(service.isPlaying());
    }

    /** With the lock-screen preference off, screen-off opens nothing. */
    @Test
    public void preferenceOffKeepsLockScreenClosed() throws Exception {
        startPlaying(tmp.newFolder("music"));
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the preference is stored before the broadcast is sent.
        app.getSharedPreferences(Constants.getPreferencesName(), Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(ResHelper.getStringId("preference_key_lockscreen")), false).commit();
        assertNull(screenOff());
    }
}

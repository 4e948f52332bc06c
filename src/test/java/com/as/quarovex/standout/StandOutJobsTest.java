package com.as.quarovex.standout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.as.quarovex.standout.window.WindowController;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.Constants;
import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;
import com.quarovex.lockscreen.LockScreenJobsTest;
import com.quarovex.player.UpdateService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/** The floating-window player: opened when the app leaves the front, driving the service, closed when the app returns and on exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StandOutJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The app goes to the background (ActivityMain's onPause and onStop) with the option on and the given expiry; returns the window service it started, or null. */
    static SquareWindow leaveApp(UpdateService service, long expiry) throws Exception {
        service.loadTimeout(Base64.encodeToString(String.valueOf(expiry).getBytes("UTF-8"), Base64.DEFAULT));
        service.setStandOutEnabled(true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(ActivityMain.instance);
        instrumentation.callActivityOnStop(ActivityMain.instance);
        TestApp.idle(1000);
        Intent started = nextWindowIntent(SquareWindow.class);
        if (started == null) {
            return null;
        }
        SquareWindow window = Robolectric.buildService(SquareWindow.class, started).create().startCommand(0, 1).get();
        TestApp.idle(500);
        return window;
    }

    /** The next start of the given window service the app asked for, or null. */
    static Intent nextWindowIntent(Class<?> cls) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (cls.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void windowOpensInBackgroundDrivesServiceClosesOnReturnAndExit() throws Exception {
        UpdateService service = LockScreenJobsTest.startPlaying(tmp.newFolder("music"));
        SquareWindow window = leaveApp(service, System.currentTimeMillis() + 3600000L);
        assertNotNull(window);
        WindowController frame = window.getWindow(0);
        assertNotNull(frame);
        frame.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 600, 600);
        TestApp.idle(500);
        assertEquals("Title One", ((TextView) frame.findViewById(ResHelper.getViewId("standout_track_tv"))).getText().toString());

        boolean playing = service.isPlaying();
        View play = window.playPauseButton;
        View parent = (View) play.getParent(), grand = (View) parent.getParent();
        float x = grand.getLeft() + parent.getLeft() + play.getLeft() + play.getWidth() / 2f;
        float y = grand.getTop() + parent.getTop() + play.getTop() + play.getHeight() / 2f;
        Thread.sleep(1100); // the service drops a command within 0.5 s (next: 1 s) of the last one
        long t = SystemClock.uptimeMillis();
        window.onBodyTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.onBodyTouch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.idle(1500);
        assertEquals(!playing, service.isPlaying());

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnStart(ActivityMain.instance);
        instrumentation.callActivityOnResume(ActivityMain.instance);
        TestApp.idle(500);
        Intent close = nextWindowIntent(SquareWindow.class);
        assertEquals(StandOutWindow.ACTION_CLOSE_ALL, close.getAction());
        window.onStartCommand(close, 0, 2);
        TestApp.idle(1000);
        assertTrue(TestApp.until(() -> window.getExistingIds().isEmpty() && !frame.isAttachedToWindow()));
        // The close stops the window service; once it ends it no longer takes the player's broadcasts nor holds its binding.
        window.onDestroy();
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(Shadows.shadowOf(app).getReceiversForIntent(new Intent(Constants.getDataToUiAction())).contains(window.actionReceiver));
        for (ServiceConnection connection : Shadows.shadowOf(app).getBoundServiceConnections()) {
            assertFalse(connection instanceof PlayerServiceConnection);
        }

        Intent exit = new Intent(Constants.getUpdateAction());
        exit.putExtra("com.as.quarovex.broadcastreceiverUIupdate.action", 3);
        RuntimeEnvironment.getApplication().sendBroadcast(exit);
        TestApp.idle(500);
        assertEquals(StandOutWindow.ACTION_CLOSE_ALL, nextWindowIntent(SquareWindow.class).getAction());
    }

    /** A finger tap (DOWN, then UP) on the window's view at the middle of the given control. */
    static void tap(WindowController frame, View control) {
        int[] at = new int[2];
        control.getLocationInWindow(at); // the frame is its window's root view
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A tap on the window's next button plays the next track; the close buttons of the help and the player remove both windows. */
    @Test
    public void tapOnNextPlaysNextTrackAndCloseRemovesWindows() throws Exception {
        UpdateService service = LockScreenJobsTest.startPlaying(tmp.newFolder("music"));
        SquareWindow window = leaveApp(service, System.currentTimeMillis() + 3600000L);
        HelpWindow helpWindow = Robolectric.buildService(HelpWindow.class, nextWindowIntent(HelpWindow.class)).create().startCommand(0, 1).get();
        TestApp.idle(500);
        WindowController frame = window.getWindow(0), helpFrame = helpWindow.getWindow(0);
        Thread.sleep(1100); // the service drops a command within 0.5 s (next: 1 s) of the last one
        tap(frame, window.nextButton);
        assertTrue(TestApp.until(() -> service.getCurrentIndex() == 1));

        tap(helpFrame, helpFrame.findViewById(ResHelper.getViewId("standout_help_close")));
        Thread.sleep(600); // the window drops a tap within 0.5 s of the last one
        tap(frame, window.closeButton);
        assertTrue(TestApp.until(() -> window.getExistingIds().isEmpty() && helpWindow.getExistingIds().isEmpty()
                && !frame.isAttachedToWindow() && !helpFrame.isAttachedToWindow()));
    }

    /** After the expiry the background step opens no window. */
    @Test
    public void expiredTrialOpensNoWindow() throws Exception {
        UpdateService service = LockScreenJobsTest.startPlaying(tmp.newFolder("music"));
        assertNull(leaveApp(service, System.currentTimeMillis() - 1000L));
    }

    /** A show that arrives while the close fade runs keeps the window open and attached. */
    @Test
    public void showDuringCloseFadeKeepsWindow() throws Exception {
        UpdateService service = LockScreenJobsTest.startPlaying(tmp.newFolder("music"));
        SquareWindow window = leaveApp(service, System.currentTimeMillis() + 3600000L);
        WindowController frame = window.getWindow(0);
        assertTrue(frame.isAttachedToWindow());
        Application app = RuntimeEnvironment.getApplication();
        window.onStartCommand(new Intent(app, SquareWindow.class).setAction(StandOutWindow.ACTION_CLOSE_ALL), 0, 2);
        window.onStartCommand(new Intent(app, SquareWindow.class).setAction(StandOutWindow.ACTION_SHOW).putExtra(StandOutWindow.EXTRA_ID, 0), 0, 3);
        for (int i = 0; i < 20; i++) {
            TestApp.idle(100); // frames run step by step, well past the fade-out
        }
        assertEquals(frame, window.getWindow(0));
        assertTrue(frame.isAttachedToWindow());
        window.onStartCommand(new Intent(app, SquareWindow.class).setAction(StandOutWindow.ACTION_CLOSE_ALL), 0, 4);
        assertTrue(TestApp.until(() -> window.getExistingIds().isEmpty() && !frame.isAttachedToWindow()));
    }
}

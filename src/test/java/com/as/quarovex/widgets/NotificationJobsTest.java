/*
 * Checks the player's notification against a service that LockScreenJobsTest started playing. The
 * big content view is inflated from the posted Notification, its labels are read by view id, and
 * its buttons are pressed through WidgetJobsTest.press, which forwards the started intent to the
 * service. The second test waits on the wall clock for a repost, because the progress ticker runs
 * on its own scheduler thread rather than on the looper that Robolectric idles.
 */
package com.as.quarovex.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.FrameLayout;
import android.view.View;
import android.widget.TextView;

import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;
import com.quarovex.lockscreen.LockScreenJobsTest;
import com.quarovex.player.UpdateService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The player's notification (WidgetNotificationManager): shows the playing track, its buttons drive the service. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    /**
     * A fresh folder per test holds the tracks startPlaying writes; JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void notificationShowsTrackAndButtonsWork() throws Exception {
        UpdateService service = LockScreenJobsTest.startPlaying(tmp.newFolder("music"));
        TestApp.idle(1000);
        Context app = RuntimeEnvironment.getApplication();
        Notification notification = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1); // WidgetNotificationManager.getHudId()
        assertNotNull(notification);
        // RemoteViews.apply inflates the expanded layout into real views, so their text and click
        // handlers can be used.
        View big = notification.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Title One", text(big, "widget_title_textView"));
        // The sleep keeps the next press from being dropped as following the last command too
        // soon.
        Thread.sleep(1100); // the service drops a command within 0.5 s (next: 1 s) of the last one
        WidgetJobsTest.press(big, "widget_next");
        assertTrue(TestApp.until(() -> service.getCurrentIndex() == 1));
    }

    /** The progress ticker (a scheduler thread, once a second) reposts the notification: the repost keeps the track and the buttons. */
    @Test
    public void progressTicksKeepTrackAndButtons() throws Exception {
        UpdateService service = LockScreenJobsTest.startPlaying(tmp.newFolder("music"));
        TestApp.idle(1000);
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        View big = Shadows.shadowOf(manager).getNotification(1).bigContentView.apply(app, new FrameLayout(app));
        // The time label before any tick; a repost is recognised by this text changing.
        String shown = text(big, "widget_time_textView");
        // wait for a tick's repost of this test's track (earlier tests' services may still post theirs)
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && (shown.equals(text(big, "widget_time_textView")) || !"Title One".equals(text(big, "widget_title_textView"))); Thread.sleep(100)) {
            big = Shadows.shadowOf(manager).getNotification(1).bigContentView.apply(app, new FrameLayout(app));
        }
        assertNotEquals(shown, text(big, "widget_time_textView"));
        assertEquals("Title One", text(big, "widget_title_textView"));
        assertEquals("Artist", text(big, "widget_artist_textView"));
        // Pressing next on the reposted views shows that the repost still carries working button
        // intents.
        WidgetJobsTest.press(big, "widget_next");
        assertTrue(TestApp.until(() -> service.getCurrentIndex() == 1));
    }

    private static String text(View root, String id) {
        // Looks up a TextView by resource name; an id missing from the layout gives a
        // NullPointerException.
        return ((TextView) root.findViewById(ResHelper.getViewId(id))).getText().toString();
    }
}

package com.as.quarovex.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
        View big = notification.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Title One", ((TextView) big.findViewById(ResHelper.getViewId("widget_title_textView"))).getText().toString());
        Thread.sleep(1100); // the service drops a command within 0.5 s (next: 1 s) of the last one
        WidgetJobsTest.press(big, "widget_next");
        assertEquals(1, service.getCurrentIndex());
    }
}

/*
 * Takes each home-screen widget through the steps a launcher and a user take. addWidget creates
 * the widget and runs its configuration activity to a RESULT_OK finish. showTrack hands the
 * service's latest widget broadcast to the provider and returns the rendered views. press clicks a
 * button and forwards the started service intent to TestApp.service. The service must already be
 * playing when the widget is added, so that a broadcast for it exists. Commands are spaced by a
 * real sleep because the service ignores one that comes too soon. press is also used by
 * NotificationJobsTest.
 */
package com.as.quarovex.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quarovex.app.Constants;
import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;
import com.quarovex.lockscreen.LockScreenJobsTest;
import com.quarovex.player.ServicePlayer;
import com.quarovex.player.UpdateService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widgets: added through their config activities, showing the playing track, their buttons driving the service. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The launcher's steps: a widget id, the APPWIDGET_CONFIGURE activity, its close button; returns the id. */
    static int addWidget(Class<? extends BaseWidget> provider, Class<? extends Activity> config, String layout) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager manager = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        // The info attached next names the configure activity a launcher would start for this id.
        int id = manager.createWidget(provider, ResHelper.getLayoutId(layout));
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        info.configure = new ComponentName(app, config); // as its metadata declares
        info.initialLayout = ResHelper.getLayoutId(layout);
        manager.putWidgetInfo(id, info);
        // The intent carries the widget id in the standard extra a configuration activity reads.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, config)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // setup() takes the activity through creation, start and resume to visible before the
        // close button is clicked.
        Activity activity = Robolectric.buildActivity(config, intent).setup().get();
        activity.findViewById(ResHelper.getViewId("closeBtn")).performClick();
        TestApp.idle(300);
        // It must finish with RESULT_OK, the result that tells a launcher to keep the widget.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        return id;
    }

    /** The service's last broadcast to the given widget class goes to a widget provider's onReceive; returns the widget's view. */
    static View showTrack(BaseWidget provider, int id) {
        Application app = RuntimeEnvironment.getApplication();
        Intent last = null;
        // Keeps the last data-to-widget broadcast aimed at this provider's class, so earlier
        // updates are passed over.
        for (Intent i : Shadows.shadowOf(app).getBroadcastIntents()) {
            if (Constants.getDataToWidgetAction().equals(i.getAction()) && i.getComponent() != null
                    && i.getComponent().getClassName().equals(provider.getClass().getName())) {
                last = i;
            }
        }
        assertNotNull(last);
        // The provider is called directly with that intent; getViewFor then returns the views last
        // applied for the id.
        provider.onReceive(app, last);
        TestApp.idle(300);
        return Shadows.shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    /** A click on a widget button sends its PendingIntent; the started service intent goes to the service. */
    static Intent press(View widget, String button) {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared first, so the next started service is the one this click produced.
        Shadows.shadowOf(app).clearStartedServices();
        widget.findViewById(ResHelper.getViewId(button)).performClick();
        Intent command = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(command);
        assertEquals(ServicePlayer.class.getName(), command.getComponent().getClassName());
        // The command reaches the running service by hand with flags 0 and start id 1; 1.5 s of
        // looper time then lets it take effect.
        TestApp.service.onStartCommand(command, 0, 1);
        TestApp.idle(1500);
        return command;
    }

    /**
     * Runs one widget kind end to end: start playback, add the widget, check the title, press next
     * until the queue moves, then press play/pause.
     */
    private void addShowAndPress(BaseWidget provider, Class<? extends Activity> config, String layout) throws Exception {
        UpdateService service = LockScreenJobsTest.startPlaying(tmp.newFolder("music"));
        int id = addWidget(provider.getClass(), config, layout);
        View widget = showTrack(provider, id);
        assertEquals("Title One", ((TextView) widget.findViewById(ResHelper.getViewId("widget_title_textView"))).getText().toString());
        Thread.sleep(1100); // the service drops a command within 0.5 s (next: 1 s) of the last one
        press(widget, "widget_next");
        assertTrue(TestApp.until(() -> service.getCurrentIndex() == 1));
        Intent toggle = press(widget, "widget_play_pause");
        // The play/pause intent must carry command extra 3; a missing extra would read as 0.
        assertEquals(3, toggle.getIntExtra("command", 0));
    }

    @Test
    public void smallWidget() throws Exception {
        addShowAndPress(new SmallWidget(), WidgetConfigSmall.class, "widget_small_layout");
    }

    @Test
    public void mediumWidget() throws Exception {
        addShowAndPress(new MediumWidget(), WidgetConfigMedium.class, "widget_medium_layout");
    }
}

/*
 * Starts the app much as a fresh device process would and gives tests the tools to drive it. start
 * wipes the static singletons and preference caches that outlive a test in the shared JVM. It then
 * builds the player service, makes bindService deliver that service's binder, sets up
 * ActivityMain, and hands the service its start intent. The helpers that follow lay the screen
 * out, draw swipes and pulls, pick menu and dialog rows, and advance the main looper. Every wait
 * goes through idle, which runs the looper and briefly sleeps so background threads can post their
 * results.
 */
package com.quarovex.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.as.quarovex.audiolib.MediaDatabaseHelper;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.widgets.WidgetNotificationManager;
import com.quarovex.dialogs.DialogManager;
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

    /**
     * The service built by the latest start. freshProcess reads it at the next start to detach its
     * notification widget.
     */
    public static ServicePlayer service;

    public static ActivityMain start() {
        freshProcess();
        // Pauses the shadow choreographer, so frame callbacks run only as the tests advance the
        // looper.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ServicePlayer.class);
        service = Robolectric.buildService(ServicePlayer.class, intent).create().get();
        // Must come before the activity is built: setup runs the activity's lifecycle, and any
        // bind to ServicePlayer then receives this instance's binder.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServicePlayer.class), service.onBind(intent));
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The system hands the service the intent ActivityMain starts it with; that first command sets the service up.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        // Start id 1 marks the first command. It is delivered only if the activity started the
        // service.
        if (started != null) service.onStartCommand(started, 0, 1);
        // Waits up to 100 rounds of 100 ms looper time for the app to report its player ready.
        for (int i = 0; i < 100 && !ActivityMain.playerReady; i++) {
            idle(100);
        }
        return activity;
    }

    /** The app's singletons and static state outlive a test in this JVM: start each as a new process would. */
    private static void freshProcess() {
        // Each row names a class, a static field and the value a new process would have. The field
        // names must match the classes' declarations, or getDeclaredField throws and start fails
        // with IllegalStateException.
        Object[][] singletons = {{MusicDatabase.class, "instance", null}, {MusicDatabase.class, "firstRun", true},
                {MediaDatabaseHelper.class, "sInstance", null}, {MediaDatabaseHelper.class, "firstRun", true}, {SortController.class, "prefs", null},
                {WidgetNotificationManager.class, "prepareToExit", false}, {DialogManager.class, "endDialog", null}};
        try {
            // The last test's service lives on in this JVM: its notification ticker would repost that test's track each second.
            Field widget = ServicePlayer.class.getDeclaredField("widget");
            widget.setAccessible(true);
            // Detaches the old service from its widget before the singletons are reset, so its
            // ticker stops reposting the last test's track.
            if (service != null && widget.get(service) != null) ((WidgetNotificationManager) widget.get(service)).onPlayerDetached(service);
            for (Object[] s : singletons) {
                Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
                f.setAccessible(true);
                f.set(null, s[2]);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Both caches are reset after the database singletons above, so their next reads load
        // again from storage.
        PreferenceCache.reset();
        MediaPreferenceCache.reset();
        ActivityMain.playerReady = false;
        ActivityMain.currentPlaylistIndex = ActivityMain.currentPlaylistId = 0; // the shown turn and the player's playlist, which a new process starts at the queue
        // The playlist list is static and would keep the last test's playlists.
        ActivityMain.playlists.clear();
        // inTrial sets this value. It is cleared here so one test's trial never reaches the next.
        ActivityMain.encodedExpiry = "";
        NowPlayingFragment.listAdapter = null;
    }

    /**
     * A trial that ends in a day, stored as the app keeps its end and handed to the service: the visualizer's gates
     * pass within it (a value they cannot parse reads as now, so it passes or not as the clock ticks between reads).
     */
    public static void inTrial() throws Exception {
        // The end is now plus 86400000 ms, one day. It is written as its decimal text in UTF-8 and
        // Base64-encoded with flag 0, which is Base64.DEFAULT.
        ActivityMain.encodedExpiry = android.util.Base64.encodeToString(String.valueOf(System.currentTimeMillis() + 86400000L).getBytes("UTF-8"), 0);
        ActivityMain.playerService.loadTimeout(ActivityMain.encodedExpiry);
        // Gives the service 500 ms of looper time to act on the loaded trial.
        idle(500);
    }

    /** Lays the screen out at 1280x720, as a landscape device would. */
    public static void layout(ActivityMain activity) {
        layout(activity, 1280, 720);
    }

    /** Lays the screen out at the given size in pixels. */
    public static void layout(ActivityMain activity, int width, int height) {
        android.view.View decor = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to the given size, whatever its layout parameters
        // ask.
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
    }

    /** A finger drawn across the main pages (to the right: the page before, to the left: the one after); the pages turn as they are drawn. */
    public static void swipe(ActivityMain activity, boolean right) {
        layout(activity);
        android.view.View pages = ActivityMain.mainPager, decor = activity.getWindow().getDecorView();
        int[] at = new int[2];
        pages.getLocationInWindow(at);
        // One step is 1/40 of the pager's width, signed by direction. With a width of 1280 that is
        // 32 px, negative when going left.
        int page = ActivityMain.mainPager.getCurrentItem(), step = (right ? 1 : -1) * pages.getWidth() / 40;
        // A right swipe starts a quarter across the pages. A left one starts at width / 1.33,
        // about three quarters across, so each drag crosses the middle.
        float x = at[0] + pages.getWidth() / (right ? 4f : 1.33f), y = at[1] + pages.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 10 ms apart, each one step further. At 32 px a right swipe moves from 320
            // to 640.
            decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x + i * step, y, 0));
        }
        // The finger lifts 20 steps from the start, at 960 in that example, after 110 ms. The
        // speed and distance are what settle the turn.
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x + 20 * step, y, 0));
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1280, 720, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60 && ActivityMain.mainPager.getCurrentItem() == page; i++) {
            idle(50);
            // Drawing lets the pager's scroll animation advance, since each view's computeScroll
            // runs as its parent draws it. The loop stops at the page change or after 60 rounds.
            decor.draw(canvas);
        }
        // Lays out again so the new page's views have their sizes and positions for the caller.
        layout(activity);
    }

    /** Drags the list down from its top by dy pixels and lets go, as a finger would: past the header, the pull opens the sort menu. */
    public static void pull(android.view.View view, int dy) {
        long now = android.os.SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 0}, {android.view.MotionEvent.ACTION_MOVE, 40}, {android.view.MotionEvent.ACTION_MOVE, dy}, {android.view.MotionEvent.ACTION_UP, dy}}) {
            // Every event shares one timestamp. The y values run 20, then 60, then 20 + dy, where
            // the finger lifts.
            android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now, step[0], view.getWidth() / 2, 20 + step[1], 0);
            view.dispatchTouchEvent(e);
            // Each event is recycled once dispatched, since obtain may hand out pooled events.
            e.recycle();
        }
        // 500 ms lets the list finish its release handling and show the menu before pickSort reads
        // it.
        idle(500);
    }

    /** Picks the entry titled by the string named title in the sort menu the last pull opened. */
    public static void pickSort(String title) {
        // The latest popup the application shadow recorded, which is the menu the last pull
        // opened.
        android.widget.PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        org.junit.Assert.assertTrue(menu.isShowing());
        android.widget.ListView items = (android.widget.ListView) menu.getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Rows are matched by the title's string resource id, not by text, so the lookup does
            // not depend on the shown language.
            if (((com.as.quarovex.menu.MenuItem) items.getAdapter().getItem(i)).getTitleId() == ResHelper.getStringId(title)) {
                items.performItemClick(null, i, 0);
            }
        }
    }

    /** Picks the row named by the string resource name in the list of the dialog shown under tag: a menu entry, or a playlist of that name. */
    public static void pick(android.support.v4.app.FragmentActivity activity, String tag, String name) {
        android.support.v4.app.DialogFragment menu = null;
        // Waits up to 5 s of wall clock for the fragment under the tag to exist and to have built
        // its dialog.
        for (long end = System.currentTimeMillis() + 5000; (menu == null || menu.getDialog() == null) && System.currentTimeMillis() < end; ) {
            idle(100);
            menu = (android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        }
        android.widget.ListView list = (android.widget.ListView) menu.getDialog().findViewById(ResHelper.getViewId("dialog_long_click_lv"));
        int id = ResHelper.getStringId(name);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // A menu row matches on its action id. Any other row is read as a playlist and matches
            // when its name equals the string's text.
            if (row instanceof com.quarovex.dialogs.MenuItem ? ((com.quarovex.dialogs.MenuItem) row).getActionId() == id
                    : activity.getString(id).equals(((com.quarovex.turn.PlaylistItem) row).getName())) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        // Reached only when no row matched, because a match returns straight after its click.
        org.junit.Assert.fail("no entry " + name);
    }

    /** Runs the app until the condition holds, for at most five seconds of wall clock: the service runs a command sent by intent once it is set up. */
    public static boolean until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Each round advances the looper 100 ms, and idle also sleeps 10 ms of wall clock. The 5 s
        // limit is measured on the wall clock.
        for (long end = System.currentTimeMillis() + 5000; !condition.call() && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        // Returns the condition's last value, so a caller can assert on it or use it as a wait.
        return condition.call();
    }

    /** Runs the looper in step with the wall clock, as a device does, until the condition holds (at most 30 steps): the service's own delays and its command gap read the wall clock. */
    public static boolean inStep(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 30 && !condition.call(); i++) {
            // Each of the 30 steps moves the looper 90 ms and then sleeps 90 ms, about 2.7 s on
            // both clocks at most.
            idle(90);
            Thread.sleep(90);
        }
        return condition.call();
    }

    /** Runs the main looper for the given time, letting background tasks post their results. */
    public static void idle(long millis) {
        // Advances the looper's clock by millis and runs every task due in that span.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        try {
            // The short sleep gives background threads time to post their results to the main
            // looper.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Runs whatever those threads posted, without moving the clock again.
        ShadowLooper.idleMainLooper();
    }
}

/*
 * Drives the main screen through its real views: the three page fragments and the side panel at
 * start, the panel menu's screens, and the shake that moves the panel. It also covers the volume
 * bar and keys, seeking and winding a playing track, the help markers, the first-launch help, and
 * the rescan at the next start. Every test begins with TestApp.start. Tests that need audio write
 * a track into a temporary folder, scan it with TestLibrary and give ShadowMediaPlayer its length.
 * Several steps sleep in real time, because the player service reads the wall clock for its
 * command gap and its wind steps.
 */
package com.quarovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.equalizer.EqualizerFragment;
import com.quarovex.audiolibscreen.AudioLibHomeFragment;
import com.quarovex.audiolibscreen.AudioLibPageFragment;
import com.quarovex.command.HelpFragment;
import com.quarovex.player.FragmentPlayer;

import com.quarovex.preference.SettingsFragment;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

/** The main screen as a person sees it: player, queue tabs, library page, and the side panel's buttons. */
@RunWith(RobolectricTestRunner.class)
// the window TestApp.swipe lays the screen out in, as AppStartTest says
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class AppMainScreenTest {

    /** Each test is a fresh process: the app's databases and the preference caches they feed are opened anew. */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static View view(View root, String name) {
        return root.findViewById(ResHelper.getViewId(name));
    }

    /** A button of the side panel in use (the settings place it left or right). */
    private static View panelButton(ActivityMain activity, String name) {
        // The static useLeftPanel flag picks the id prefix, so "menu" becomes left_panel_iv_menu
        // or right_panel_iv_menu. A button on the hidden side would fail the isShown checks.
        return view(activity.getWindow().getDecorView(), (ActivityMain.useLeftPanel ? "left" : "right") + "_panel_iv_" + name);
    }

    @Test
    public void startShowsPlayerQueueTabsAndLibrary() {
        ActivityMain activity = TestApp.start();
        View root = activity.getWindow().getDecorView();
        // frg1, frg2 and frg3 hold the player, the queue tabs and the library page. All three are
        // looked up in the support fragment manager.
        int frg1 = ResHelper.getViewId("frg1"), frg2 = ResHelper.getViewId("frg2"), frg3 = ResHelper.getViewId("frg3");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(frg1) instanceof FragmentPlayer);
        View player = view(root, "frg1");
        for (String b : new String[]{"fragment_player_btn_play", "fragment_player_btn_next", "fragment_player_btn_previous"})
            assertNotNull(b, view(player, b));
        FragmentTurn turn = (FragmentTurn) activity.getSupportFragmentManager().findFragmentById(frg2);
        TabHost tabs = (TabHost) view(turn.getView(), "tabhost_id");
        assertTrue(tabs.getTabWidget().getTabCount() >= 1);
        // The queue's first tab content lives in the turn fragment's child manager, not the
        // activity's, so it is looked up there.
        assertTrue(turn.getChildFragmentManager().findFragmentById(ResHelper.getViewId("turn_container")) instanceof NowPlayingFragment);
        AudioLibPageFragment library = (AudioLibPageFragment) activity.getSupportFragmentManager().findFragmentById(frg3);
        assertNotNull(library.getView());
        // The library's home screen is found by its class name used as a tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(AudioLibHomeFragment.class.getName()));
        for (String b : new String[]{"play", "next", "previous", "menu", "settings"})
            assertTrue(b, panelButton(activity, b).isShown());
    }

    private static Fragment openFromMenu(ActivityMain activity, int position) {
        // The popup is opened through the visible panel button, exactly as a tap would open it.
        panelButton(activity, "menu").performClick();
        assertTrue(activity.menuPopup.isShowing());
        ListView list = (ListView) activity.menuPopup.getContentView();
        // Position doubles as the row id. The 100 ms idle lets the click's posts run, and
        // executePendingTransactions commits the platform fragment transaction so main_container
        // holds the new screen before the lookup.
        list.performItemClick(null, position, position);
        TestApp.idle(100);
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(ResHelper.getViewId("main_container"));
    }

    @Test
    public void panelMenuAndSettingsButtonOpenTheirScreens() {
        ActivityMain activity = TestApp.start();
        // The asserts fix the menu order: 0 is settings, 1 the equalizer, 2 help.
        Fragment settings = openFromMenu(activity, 0);
        assertTrue(settings instanceof SettingsFragment);
        assertTrue(settings == activity.getFragmentManager().findFragmentByTag("mSettingsFragment"));
        // Picking an entry must also clear the activity's popup flag, or the next menu tap would
        // see a popup still open.
        assertFalse(activity.isPopupShowing);
        // Each screen is popped before the next one opens, so main_container never holds two
        // screens and each lookup finds only the latest one.
        activity.getFragmentManager().popBackStackImmediate();
        assertTrue(openFromMenu(activity, 1) instanceof EqualizerFragment);
        activity.getFragmentManager().popBackStackImmediate();
        assertTrue(openFromMenu(activity, 2) instanceof HelpFragment);
        activity.getFragmentManager().popBackStackImmediate();
        panelButton(activity, "settings").performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentByTag("mSettingsFragment") instanceof SettingsFragment);
    }

    /** With the panel set to "auto", three shakes within a second move it to the other side. */
    @Test
    public void threeShakesMoveThePanelToTheOtherSide() {
        ActivityMain activity = TestApp.start();
        // At start the panel is on the left. The move below must therefore end on the right.
        assertTrue(ActivityMain.leftPanel.isShown());
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added to the shadow sensor manager before auto mode is chosen. The
        // events below reach whatever listeners that manager holds.
        Shadows.shadowOf(activity.sensorManager).addSensor(accelerometer);
        // Value 2 is the auto setting named in the test's comment. It is committed before payload
        // 20 asks the sidebar handler to apply it.
        activity.getSharedPreferences(Constants.getPreferencesName(), 0).edit().putInt(Constants.sidebarPosKey, 2).commit();
        Message auto = new Message();
        auto.obj = new Integer[]{20};
        ActivityMain.sidebarHandler.sendMessage(auto);
        TestApp.idle(400);
        for (int i = 0; i < 6; i++) {
            // The x readings alternate 30, 0, 30, 0, 30, 0: three swings out and back, all within
            // the same instant of test time.
            float x = i % 2 == 0 ? 30f : 0f;
            Shadows.shadowOf(activity.sensorManager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, 0f, 0f}).build());
        }
        TestApp.idle(400);
        assertFalse(ActivityMain.leftPanel.isShown());
        assertTrue(ActivityMain.rightPanel.isShown());
        assertTrue(panelButton(activity, "menu").isShown());
    }

    /** A touch on the panel's volume bar and the volume keys set the music volume, and both bars follow it. */
    @Test
    public void panelBarAndVolumeKeysSetTheMusicVolume() {
        ActivityMain activity = TestApp.start();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        View root = activity.getWindow().getDecorView();
        TestApp.layout(activity);
        // The bar on the visible side takes the touch. The other side's bar is read through its
        // static reference to show that it follows.
        SeekBar bar = (SeekBar) view(root, ActivityMain.useLeftPanel ? "seekbar_volume_left" : "seekbar_volume");
        SeekBar other = ActivityMain.useLeftPanel ? ActivityMain.volumeBarRight : ActivityMain.volumeBarLeft;
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The touch lands a quarter of the way down the bar. Down and up are sent at the same
        // point, as a single tap.
        float y = bar.getHeight() * 0.25f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            bar.onTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, y, 0));
        // The bar's top is the loudest level. With a max of 15, say, y at a quarter of the height
        // gives 15 - (int) 3.75 = 12.
        int level = max - (int) (max * y / bar.getHeight());
        // A level above 1 keeps level - 1 at or above 1, so the key step below shows as a change
        // on both bars.
        assertTrue(level > 1);
        assertEquals(level, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(level, other.getProgress());

        // The key goes through the activity's dispatchKeyEvent. One press of volume down lowers
        // the music stream by exactly one step, and both bars take the new value.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(level - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(level - 1, bar.getProgress());
        assertEquals(level - 1, other.getProgress());
    }

    /** Starts the app with one scanned track of the given length in the queue and plays it with the side panel's play. */
    private ActivityMain startPlaying(int durationMs) throws Exception {
        ActivityMain activity = TestApp.start();
        // The track's tags as they stand. The album name is what the queue below is loaded by.
        File song = TestLibrary.track(tmp.newFolder("music"), "a.mp3", "A", "Artist", "Album", null, 1, 2001, null);
        TestLibrary.scan(activity, song.getParentFile(), 0);
        // The shadow player is given a length for this path. Without that media info it has
        // nothing to report as the track's duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        // Fills the play queue from the album's songs. The task's arguments are passed as they
        // stand.
        new PlayQueueTask(0, activity, 0, 1, 16, -1).execute(MusicDatabase.getInstance(activity).getSongsByAlbumCursor("Album", null));
        // The service drops a press within 500 ms (real time) of its last action, so play is pressed again until it takes.
        for (int i = 0; i < 3 && !ActivityMain.playerService.isPlayingState(); i++) {
            // 600 ms exceeds the 500 ms gap the service keeps between actions, so each retry press
            // counts.
            Thread.sleep(600);
            panelButton(activity, "play").performClick();
            TestApp.until(ActivityMain.playerService::isPlayingState);
        }
        return activity;
    }

    /** With a track playing, a finger drawn along the player's seek bar seeks the track there; the pages do not take the gesture. */
    @Test
    public void seekBarSeeksByTouchWhileThePagesStay() throws Exception {
        ActivityMain activity = startPlaying(60000);
        // The progress bar's max is set only once the service reports a duration, so a zero max
        // would mean no track is loaded yet.
        assertTrue(TestApp.until(() -> FragmentPlayer.progressBar.getMax() > 0));
        TestApp.layout(activity);
        View bar = FragmentPlayer.progressBar, decor = activity.getWindow().getDecorView();
        int[] at = new int[2];
        // Window coordinates of the bar are used, because the events go to the decor view and must
        // hit-test down to the bar.
        bar.getLocationInWindow(at);
        float y = at[1] + bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at 10% of the bar and moves in ten 5% steps, 10 ms apart, ending at
        // 60%.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + bar.getWidth() * 0.1f, y, 0));
        for (int i = 1; i <= 10; i++)
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, at[0] + bar.getWidth() * (0.1f + 0.05f * i), y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, at[0] + bar.getWidth() * 0.6f, y, 0));
        TestApp.idle(300);
        // The pager stays on page 0, so the horizontal drag went to the bar and did not turn a
        // page.
        assertEquals(0, ActivityMain.mainPager.getCurrentItem());
        // 0.6 of a 60000 ms track is 36000 ms. The 3000 ms margin covers the bar's padding and the
        // time played since.
        assertEquals(36000, ActivityMain.playerService.getCurrentPosition(), 3000);
        // playback paused while a finger holds the bar: lifting it still frees the pages
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_DOWN, at[0] + bar.getWidth() * 0.5f, y, 0));
        // A finger down on the bar locks the pager's touch until that finger is lifted.
        assertTrue(ActivityMain.mainPager.isTouchLocked());
        // Playback is paused with the panel button while the finger is still down. Lifting it must
        // still clear the lock.
        Thread.sleep(600); // the service's command gap
        panelButton(activity, "play").performClick();
        assertTrue(TestApp.until(() -> !ActivityMain.playerService.isPlayingState()));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, at[0] + bar.getWidth() * 0.5f, y, 0));
        assertFalse(ActivityMain.mainPager.isTouchLocked());
    }

    /** With a long track playing, holding the side panel's next winds it forward and holding previous winds it back, on the player page and on the queue page; let go, it plays on from there. */
    @Test
    public void holdingPanelNextOrPreviousWindsThePlayingTrack() throws Exception {
        ActivityMain activity = startPlaying(600000);
        // Jumps to 300 s of the 600 s track, so a wind in either direction has room before an end.
        ActivityMain.playerService.scrollForward(300000); // mid-track, with room both ways
        TestApp.idle(300);
        TestApp.layout(activity);
        for (int page = 0; page < 2; page++) {
            // Swiping left (right = false) turns from the player to the queue page, index 1.
            if (page == 1) TestApp.swipe(activity, false);
            assertEquals(page, ActivityMain.mainPager.getCurrentItem());
            for (String name : new String[]{"next", "previous"}) {
                View button = panelButton(activity, name);
                int before = ActivityMain.playerService.getPlaybackPosition();
                long t = SystemClock.uptimeMillis();
                // Coordinates (1, 1) are in the button's own frame, so the event goes straight to
                // the button without hit-testing.
                button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
                // Fifteen rounds of 100 ms looper time and 100 ms sleep hold the button about 1.5
                // s on both clocks. That is enough for the long press plus several steps.
                for (int i = 0; i < 15; i++) { // the long press fires after 0.5 s, then a step every 0.2 s (wall clock)
                    TestApp.idle(100);
                    Thread.sleep(100);
                }
                button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
                TestApp.idle(300); // a step under way lands
                // moved covers playback and winding together. Looper time advanced 15 × 100 + 300
                // = 1800 ms.
                int released = ActivityMain.playerService.getPlaybackPosition(), moved = released - before;
                // Next must gain more than the 1800 ms of play plus 5000 ms. Previous must lose
                // over 5000 ms even with play running.
                assertTrue(name + " " + moved, name.equals("next") ? moved > 1800 + 5000 : moved < -5000);
                for (int i = 0; i < 5; i++) { // let go, no step comes
                    // Five rounds of 200 ms advance the looper 1000 ms. A track playing on, with
                    // no wind step, sits at released + 1000, give or take 500.
                    TestApp.idle(200);
                    Thread.sleep(200);
                }
                assertTrue(ActivityMain.playerService.isPlaying());
                assertEquals(released + 1000, ActivityMain.playerService.getPlaybackPosition(), 500);
            }
        }
    }

    /** Help from the side menu shows the markers of the page on screen (the player's, then after a swipe the library's), a marker's dialog names its control, and its close takes the help screen away. */
    @Test
    public void helpShowsThePagesMarkersAndCloses() throws Exception {
        ActivityMain activity = TestApp.start();
        File dir = tmp.newFolder("music");
        TestLibrary.track(dir, "a.mp3", "A", "Artist", "Album", null, 1, 2001, null);
        // A queued track gives the player page its controls, and so gives help its markers.
        TestLibrary.scan(activity, dir, 0); // the queue loads
        TestApp.layout(activity);
        assertTrue(TestApp.until(() -> !HelpFragment.markers.isEmpty()));
        // The first list is the marker ids allowed on the player page, the second those on the
        // library page. The presence of 2 triggers the swipe before that page's help opens.
        for (List<Integer> page : List.of(List.of(0, 1, 11, 12, 14, 15, 16, 23), List.of(2, 3))) {
            // Swiping right turns from the player to the library page.
            if (page.contains(2)) TestApp.swipe(activity, true);
            Fragment help = openFromMenu(activity, 2);
            TestApp.layout(activity);
            ViewGroup markers = (ViewGroup) view(help.getView(), "help_markers_container");
            assertTrue(TestApp.until(() -> markers.getChildCount() > 0));
            // Every marker shown must belong to the page on screen. A marker's view id is its help
            // number.
            for (int i = 0; i < markers.getChildCount(); i++) assertTrue(page + " " + markers.getChildAt(i).getId(), page.contains(markers.getChildAt(i).getId()));
            markers.getChildAt(0).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog header for marker n comes from the string resource help_title_n.
            assertEquals(activity.getString(ResHelper.getStringId("help_title_" + markers.getChildAt(0).getId())),
                    ((TextView) dialog.findViewById(ResHelper.getViewId("header_tv"))).getText().toString());
            dialog.dismiss();
            view(help.getView(), "close_iv").performClick();
            TestApp.idle(100);
            assertFalse(help.isAdded());
            // Closing help also ends the nested-view state, so the pages take touches again.
            assertFalse(ActivityMain.isNestedView());
        }
    }

    /** The first-launch help dialogs shown so far (the scan's own dialogs have no help header). */
    private static List<Dialog> helpDialogs() {
        // getShownDialogs keeps every dialog shown in the test. Only those with a header_tv are
        // counted, which leaves out the scan's own dialogs.
        List<Dialog> out = new ArrayList<Dialog>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(ResHelper.getViewId("header_tv")) != null) out.add(d);
        return out;
    }

    /** When the first scan of the library ends, the first-launch help shows; after its OK it does not come back. */
    @Test
    public void firstScanShowsTheFirstLaunchHelpOnce() throws Exception {
        ActivityMain activity = TestApp.start();
        assertEquals(0, helpDialogs().size());
        File dir = tmp.newFolder("music");
        TestLibrary.track(dir, "a.mp3", "A", "Artist", "Album", null, 1, 2001, null);
        TestLibrary.scan(activity, dir, 0);
        assertEquals(1, helpDialogs().size());
        Dialog help = helpDialogs().get(0);
        assertTrue(help.isShowing());
        TextView header = (TextView) help.findViewById(ResHelper.getViewId("header_tv"));
        assertEquals(activity.getString(ResHelper.getStringId("first_launch_title")), header.getText().toString());
        // button2 is the dialog's OK button.
        help.findViewById(ResHelper.getViewId("button2")).performClick();
        TestApp.idle(100);
        assertFalse(help.isShowing());
        // A second scan, passed 1 as it stands, must not add a second help dialog. The count stays
        // 1 because the shown-dialog list still holds the first one.
        TestLibrary.scan(activity, dir, 1);
        assertEquals(1, helpDialogs().size());
    }

    /** At the next start, a library folder changed since the last scan is scanned again and its new tracks join the library. */
    @Test
    public void nextStartRescansFoldersChangedSinceTheLastScan() throws Exception {
        ActivityMain activity = TestApp.start();
        File dir = tmp.newFolder("music");
        TestLibrary.track(dir, "a.mp3", "A", "Artist", "Album", null, 1, 2001, null);
        TestLibrary.scan(activity, dir, 0);
        MusicDatabase db = MusicDatabase.getInstance(activity);
        assertEquals(1, db.getSongCount());
        TestLibrary.track(dir, "b.mp3", "B", "Artist", "Album", null, 2, 2001, null);
        // Moves the folder's modification time to a fixed value unlike the one the first scan saw,
        // so the folder reads as changed.
        dir.setLastModified(4102444800000L);
        // Starts the app again through TestApp.start. Its fresh-process reset reopens the database
        // singletons, which then see the changed folder.
        TestLibrary.run(activity, TestApp::start);
        // db is the instance held from before the restart. Its count of 2 shows that b.mp3 was
        // added to the library.
        assertEquals(2, db.getSongCount());
    }
}

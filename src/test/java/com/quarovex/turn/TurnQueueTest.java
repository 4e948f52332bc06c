/*
 * Tests the queue and playlist tabs of the running app through its real views, tasks and player
 * service. Most tests begin with startWithQueue, which scans four generated tracks, waits for the
 * first-scan queue to play and then replaces it by handing those tracks to PlayTracksTask in
 * reverse. The helpers share the static state of ActivityMain, NowPlayingFragment and
 * FragmentTurn: rows are read from the queue ListView, playlists from ActivityMain.playlists keyed
 * by turn id, and tabs from FragmentTurn's tab host and plInfos. Each interaction is followed by
 * idling the main looper and often by real sleeps, because the service ignores commands that
 * follow each other within half a second of wall-clock time; settle, waitForPlay and waitForMark
 * then poll until the list or the service has caught up.
 */
package com.quarovex.turn;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.as.quarovex.dragndrop.Item;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.PlayTracksTask;
import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;
import com.quarovex.app.TestLibrary;

import java.io.File;

import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The queue and playlist tabs in the running app: four scanned tracks put into the queue and played by PlayTracksTask, the task every library tap ends in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class TurnQueueTest {

    /**
     * Replaced when a test restarts the app; after a restart through TestLibrary.run it is read
     * back from ActivityMain.instance.
     */
    ActivityMain activity;

    /** The app's singletons and static state outlive a test in this JVM: start each test as a fresh process would. */
    void startWithQueue() throws Exception {
        // Each test starts the activity anew and scans its own temporary folder, so its tracks do
        // not depend on earlier tests.
        activity = TestApp.start();
        File dir = Files.createTempDirectory("lib").toFile();
        for (int i = 1; i <= 4; i++) {
            TestLibrary.track(dir, "t" + i + ".mp3", "Title" + i, "Artist" + i, "Album", "Rock", i, 2000, null);
        }
        TestLibrary.scan(activity, dir, 0);
        for (File f : dir.listFiles()) {
            // Every scanned file gets a 600-second duration in the shadow media player, so
            // playback never ends on its own during a test.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        // the first launch's first scan queues the library and plays it; this test's own queue replaces it
        TestApp.until(() -> rows() == 4 && ActivityMain.playerService.isPlayingState());
        TestApp.idle(3000);
        Thread.sleep(1100); // the service drops a command that comes within 0.5 s (wall clock) of the last one
        // Handed over in reverse, so the rows' turn ids (in the order given) differ from the song ids.
        ArrayList<Item> tracks = new ArrayList<Item>(ActivityMain.allTracks);
        java.util.Collections.reverse(tracks);
        // The reversed list is what the queue shows from here on: the track first in allTracks
        // ends up as the last row.
        new PlayTracksTask(0, activity, 0, 0, 0, false).execute(tracks);
        TestApp.until(() -> rows() == 4);
        // The queue's rows exist only once the list has laid them out; later row and title lookups
        // need them as child views.
        settle();
    }

    /**
     * Up to five layout passes of 500 ms each, stopping once every item of the list, headers and
     * footers included, is a child view. After 2.5 s it returns without failing, and the caller's
     * assertions decide.
     */
    void settle() {
        for (int i = 0; i < 5; i++) {
            list().requestLayout();
            TestApp.idle(500);
            if (list().getChildCount() == list().getCount()) {
                return;
            }
        }
    }

    static ListView list() {
        // The queue is a pull-to-refresh wrapper, and its inner ListView holds the rows, headers
        // and footers.
        return NowPlayingFragment.queueList.getRefreshableView();
    }

    /** The row of the track at index (the list has a header row). */
    static View row(int index) {
        ListView lv = list();
        // Child views are counted from the first visible position and include the header: with one
        // header and nothing scrolled, index 2 is child 3. Returns null when the row is not laid
        // out.
        return lv.getChildAt(index + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    static String title(int index) {
        // Reads the title view of the laid-out row, so it fails if settle has not given that row a
        // view yet.
        return ((TextView) row(index).findViewById(ResHelper.getViewId("item_tv_title"))).getText().toString();
    }

    void tap(int index) throws Exception {
        // Three idle seconds and a settle let earlier fades and list reloads end before the row is
        // looked up and pressed.
        TestApp.idle(3000);
        settle();
        Thread.sleep(1100); // the service drops a command that comes within 0.5 s (wall clock) of the last one
        // A press at half the row's width is a play tap; a press near the left edge selects the
        // row instead, as selectedTracksAreRemoved uses.
        press(index, row(index).getWidth() / 2);
        waitForPlay();
    }

    /** From a playing track the service fades over to the next one: play shows after a while. */
    void waitForPlay() throws Exception {
        // Polls up to 20 times at 300 ms, about 6 s, since after a fade the service reports
        // playing only some time later; it does not fail when the time runs out.
        for (int i = 0; i < 20 && !ActivityMain.playerService.isPlayingState(); i++) {
            TestApp.idle(300);
        }
        settle();
    }

    /** A press at x on the row, then the click the list gives it. */
    void press(int index, int x) {
        // The DOWN lets the row's own touch handling see where the finger is, and the CANCEL ends
        // that gesture, so the item click below is the only click the list gives.
        touch(MotionEvent.ACTION_DOWN, row(index), x);
        touch(MotionEvent.ACTION_CANCEL, row(index), x);
        ListView lv = list();
        // List positions count the header row, unlike the track index.
        int pos = index + lv.getHeaderViewsCount();
        lv.performItemClick(row(index), pos, lv.getItemIdAtPosition(pos));
        TestApp.idle(1000);
        settle();
    }

    static boolean marked(int index) {
        // The playing row hides its position number and shows its progress bar; both must hold, so
        // a row mid-redraw does not count as marked.
        return row(index).findViewById(ResHelper.getViewId("item_tv_position")).getVisibility() != View.VISIBLE
                && row(index).findViewById(ResHelper.getViewId("item_pb_progress")).getVisibility() == View.VISIBLE;
    }

    void waitForMark(int index) {
        // Polls up to 10 times at 300 ms with a fresh layout each time, because the mark is only
        // drawn when the row is bound again.
        for (int i = 0; i < 10 && !marked(index); i++) {
            list().requestLayout();
            TestApp.idle(300);
        }
    }

    /** Shows the queue in order; a tap on a row makes the service play that track and the row is marked as playing. */
    @Test
    public void tapPlaysTheTrackAndMarksItsRow() throws Exception {
        startWithQueue();
        // Headers and footers are taken off the count, leaving only the four queued tracks.
        assertEquals(4, list().getCount() - list().getHeaderViewsCount() - list().getFooterViewsCount());
        for (int i = 0; i < 4; i++) {
            // The rows must show the queue in ActivityMain.playlists' order, the reversed order
            // handed to PlayTracksTask.
            assertEquals(ActivityMain.playlists.get(0).get(i).getTitle(), title(i));
        }
        tap(2);
        assertEquals(4, ActivityMain.playerService.getPlaylistSize());
        // Tapping the row at index 2 makes index 2 of the service's four-track queue current.
        assertEquals(2, ActivityMain.playerService.getCurrentIndex());
        assertEquals(ActivityMain.playlists.get(0).get(2).getPath(), ActivityMain.playerService.getCurrentSoundUri());
        assertTrue(ActivityMain.playerService.isPlayingState());
        waitForMark(2);
        assertTrue(marked(2));
        assertFalse(marked(0));
    }

    void touch(int action, View row, int x) {
        long now = SystemClock.uptimeMillis();
        // The event is placed at the vertical middle of the row, in the list's own coordinates,
        // and recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, row.getTop() + row.getHeight() / 2, 0);
        list().dispatchTouchEvent(e);
        e.recycle();
    }

    /** Dragging the playing row by its handle to the end moves it there in the list and in the service's queue, which keeps playing it. */
    @Test
    public void dragMovesTheTrackInTheServiceQueue() throws Exception {
        startWithQueue();
        waitForPlay(); // PlayTracksTask, as a library tap, plays the first track
        Item moved = ActivityMain.playlists.get(0).get(0);
        // The drag starts on the row's handle view; x stays the same for both events, so only the
        // vertical position changes.
        View handle = row(0).findViewById(ResHelper.getViewId("rl_drager"));
        int x = handle.getLeft() + handle.getWidth() / 2;
        touch(MotionEvent.ACTION_DOWN, row(0), x);
        // There is no MOVE: lifting over row 3 is enough for the list to move the dragged track to
        // the last place.
        touch(MotionEvent.ACTION_UP, row(3), x);
        TestApp.idle(1000);
        settle();
        // The same Item object is now at index 3, so the track was moved and not copied.
        assertSame(moved, ActivityMain.playlists.get(0).get(3));
        assertEquals(moved.getTitle(), title(3));
        // The service's current index follows the moved track from 0 to 3 while it keeps playing.
        assertEquals(3, ActivityMain.playerService.getCurrentIndex());
        assertEquals(moved.getPath(), ActivityMain.playerService.getCurrentSoundUri());
        assertTrue(ActivityMain.playerService.isPlayingState());
        // A manual move sets the queue's sort field to 9.
        assertEquals(9, FragmentTurn.plInfos.get(0).getSortBy());
    }

    int rows() {
        // Counts only track rows, leaving out the list's headers and footers.
        return list().getCount() - list().getHeaderViewsCount() - list().getFooterViewsCount();
    }

    void openTab(int index) {
        // The tab is tapped through its widget, as a user would, not selected by index on the tab
        // host.
        FragmentTurn.tabHost.getTabWidget().getChildTabViewAt(index).performClick();
        // Polls up to 10 times at 500 ms until the list shows as many rows as the playlist of that
        // tab's turn holds.
        for (int i = 0; i < 10 && rows() != ActivityMain.playlists.get(FragmentTurn.getTurnId(index)).size(); i++) {
            TestApp.idle(500);
        }
        settle();
    }

    /** A tap on a playlist's tab shows that playlist's tracks; a tap on the queue's tab shows the queue again. */
    @Test
    public void tabsSwitchBetweenQueueAndPlaylist() throws Exception {
        startWithQueue();
        ArrayList<Item> two = new ArrayList<Item>(ActivityMain.allTracks.subList(0, 2));
        // The first two library tracks are sent to turn 1, which makes a second tab.
        new PlayTracksTask(-1, activity, 1, 0, 0, false).execute(two);
        TestApp.idle(2000);
        openTab(1);
        // Tab tags are the turn ids as text, here "1".
        assertEquals("1", FragmentTurn.tabHost.getCurrentTabTag());
        assertEquals(2, rows());
        assertEquals(ActivityMain.playlists.get(1).get(1).getTitle(), title(1));
        openTab(0);
        assertEquals("0", FragmentTurn.tabHost.getCurrentTabTag());
        assertEquals(4, rows());
        assertEquals(ActivityMain.playlists.get(0).get(3).getTitle(), title(3));
    }

    /** Long-presses the tab at index and picks the menu entry named by action. */
    void tabMenu(int index, String action) {
        // A long press on the tab opens its context dialog, whose entry named by action is picked
        // through TestApp.pick.
        FragmentTurn.tabHost.getTabWidget().getChildTabViewAt(index).performLongClick();
        TestApp.pick(activity, "fragment_dialog_tabwidget_context", action);
        TestApp.idle(1000);
    }

    /** Puts the library's songs from index from to before to in Favorites, as the track menus add them (PlayTracksTask would make Favorites the playing turn). */
    void addToFavorites(int from, int to) {
        // The task takes an array of lists; copyItems gives it new Item objects, not the ones
        // shown in the library.
        new com.quarovex.app.PlaylistInsertTask(activity, 1, "Favorites", false).execute(new ArrayList[]{ActivityMain.copyItems(new ArrayList<Item>(ActivityMain.allTracks.subList(from, to)))});
        TestApp.idle(2000);
    }

    /** The tab menu's close takes a playlist's tab away (its tracks stay stored); its clear empties the queue on screen and in the database. */
    @Test
    public void tabMenuClosesAPlaylistAndClearsTheQueue() throws Exception {
        startWithQueue();
        addToFavorites(0, 2);
        ArrayList<Item> favorites = ActivityMain.playlists.get(1); // both new entries get their stored row ids
        // A dateAdded above 0 shows both entries were stored; waiting on it prevents reading
        // before the insert task has written them.
        assertTrue(TestApp.until(() -> favorites.size() == 2 && favorites.get(0).getDateAdded() > 0 && favorites.get(1).getDateAdded() > 0));
        // Two rows inserted together still get different dateAdded values.
        assertNotEquals(favorites.get(0).getDateAdded(), favorites.get(1).getDateAdded());
        assertEquals(2, FragmentTurn.tabHost.getTabWidget().getTabCount());
        tabMenu(1, "submenu_queue_playlist_close");
        TestApp.idle(1000);
        assertEquals(1, FragmentTurn.plInfos.size());
        assertEquals(1, FragmentTurn.tabHost.getTabWidget().getTabCount());
        // indexOfTurn gives -1 when no tab shows that turn, proving the Favorites tab was taken
        // away.
        assertEquals(-1, FragmentTurn.indexOfTurn(1));
        openTab(0);
        tabMenu(0, "submenu_queue_playlist_clear");
        settle();
        assertEquals(0, rows());
        assertNull(row(0).findViewById(ResHelper.getViewId("item_tv_title"))); // redrawn: only the footer is left
        // The cleared queue is also gone from the database: turn 0 has no stored songs left.
        assertEquals(0, com.as.quarovex.audiolib.MusicDatabase.getInstance(activity).getTurnSongsCursor(0).getCount());
    }

    /** With the queue cleared, its empty view's "10" fills it with 10 different random songs of the library of 12 and plays them; "50" takes all 12. */
    @Test
    public void emptyQueueShufflesSongsOfTheLibrary() throws Exception {
        activity = TestApp.start();
        File dir = Files.createTempDirectory("lib").toFile();
        // Twelve tracks, each with a 600-second duration, so the "50" choice can only take the
        // whole library.
        for (int i = 1; i <= 12; i++) {
            File f = TestLibrary.track(dir, "t" + i + ".mp3", "Title" + i, "Artist", "Album", "Rock", i, 2000, null);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        TestLibrary.scan(activity, dir, 0);
        TestApp.until(() -> rows() == 12);
        java.util.Set<String> library = new java.util.HashSet<String>();
        for (Item item : ActivityMain.allTracks) library.add(item.getPath());
        // The first pass asks for 10 and expects 10; the second asks for 50 and gets 12, as the
        // library holds no more.
        for (int want : new int[]{10, 12}) {
            tabMenu(0, "submenu_queue_playlist_clear");
            TestLibrary.run(activity, TestApp::start); // a later start shows the cleared queue's empty view
            activity = ActivityMain.instance;
            View empty = activity.findViewById(ResHelper.getViewId("llEmptyList"));
            assertTrue(TestApp.until(() -> empty.getVisibility() == View.VISIBLE));
            Thread.sleep(1100); // the service drops a command that comes within 0.5 s (wall clock) of the last one
            activity.findViewById(ResHelper.getViewId(want == 10 ? "tvEmptyList10" : "tvEmptyList50")).performClick();
            // Both the list and the service must reach the wanted size before the paths are
            // compared.
            assertTrue(TestApp.until(() -> rows() == want && ActivityMain.playerService.getPlaylistSize() == want));
            TestApp.inStep(ActivityMain.playerService::isPlayingState);
            java.util.Set<String> queued = new java.util.HashSet<String>();
            for (Item item : ActivityMain.playlists.get(0)) queued.add(item.getPath());
            // A set of paths of size want proves the picked songs are all different.
            assertEquals(want, queued.size());
            assertTrue(library.containsAll(queued));
            assertTrue(ActivityMain.playerService.isPlayingState());
            assertTrue(queued.contains(ActivityMain.playerService.getCurrentSoundUri()));
            // Filling the queue hides its empty view again.
            assertTrue(empty.getVisibility() != View.VISIBLE);
        }
    }

    /** The tab menu's copy, under the name it proposes, makes a tab holding the queue's tracks in order, stored in the database. */
    @Test
    public void copyTabCopiesTracks() throws Exception {
        startWithQueue();
        int tabs = FragmentTurn.plInfos.size();
        tabMenu(0, "submenu_queue_playlist_copy");
        android.app.Dialog dialog = shown("fragment_dialog_copy").getDialog();
        // The copy dialog proposes "Queue 1" as the name for a copy of the queue.
        assertEquals("Queue 1", ((android.widget.EditText) dialog.findViewById(ResHelper.getViewId("dialog_input_field"))).getText().toString());
        dialog.findViewById(ResHelper.getViewId("button2")).performClick();
        assertTrue(TestApp.until(() -> FragmentTurn.tabHost.getTabWidget().getTabCount() == tabs + 1));
        com.as.quarovex.audiolib.MusicDatabase db = com.as.quarovex.audiolib.MusicDatabase.getInstance(activity);
        // The new tab is appended after the existing ones, so its index equals the tab count taken
        // before the copy.
        int copy = FragmentTurn.getTurnId(tabs);
        // The copy is written to the database on another task, so its four stored songs are waited
        // for.
        assertTrue(TestApp.until(() -> db.getTurnSongsCursor(copy).getCount() == 4));
        openTab(tabs);
        assertTrue(TestApp.until(() -> rows() == 4));
        settle();
        android.database.Cursor stored = db.getTurnSongsCursor(copy);
        for (int i = 0; i < 4; i++) {
            assertTrue(stored.moveToNext());
            assertEquals(ActivityMain.playlists.get(0).get(i).getTitle(), stored.getString(stored.getColumnIndex("title")));
            assertEquals(ActivityMain.playlists.get(0).get(i).getTitle(), title(i));
        }
        // Exactly four rows are stored, in the queue's order.
        assertFalse(stored.moveToNext());
    }

    android.support.v4.app.DialogFragment shown(String tag) {
        android.support.v4.app.DialogFragment dialog = null;
        // Polls up to 10 times at 300 ms until the fragment exists and has made its dialog; it may
        // still return null, and the caller then fails.
        for (int i = 0; i < 10 && (dialog == null || dialog.getDialog() == null); i++) {
            TestApp.idle(300);
            dialog = (android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        }
        return dialog;
    }

    void newPlaylist(String name) {
        tabMenu(0, "submenu_queue_playlist_new");
        // The new-playlist dialog's text field takes the name, and its button2 confirms it.
        android.app.Dialog dialog = shown("fragment_add_playlist").getDialog();
        ((android.widget.EditText) dialog.findViewById(ResHelper.getViewId("dialog_input_field"))).setText(name);
        dialog.findViewById(ResHelper.getViewId("button2")).performClick();
        TestApp.idle(1500);
    }

    /** Copies the playlist of the tab at index under the name the tab menu proposes; waits until the copy's tab holds its tracks and gives its index. */
    int copyTab(int index) throws Exception {
        // The tab count and the source playlist's size are taken before copying, so the wait can
        // check both on the new tab.
        int tabs = FragmentTurn.plInfos.size(), size = ActivityMain.playlists.get(FragmentTurn.getTurnId(index)).size();
        tabMenu(index, "submenu_queue_playlist_copy");
        shown("fragment_dialog_copy").getDialog().findViewById(ResHelper.getViewId("button2")).performClick();
        // The tab alone is not enough: the copy's playlist must also be loaded with as many tracks
        // as its source.
        assertTrue(TestApp.until(() -> FragmentTurn.tabHost.getTabWidget().getTabCount() == tabs + 1
                && ActivityMain.playlists.get(FragmentTurn.getTurnId(tabs)) != null && ActivityMain.playlists.get(FragmentTurn.getTurnId(tabs)).size() == size));
        return tabs;
    }

    /** Presses the player's playlist arrow (list_next_btn_image or list_prev_btn_image) and waits until the service plays a track. */
    void arrow(String name) throws Exception {
        Thread.sleep(1100); // the service drops a command that comes within 0.5 s (wall clock) of the last one
        activity.findViewById(ResHelper.getViewId(name)).performClick();
        // Thirty rounds of 90 ms on both the looper clock and the wall clock, about 2.7 s, let the
        // fade to the new playlist finish.
        for (int i = 0; i < 30; i++) {
            TestApp.idle(90);
            Thread.sleep(90);
        }
    }

    /** The player's > plays the next playlist that holds tracks from its first track and < goes back to the queue, each skipping the empty playlists: a cleared copy and one made new in this run. */
    @Test
    public void playerArrowsSwitchPlaylists() throws Exception {
        startWithQueue();
        addToFavorites(2, 3);
        int tabs = copyTab(0); // empty playlists last: a copy of the queue, cleared, and a new one
        // The copy is cleared at once, leaving it as one of the empty playlists to skip.
        tabMenu(tabs, "submenu_queue_playlist_clear");
        newPlaylist("Empty One");
        // Two tabs are added after the copy: the cleared copy and the new empty one.
        assertEquals(tabs + 2, FragmentTurn.plInfos.size());
        TextView shown = (TextView) activity.findViewById(ResHelper.getViewId("name_textView"));
        for (String name : new String[]{"list_next_btn_image", "list_prev_btn_image", "list_prev_btn_image", "list_next_btn_image"}) {
            int from = ActivityMain.currentPlaylistId;
            arrow(name);
            // The arrows always move between turns 0 and 1: > from the queue goes to Favorites, <
            // goes back, the next < wraps from the queue past both empty playlists to Favorites,
            // and the last > wraps forward past them to the queue.
            int turn = from == 0 ? 1 : 0;
            assertEquals(turn, ActivityMain.currentPlaylistId);
            assertEquals(ActivityMain.playlists.get(turn).size(), ActivityMain.playerService.getPlaylistSize());
            assertEquals(ActivityMain.playlists.get(turn).get(0).getPath(), ActivityMain.playerService.getCurrentSoundUri());
            assertTrue(ActivityMain.playerService.isPlayingState());
            // The player's name view shows the title of the first track of the new playlist.
            assertEquals(ActivityMain.playlists.get(turn).get(0).getTitle(), shown.getText().toString());
        }
    }

    /** Deleting a playing playlist, or closing the playing Favorites tab, takes its tab away and hands the service the queue's tracks, from its first. */
    @Test
    public void deletingOrClosingThePlayingTabMovesPlayToTheQueue() throws Exception {
        startWithQueue();
        addToFavorites(2, 4);
        int tabs = copyTab(1); // a playlist that can be deleted: a copy of Favorites
        // First the copy is deleted, then the Favorites tab, tab 1, is closed, each while it is
        // playing.
        for (int tab : new int[]{tabs, 1}) {
            int turn = FragmentTurn.getTurnId(tab);
            // Up to three presses of > until that turn plays; the playlists in between are skipped
            // or passed.
            for (int i = 0; i < 3 && ActivityMain.playingTurnId != turn; i++) arrow("list_next_btn_image");
            // Both the copy and Favorites hold songs 2 and 3 of the library, so the service's
            // queue has two tracks.
            assertEquals(2, ActivityMain.playerService.getPlaylistSize());
            if (tab == 1) {
                tabMenu(tab, "submenu_queue_playlist_close");
            } else {
                tabMenu(tab, "submenu_queue_playlist_delete");
                // Deleting asks for confirmation; button2 of the delete dialog confirms.
                shown("fragment_dialog_delete").getDialog().findViewById(ResHelper.getViewId("button2")).performClick();
                TestApp.idle(1000);
            }
            assertEquals(-1, FragmentTurn.indexOfTurn(turn));
            assertEquals(0, ActivityMain.playingTurnId);
            String[] paths = ActivityMain.playerService.getAllSoundUris();
            // After the switch the service holds all four queued tracks, in the order the queue
            // shows them.
            assertEquals(4, paths.length);
            for (int i = 0; i < 4; i++) assertEquals(ActivityMain.playlists.get(0).get(i).getPath(), paths[i]);
            assertEquals(paths[0], ActivityMain.playerService.getCurrentSoundUri());
        }
    }

    /** The tab menu's arrange lists the playlists; dragging one below the next swaps their tabs. */
    @Test
    public void arrangeReordersThePlaylistTabs() throws Exception {
        activity = TestApp.start();
        newPlaylist("First");
        newPlaylist("Second");
        int n = FragmentTurn.plInfos.size();
        // The two new playlists are the last two tabs; their turn ids are kept to check the swap.
        int first = FragmentTurn.getTurnId(n - 2);
        int second = FragmentTurn.getTurnId(n - 1);
        tabMenu(0, "submenu_queue_playlist_arrange_tabs");
        ListView arrange = (ListView) shown("fragment_arrange_playlist").getDialog().findViewById(ResHelper.getViewId("dialog_lv"));
        // The dialog's list is measured and laid out at 400 by 800 by hand, so its rows exist as
        // children with positions.
        arrange.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        arrange.layout(0, 0, 400, 800);
        int last = arrange.getChildCount() - 1;
        // The second-to-last row, First, is dragged onto the last one, Second.
        View from = arrange.getChildAt(last - 1), to = arrange.getChildAt(last);
        long now = SystemClock.uptimeMillis();
        arrange.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, from.getTop() + from.getHeight() / 2, 0));
        arrange.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, to.getTop() + to.getHeight() / 2, 0));
        // Waits up to 10 times at 300 ms for the tab title to change, as the tabs are rebuilt
        // after the drop.
        for (int i = 0; i < 10 && !"Second".contentEquals(tabTitle(n - 2)); i++) {
            TestApp.idle(300);
        }
        assertEquals(n, FragmentTurn.plInfos.size());
        assertEquals(second, FragmentTurn.getTurnId(n - 2));
        // The tab count stays the same and the two turn ids swap places.
        assertEquals(first, FragmentTurn.getTurnId(n - 1));
        assertEquals("Second", tabTitle(n - 2).toString());
    }

    static CharSequence tabTitle(int index) {
        // Reads the title view of the tab's widget child.
        return ((TextView) FragmentTurn.tabHost.getTabWidget().getChildTabViewAt(index).findViewById(android.R.id.title)).getText();
    }

    /** Integer 22 and 17 posted to the playback handler (as the queue's fades and PlayTracksTask post them) reach the turns page and then the activity, which shows and hides its overlay. */
    @Test
    public void playbackHandlerTakesIntegerMessages() throws Exception {
        startWithQueue();
        View overlay = activity.findViewById(ResHelper.getViewId("main_dimmer_rl"));
        // The integer travels as the message's obj with what 0, as the test name says the queue's
        // fades and PlayTracksTask post it.
        ActivityMain.playbackHandler.sendMessage(android.os.Message.obtain(ActivityMain.playbackHandler, 0, 22));
        TestApp.idle(300);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // While the overlay shows, the select bar is hidden.
        assertEquals(View.GONE, NowPlayingFragment.selectBar.getVisibility());
        ActivityMain.playbackHandler.sendMessage(android.os.Message.obtain(ActivityMain.playbackHandler, 0, 17));
        TestApp.idle(300);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** A press left of a row's text selects the row; the select bar's remove takes the selected tracks out of the queue and the service's queue. */
    @Test
    public void selectedTracksAreRemoved() throws Exception {
        startWithQueue();
        waitForPlay(); // PlayTracksTask, as a library tap, plays the first track
        Item kept = ActivityMain.playlists.get(0).get(3);
        for (int index = 1; index <= 2; index++) {
            // A press 2 pixels from the row's left edge selects rows 1 and 2 instead of playing
            // them.
            press(index, 2);
            TestApp.idle(500);
            settle();
        }
        assertEquals(2, NowPlayingFragment.selectedItems.size());
        assertEquals(View.VISIBLE, NowPlayingFragment.selectBar.getVisibility());
        activity.findViewById(ResHelper.getViewId("nowplaying_btn_clear_tracks")).performClick();
        TestApp.idle(1000);
        settle();
        assertEquals(2, ActivityMain.playlists.get(0).size());
        assertEquals(2, rows());
        // With rows 1 and 2 removed, the Item that was at index 3 moves to index 1, as the same
        // object.
        assertSame(kept, ActivityMain.playlists.get(0).get(1));
        assertEquals(kept.getTitle(), title(1));
        // The service's queue loses the same two tracks and keeps two.
        assertEquals(2, ActivityMain.playerService.getPlaylistSize());
    }

    /** Removing the paused current track keeps the repeat mode the user set. */
    @Test
    public void removingThePausedTrackKeepsTheRepeatMode() throws Exception {
        startWithQueue();
        waitForPlay(); // PlayTracksTask, as a library tap, plays the first track
        // Repeat mode 2 is set before pausing, then checked after the removal.
        ActivityMain.playerService.setRepeatMode(2);
        Thread.sleep(1100); // the service drops a command that comes within 0.5 s (wall clock) of the last one
        ActivityMain.playerService.pausePlayback();
        assertTrue(TestApp.inStep(() -> !ActivityMain.playerService.isPlayingState()));
        // Removes the current track, which is paused, from queue 0.
        new com.quarovex.app.PlaylistManager(activity).removeTracks(0, ActivityMain.currentIndex, false);
        TestApp.idle(1000);
        // One of the four tracks is gone from the service's queue.
        assertEquals(3, ActivityMain.playerService.getPlaylistSize());
        assertEquals(2, ActivityMain.playerService.getRepeatMode());
    }

    /** Drags the queue list down from its top by dy pixels and lets go, as a finger would. */
    static void pull(int dy) {
        // The pull goes through the pull-to-refresh wrapper, not the inner ListView.
        TestApp.pull(NowPlayingFragment.queueList, dy);
    }

    /** Picks the entry titled by the string named title in the sort menu the last pull opened. */
    void pick(String title) {
        // The sort menu entry is named by a string resource; the wait and settle let the list
        // reload its rows in the new order.
        TestApp.pickSort(title);
        TestApp.idle(2000);
        settle();
    }

    /** A short pull opens nothing; a pull past the header opens the sort menu, and the picked field and order sort the queue, in the list and in the service, which keeps playing its track. */
    @Test
    public void pullToSortSortsTheQueue() throws Exception {
        startWithQueue();
        waitForPlay(); // PlayTracksTask, as a library tap, plays the first track
        Item playing = ActivityMain.playlists.get(0).get(0);
        // A 60-pixel pull stays within the header, so no popup window opens.
        pull(60);
        assertNull(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        pull(600);
        // Picking a field closes the menu, so a second long pull opens it again to pick the order.
        pick("submenu_sort_track_name");
        pull(600);
        pick("submenu_sort_order_a_z");
        assertEquals(2, FragmentTurn.plInfos.get(0).getSortBy());
        // After the picks the queue's stored sort field is 2 and its order 16.
        assertEquals(16, FragmentTurn.plInfos.get(0).getSortOrder());
        assertTrue(TestApp.until(() -> { // the list reloads its rows on a background task
            settle();
            return row(0) != null && "Title1".equals(title(0));
        }));
        for (int i = 0; i < 4; i++) {
            assertEquals("Title" + (i + 1), ActivityMain.playlists.get(0).get(i).getTitle());
            assertEquals("Title" + (i + 1), title(i));
        }
        // The track playing at index 0 before sorting is now at index 3, so it was Title4: the
        // queue had been handed over reversed.
        assertEquals(3, ActivityMain.playerService.getCurrentIndex());
        assertEquals(playing.getPath(), ActivityMain.playerService.getCurrentSoundUri());
        waitForPlay();
        assertTrue(ActivityMain.playerService.isPlayingState());
    }

    /** Tracks added to the queue by AddTracksTask (what the library's add-to-queue runs) show in the queue list and reach the service. */
    @Test
    public void addedTracksShowInTheQueue() throws Exception {
        startWithQueue();
        // The album cursor gives all four songs of "Album" again, appended to the queue, so it
        // grows from 4 to 8.
        new com.quarovex.app.AddTracksTask(activity, 0, 9, 16, -1).execute(new android.database.Cursor[]{
                com.as.quarovex.audiolib.MusicDatabase.getInstance(activity).getSongsByAlbumCursor("Album", null)});
        TestApp.until(() -> rows() == 8 && ActivityMain.playerService.getPlaylistSize() == 8); // the service takes the queue after the list
        assertEquals(8, ActivityMain.playlists.get(0).size());
        assertEquals(8, rows());
        assertEquals(8, ActivityMain.playerService.getPlaylistSize());
    }

    /** The first launch's first scan puts the library's songs in the queue, on screen and in the database. */
    @Test
    public void firstScanQueuesTheLibrary() throws Exception {
        activity = TestApp.start();
        File dir = Files.createTempDirectory("lib").toFile();
        for (int i = 1; i <= 3; i++) {
            TestLibrary.track(dir, "t" + i + ".mp3", "Title" + i, "Artist", "Album", "Rock", i, 2000, null);
        }
        TestLibrary.scan(activity, dir, 0);
        // The first launch's scan has to fill the queue by itself, as this test hands no tracks
        // over.
        assertTrue(TestApp.until(() -> rows() == 3));
        assertEquals(3, com.as.quarovex.audiolib.MusicDatabase.getInstance(activity).getTurnSongsCursor(0).getCount());
        // After the first scan has queued the library, the app no longer reports being busy.
        assertFalse(ActivityMain.isBusy());
    }

    /** A later start, with its scan, keeps the queue it saved, in its order. */
    @Test
    public void restartKeepsTheQueue() throws Exception {
        startWithQueue();
        String first = title(0);
        // TestApp.start runs through TestLibrary.run, and the new activity is then read from
        // ActivityMain.instance.
        TestLibrary.run(activity, TestApp::start);
        activity = ActivityMain.instance;
        assertTrue(TestApp.until(() -> rows() == 4));
        settle();
        // The first row is the same after the restart, so the queue was loaded from its saved
        // order and not rebuilt by the scan.
        assertEquals(first, title(0));
        assertEquals(4, com.as.quarovex.audiolib.MusicDatabase.getInstance(activity).getTurnSongsCursor(0).getCount());
    }
}

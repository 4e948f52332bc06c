/*
 * Drives the music library browser of ActivityMain under Robolectric, in a fixed 1280×720 window.
 * Every test first calls startWithLibrary, which clears the app's static library state, starts the
 * app, writes three tagged tracks into external storage, scans them and swipes to the library
 * page. The helpers open categories from the home buttons and click or long-press rows by adding
 * header counts to row indexes. They read results from static fields of the library fragments and
 * from MusicDatabase. Background work posts in real time, so checks poll through waitFor, and
 * tests that start playback sleep past the player service's command gap before a tap.
 */
package com.quarovex.audiolibscreen;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.as.quarovex.audiolib.AudioTrack;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;
import com.quarovex.app.TestLibrary;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The library browser in the running app, on a library the test scanned in: three songs of two artists, albums, genres and folders. */
@RunWith(RobolectricTestRunner.class)
// the window TestApp.swipe lays the screen out in, as AppStartTest says
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class AudioLibScreenTest {

    /**
     * Set by startWithLibrary and read by every helper, so each test must call that first.
     */
    ActivityMain activity;
    /**
     * The library root holding A and B; it lies in external storage so that granted deletes reach
     * its files.
     */
    File root;

    /**
     * Searches the whole window's view tree, so it finds views on any main page, not only in the
     * library.
     */
    View view(String name) {
        return activity.getWindow().getDecorView().findViewById(ResHelper.getViewId(name));
    }

    /** A view of the library level on top, found by name. */
    View inLevel(String name) {
        // Scoped to the top level's own view, so a view of the same name elsewhere in the window
        // is not returned instead; it fails if no fragment is on top.
        return level().getView().findViewById(ResHelper.getViewId(name));
    }

    /**
     * Null before any level is shown; tests tell the home, a category list and a track list apart
     * by the fragment's class.
     */
    Fragment level() {
        return activity.getSupportFragmentManager().findFragmentById(ResHelper.getViewId("audiolib_fl_container"));
    }

    void layout() {
        TestApp.layout(activity);
    }

    /** Runs the app until the condition holds: background tasks post their results in real time. */
    static void waitFor(BooleanSupplier condition) {
        // At most 100 polls of 50 ms, about 5 s. It never fails on a timeout, so the assertion
        // after each call reports a condition that never held. The extra idle lets work posted
        // right after the condition run.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            TestApp.idle(50);
        }
        TestApp.idle(50);
    }

    /** Starts the app on a new library: A/{Alpha,Beta} (Artie, album First, Rock; Alpha holds a red cover) and B/Gamma (Bono, Second, Jazz). */
    void startWithLibrary() throws Exception {
        // These statics outlive a test; clearing them starts the app at the library home, with no
        // mode, category, folder, search or cached home items left from an earlier test.
        ActivityMain.audiolibMode = 0;
        ActivityMain.libraryCategory = 0;
        ActivityMain.currentFolderPath = null;
        ActivityMain.searchQuery = null;
        AudioLibHomeFragment.items = null;
        activity = TestApp.start();
        // in the external storage, which a granted delete reaches
        root = new File(android.os.Environment.getExternalStorageDirectory(), "lib");
        // A 16×16 image filled red, pixel i at (i % 16, i / 16), e.g. i = 17 at (1, 1); isCover
        // later looks for this red at the image's centre.
        java.awt.image.BufferedImage red = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) red.setRGB(i % 16, i / 16, 0xFF0000);
        java.io.ByteArrayOutputStream cover = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(red, "png", cover);
        // Only Alpha carries a cover, so album First has art and Second does not. Years and track
        // numbers differ so that each sort field puts a known song first.
        TestLibrary.track(new File(root, "A"), "a1.mp3", "Alpha", "Artie", "First", "Rock", 1, 2001, cover.toByteArray());
        TestLibrary.track(new File(root, "A"), "a2.mp3", "Beta", "Artie", "First", "Rock", 2, 2001, null);
        TestLibrary.track(new File(root, "B"), "b1.mp3", "Gamma", "Bono", "Second", "Jazz", 1, 1999, null);
        // Mode 0 is the full scan; it also makes the three files playable.
        TestLibrary.scan(activity, root, 0);
        swipeToLibrary();
    }

    /** A person reaches the library by turning the main pages: a swipe to the right brings the page before the player. */
    void swipeToLibrary() {
        TestApp.swipe(activity, true);
        // Page 2 is the library; its left edge equal to the pager's scroll means the pager has
        // settled on that page, not stopped between pages.
        assertEquals(2, ActivityMain.mainPager.getCurrentItem());
        assertTrue(view("frg3").getX() > 0 && view("frg3").getX() == ActivityMain.mainPager.getScrollX());
    }

    /** The rows of the list or grid that the current library level shows, headers left out. */
    static ArrayList<Object> rows(AdapterView list) {
        ArrayList<Object> out = new ArrayList<>();
        // Grids have no headers or footers. E.g. a list with one header, three songs and no footer
        // has an adapter count of 4, read at positions 1 to 3.
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        for (int i = headers; list.getAdapter() != null && i < list.getAdapter().getCount() - footers; i++) {
            out.add(list.getAdapter().getItem(i));
        }
        return out;
    }

    static AdapterView categoryList() {
        // Mode 3 (Albums, the third home button) shows a grid and every other mode the list;
        // getRefreshableView returns the AdapterView inside the wrapper.
        return (AdapterView) (ActivityMain.audiolibMode == 3 ? AudioLibFragment.gridView : AudioLibFragment.listView).getRefreshableView();
    }

    void open(String button, int rowCount) {
        view(button).performClick();
        // Waits for at least rowCount rows, since loading may still be adding them; openInside
        // passes 2 and then searches the rows by name.
        waitFor(() -> level() instanceof AudioLibFragment && rows(categoryList()).size() >= rowCount);
        // Layout creates the row views that click and longPress fetch with getChildAt.
        layout();
        TestApp.idle(100);
    }

    void click(AdapterView list, int row) {
        layout();
        TestApp.idle(50);
        // getChildAt counts only the views on screen, so the adapter position is shifted by the
        // first visible one; e.g. row 0 under one header, with nothing scrolled, is child 1.
        int pos = row + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        // The position is passed as the id argument too.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
    }

    @Test
    public void homeShowsTheCounts() throws Exception {
        startWithLibrary();
        // the home counts again each time it is shown: open a category and come back
        open("audiolib_ll_btn_songs", 3);
        activity.onBackPressed();
        waitFor(() -> AudioLibHomeFragment.cachedStats != null && AudioLibHomeFragment.cachedStats[0] == 3 && AudioLibHomeFragment.cachedStats[2] == 2);
        // the labels are filled by a task posted after the counts
        waitFor(() -> ((TextView) view("audiolib_tv_song_count")).length() > 0 || ((TextView) view("audiolib_tv_song_name")).getText().toString().contains(" - "));
        // names and want are parallel: three songs, two artists, two albums, two genres, three
        // folders, and four playlists plus one per turn in the database.
        String[] names = {"song", "artist", "album", "genre", "folder", "playlist"};
        String[] want = {"3", "2", "2", "2", "3", String.valueOf(4 + MusicDatabase.getInstance(activity).getTurnCount())};
        for (int i = 0; i < names.length; i++) {
            TextView count = (TextView) view("audiolib_tv_" + names[i] + "_count");
            TextView name = (TextView) view("audiolib_tv_" + names[i] + "_name");
            // Either layout passes: the count in its own label, or the name label ending in " - "
            // and the count. On failure the message shows both labels.
            assertTrue(names[i] + ": " + count.getText() + " / " + name.getText(),
                    want[i].contentEquals(count.getText()) || name.getText().toString().endsWith(" - " + want[i]));
        }
    }

    @Test
    public void opensEachCategory() throws Exception {
        startWithLibrary();
        // Buttons in home order; the loop checks that they set audiolibMode 1 to 6 in that order.
        String[] buttons = {"audiolib_ll_btn_songs", "audiolib_ll_btn_artist", "audiolib_ll_btn_albums", "audiolib_ll_btn_genre", "audiolib_ll_btn_folder", "audiolib_ll_btn_playlists"};
        // Folders shows a single row, the library root; Playlists shows four rows plus one per
        // turn.
        int[] counts = {3, 2, 2, 2, 1, 4 + MusicDatabase.getInstance(activity).getTurnCount()};
        for (int i = 0; i < buttons.length; i++) {
            open(buttons[i], counts[i]);
            assertEquals(i + 1, ActivityMain.audiolibMode);
            // Checked exactly here, though open waited only for at least this many rows.
            assertEquals(buttons[i], counts[i], rows(categoryList()).size());
            activity.onBackPressed();
            // Idles for the back transition before the home is checked.
            TestApp.idle(500);
            assertTrue(level() instanceof AudioLibHomeFragment);
        }
    }

    /** The row of a category list whose cursor row holds the name; the cursor is left on the last row, as drawing leaves it. */
    static int rowOf(String name) {
        int found = -1;
        AdapterView list = categoryList();
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        // getItem moves the adapter's cursor to that row and returns it, so every column of every
        // row is compared. A later match overwrites an earlier one, and -1 means no row holds the
        // name. The index leaves headers out, as click expects.
        for (int i = 0; i < rows(list).size(); i++) {
            android.database.Cursor c = (android.database.Cursor) list.getAdapter().getItem(i + headers);
            for (int col = 0; col < c.getColumnCount(); col++) if (name.equals(c.getString(col))) found = i;
        }
        return found;
    }

    void openInside(String button, String name, int tracks) {
        // Every category opened this way shows two rows in this library, so 2 is the minimum open
        // waits for.
        open(button, 2);
        click(categoryList(), rowOf(name));
        // Then waits for the track level and for its adapter to hold exactly the expected number
        // of tracks.
        waitFor(() -> level() instanceof AudioLibTracksFragment && AudioLibTracksFragment.adapter != null && AudioLibTracksFragment.adapter.getCount() == tracks);
        layout();
        TestApp.idle(100);
    }

    static ArrayList<String> titles() {
        ArrayList<String> out = new ArrayList<>();
        // Rows of the track level's sortable list are Items; rows() leaves out any header.
        for (Object o : rows((AdapterView) AudioLibTracksFragment.pullToSortList.getRefreshableView())) out.add(((Item) o).getTitle());
        return out;
    }

    /** Whether the drawable (or the last layer of a fade) is the red cover image. */
    static boolean isCover(android.graphics.drawable.Drawable d) {
        // Layer 1 of a TransitionDrawable is the image being faded in.
        if (d instanceof android.graphics.drawable.TransitionDrawable) d = ((android.graphics.drawable.TransitionDrawable) d).getDrawable(1);
        android.graphics.Bitmap b = d instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) d).getBitmap() : null;
        // Only the centre pixel is read: the whole cover is red, so a scaled copy is red there
        // too. A drawable that holds no bitmap is never the cover.
        return b != null && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == android.graphics.Color.RED;
    }

    /**
     * Native graphics mode decodes bitmaps with real pixels, which isCover reads.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void opensAnArtistAnAlbumAndAGenre() throws Exception {
        startWithLibrary();
        openInside("audiolib_ll_btn_artist", "Artie", 2);
        // The artist level sets libraryCategory 1; the album level, below, sets 2.
        assertEquals(1, ActivityMain.libraryCategory);
        assertTrue(titles().toString(), titles().containsAll(java.util.Arrays.asList("Alpha", "Beta")));
        // Two backs: from the track level to the Artists list, then to the home.
        activity.onBackPressed();
        activity.onBackPressed();
        TestApp.idle(500);
        // the album grid shows First's cover (embedded in Alpha's tag) and Second's placeholder
        open("audiolib_ll_btn_albums", 2);
        // The grid has no headers, so rowOf's index serves as the child index while nothing is
        // scrolled. The views are taken once, and their drawables are read again on each poll
        // because art loads in the background.
        View first = categoryList().getChildAt(rowOf("First")), second = categoryList().getChildAt(rowOf("Second"));
        waitFor(() -> isCover(((android.widget.ImageView) first.findViewById(ResHelper.getViewId("audiolib_iv_album_art"))).getDrawable()));
        assertTrue(isCover(((android.widget.ImageView) first.findViewById(ResHelper.getViewId("audiolib_iv_album_art"))).getDrawable()));
        assertFalse(isCover(((android.widget.ImageView) second.findViewById(ResHelper.getViewId("audiolib_iv_album_art"))).getDrawable()));
        activity.onBackPressed();
        TestApp.idle(500);
        openInside("audiolib_ll_btn_albums", "First", 2);
        assertEquals(2, ActivityMain.libraryCategory);
        assertTrue(titles().containsAll(java.util.Arrays.asList("Alpha", "Beta")));
        assertNotNull(view("album_audiolib_list"));
        // the album's page shows the same cover at its top
        waitFor(() -> isCover(((android.widget.ImageView) inLevel("topbar_iv_icon")).getDrawable()));
        assertTrue(isCover(((android.widget.ImageView) inLevel("topbar_iv_icon")).getDrawable()));
        activity.onBackPressed();
        activity.onBackPressed();
        TestApp.idle(500);
        openInside("audiolib_ll_btn_genre", "Rock", 2);
        assertTrue(titles().containsAll(java.util.Arrays.asList("Alpha", "Beta")));
    }

    static ArrayList<String> folderRows() {
        ArrayList<String> out = new ArrayList<>();
        // folderItems holds AudioTracks whose name is a path; only the last part is kept, so rows
        // read as "A" or "a1.mp3".
        if (AudioLibFragment.folderItems != null) for (Object o : AudioLibFragment.folderItems) out.add(new File(((AudioTrack) o).getName()).getName());
        return out;
    }

    @Test
    public void browsesFoldersDownAndUp() throws Exception {
        startWithLibrary();
        open("audiolib_ll_btn_folder", 1);
        // The top Folders level lists the library folder by its absolute path.
        assertEquals("[" + root.getAbsolutePath() + "]", rows(categoryList()).toString());
        // Row 0 opens the root; its rows then hold the subfolders A and B.
        click(categoryList(), 0);
        waitFor(() -> folderRows().contains("B"));
        String top = folderRows().toString();
        int a = folderRows().indexOf("A");
        assertTrue(top, a >= 0 && folderRows().contains("B"));
        click(categoryList(), a);
        waitFor(() -> folderRows().contains("a1.mp3"));
        assertTrue(folderRows().toString(), folderRows().containsAll(java.util.Arrays.asList("a1.mp3", "a2.mp3")));
        assertFalse(folderRows().contains("B"));
        // Inside a subfolder, row 0 goes back up, and the listing must equal the one taken before.
        click(categoryList(), 0);
        waitFor(() -> folderRows().contains("B"));
        assertEquals(top, folderRows().toString());
        // Play or Add on a folder takes each track under it once, a sibling "AB" beside "A" included
        TestLibrary.track(new File(root, "AB"), "ab1.mp3", "Omega", "Artie", "First", "Rock", 3, 2001, null);
        TestLibrary.scan(activity, root, 0);
        // After the rescan, the library and a folder load from the root agree on four tracks (a1,
        // a2, b1 and ab1), none counted twice.
        assertEquals(4, ActivityMain.allTracks.size());
        assertEquals(4, AudioLibFragment.loadItems(activity, root.getPath()).size());
    }

    @Test
    public void searchesAsYouTypeAndPlaysAResult() throws Exception {
        startWithLibrary();
        view("topbar_iv_search").performClick();
        assertTrue(AudioLibHomeFragment.isSearchMode());
        // "amm" occurs only in Gamma, so one result is expected.
        AudioLibHomeFragment.searchField.setText("amm");
        // While search mode is on, results show in the home's own list.
        AdapterView list = (AdapterView) AudioLibHomeFragment.listView.getRefreshableView();
        waitFor(() -> rows(list).size() == 1);
        assertEquals("Gamma", ((Item) rows(list).get(0)).getTitle());
        click(list, 0);
        // the tapped result becomes the queue (turn 0) that the player is pointed at
        waitFor(() -> ActivityMain.queues.get(0) != null && ActivityMain.queues.get(0).size() == 1);
        assertEquals("Gamma", ((Item) ActivityMain.queues.get(0).get(0)).getTitle());
        assertEquals(0, com.quarovex.turn.FragmentTurn.tabHost.getCurrentTab());
    }

    /** Taps the drag handles of the first rows, which selects their tracks. */
    void selectRows(ListView list, int count) {
        layout();
        TestApp.idle(100);
        // Same child-index math as click; a tap on a row's rl_drager view selects that row's
        // track.
        for (int i = 0; i < count; i++) {
            list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(ResHelper.getViewId("rl_drager")).performClick();
        }
        // Idles so the selection and the select bar are updated before the caller checks them.
        TestApp.idle(500);
    }

    @Test
    public void selectsTracksThenSharesAddsPlaysAndDeletesThem() throws Exception {
        startWithLibrary();
        openInside("audiolib_ll_btn_artist", "Artie", 2);
        ListView list = (ListView) AudioLibTracksFragment.pullToSortList.getRefreshableView();
        selectRows(list, 2);
        assertEquals(2, AudioLibTracksFragment.adapter.getSelectedItems().size());
        assertEquals(View.VISIBLE, inLevel("audiolib_ll_select_bar").getVisibility());

        inLevel("audiolib_btn_send_tracks").performClick();
        // The send button starts a chooser; the share intent is its EXTRA_INTENT and carries one
        // stream per selected track.
        android.content.Intent chooser = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(android.content.Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM).size());

        inLevel("audiolib_btn_add_tracks").performClick();
        TestApp.idle(100);
        // The Add button opens the playlist picker under this tag; the picker is dismissed next so
        // it does not cover the buttons tapped after it.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog_add_to_playlist_context"));
        ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog_add_to_playlist_context")).dismiss();
        TestApp.idle(100);

        // the list is sorted first, as its pull-down sort menu does, which stores the sort the play button reads
        new com.quarovex.app.SortController(activity).sortFromMenu(0, 1, 0, 0, 2, 16);
        TestApp.idle(200);
        inLevel("audiolib_btn_play_tracks").performClick();
        // Both selected tracks become the queue.
        waitFor(() -> ActivityMain.queues.get(0) != null && ActivityMain.queues.get(0).size() == 2);
        assertEquals(2, ActivityMain.queues.get(0).size());

        // select every row and delete them all: the page of the artist is left
        selectRows(list, 2);
        assertEquals(2, AudioLibTracksFragment.adapter.getSelectedItems().size());
        // Taken before the delete, because afterwards inLevel would search the level shown then,
        // not this artist page.
        View selectBar = inLevel("audiolib_ll_select_bar");
        inLevel("audiolib_btn_remove_tracks").performClick();
        // The confirm dialog opened by the remove button; its button2 confirms.
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(ResHelper.getViewId("button2")).performClick();
        // the confirmed delete hands the files to the scanner's delete (its storage-permission step is the scanner's) and clears the selection
        TestApp.idle(200);
        // With every track of the artist deleted, the track level closes and the Artists list is
        // back on top.
        assertTrue(String.valueOf(level()), level() instanceof AudioLibFragment);
        assertEquals(0, AudioLibTracksFragment.adapter.getSelectedItems().size());
        assertEquals(View.GONE, selectBar.getVisibility());
    }

    static ArrayList<String> songTitles(AdapterView list) {
        ArrayList<String> out = new ArrayList<>();
        for (Object o : rows(list)) out.add(((Item) o).getTitle());
        return out;
    }

    @Test
    public void sortsEachList() throws Exception {
        startWithLibrary();
        open("audiolib_ll_btn_songs", 3);
        // what the sort menu does for the list on screen: sort by track name (2), Z-A (17), then A-Z (16)
        new com.quarovex.app.SortController(activity).sortFromMenu(0, 0, 1, 0, 2, 17);
        // Waits until the reversed order has been applied to the list on screen.
        waitFor(() -> songTitles(categoryList()).toString().equals("[Gamma, Beta, Alpha]"));
        assertEquals("[Gamma, Beta, Alpha]", songTitles(categoryList()).toString());
        new com.quarovex.app.SortController(activity).sortFromMenu(0, 0, 1, 0, 2, 16);
        waitFor(() -> songTitles(categoryList()).toString().equals("[Alpha, Beta, Gamma]"));
        assertEquals("[Alpha, Beta, Gamma]", songTitles(categoryList()).toString());
        // each code sorts by its own field: artist (1) Z-A puts Bono's Gamma first, year (8) A-Z puts 1999's Gamma first and track number (3) Z-A puts Beta (2) first
        for (int[] sort : new int[][]{{1, 17}, {8, 16}, {3, 17}}) {
            new com.quarovex.app.SortController(activity).sortFromMenu(0, 0, 1, 0, sort[0], sort[1]);
            // Only the first row is checked. In each of these sorts the first row has no tie: Bono
            // has one song, 1999 has one song, and track 2 belongs only to Beta.
            String first = sort[0] == 3 ? "Beta" : "Gamma";
            waitFor(() -> songTitles(categoryList()).get(0).equals(first));
            assertEquals(sort[0] + "", first, songTitles(categoryList()).get(0));
        }
        // Back to the home before Artie's list is opened.
        activity.onBackPressed();
        TestApp.idle(500);
        openInside("audiolib_ll_btn_artist", "Artie", 2);
        // Track name Z-A inside the artist level reverses Alpha and Beta.
        new com.quarovex.app.SortController(activity).sortFromMenu(0, 1, 0, 0, 2, 17);
        waitFor(() -> titles().toString().equals("[Beta, Alpha]"));
        assertEquals("[Beta, Alpha]", titles().toString());
    }

    /** The Artists list, shown again after an artist's page, sorts by the field, then the order, picked in its pull-down menu. */
    @Test
    public void sortsACategoryListFromItsMenu() throws Exception {
        startWithLibrary();
        openInside("audiolib_ll_btn_artist", "Artie", 2);
        activity.onBackPressed();
        waitFor(() -> level() instanceof AudioLibFragment && rows(categoryList()).size() == 2);
        layout();
        // A 600-pixel pull reveals the list's sort menu, from which pickSort chooses.
        TestApp.pull(AudioLibFragment.listView, 600);
        TestApp.pickSort("submenu_sort_artist");
        // Sorting by artist puts Artie at row 0; the Z-A pick after it puts Bono there.
        waitFor(() -> rowOf("Artie") == 0);
        assertEquals(0, rowOf("Artie"));
        TestApp.pull(AudioLibFragment.listView, 600);
        TestApp.pickSort("submenu_sort_order_z_a");
        waitFor(() -> rowOf("Bono") == 0);
        assertEquals(0, rowOf("Bono"));
    }

    /** Play on the Songs list's select bar puts the selected songs in the queue. */
    @Test
    public void playsTheSongsSelectedInTheSongsList() throws Exception {
        startWithLibrary();
        open("audiolib_ll_btn_songs", 3);
        // The first two rows of Songs; this level has its own select bar with a play button.
        selectRows((ListView) categoryList(), 2);
        inLevel("audiolib_btn_play_tracks").performClick();
        waitFor(() -> ActivityMain.queues.get(0) != null && ActivityMain.queues.get(0).size() == 2);
        assertEquals(2, ActivityMain.queues.get(0).size());
    }

    /** The titles of the songs the database holds for a turn, in its order. */
    ArrayList<String> turnTitles(int turn) {
        // Reads the turn's cursor to its end and closes it. Turn 0 is the queue, and turn 1 is the
        // playlist picked as favorites in these tests.
        ArrayList<String> out = new ArrayList<>();
        android.database.Cursor c = MusicDatabase.getInstance(activity).getTurnSongsCursor(turn);
        while (c.moveToNext()) out.add(c.getString(c.getColumnIndex("title")));
        c.close();
        return out;
    }

    void pickIn(String tag, String name) {
        TestApp.pick(activity, tag, name);
        TestApp.idle(300);
    }

    /** A long press on a song in the Songs list opens its menu, whose Add to queue and Add to playlist store that song in the queue and the playlist. */
    @Test
    public void songMenuAddsTheSongToTheQueueAndAPlaylist() throws Exception {
        startWithLibrary();
        open("audiolib_ll_btn_songs", 3);
        // Row 1's title, whatever order the list shows.
        String song = songTitles(categoryList()).get(1);
        longPress(categoryList(), 1);
        pickIn("fragment_dialog_audiolib_context", "audiolib_track_dialog_long_click_add_to_queue");
        // The queue already holds the three songs, so the added one is fourth, at index 3.
        waitFor(() -> turnTitles(0).size() == 4);
        assertEquals(song, turnTitles(0).get(3)); // after the library's songs, which the first launch queued
        longPress(categoryList(), 1);
        pickIn("fragment_dialog_audiolib_context", "audiolib_track_dialog_long_click_add_to_playlist");
        pickIn("fragment_add_playlist", "favorites");
        // Turn 1 is the playlist stored by picking favorites.
        waitFor(() -> turnTitles(1).contains(song));
        assertEquals("[" + song + "]", turnTitles(1).toString());
        // inside an artist, the menu's Add to playlist takes the pressed song from that artist's list
        activity.onBackPressed();
        openInside("audiolib_ll_btn_artist", "Bono", 1);
        longPress((AdapterView) AudioLibTracksFragment.pullToSortList.getRefreshableView(), 0);
        pickIn("fragment_dialog_audiolib_context", "audiolib_track_dialog_long_click_add_to_playlist");
        pickIn("fragment_add_playlist", "favorites");
        waitFor(() -> turnTitles(1).size() == 2);
        // In insertion order: the song from Songs first, then Gamma.
        assertEquals("[" + song + ", Gamma]", turnTitles(1).toString());
    }

    /** Songs ticked in Songs and added by the select bar to a new playlist, or to an existing one from its picker, are left unticked, and Songs opened again shows none ticked. */
    @Test
    public void songsAddedFromTheSelectBarAreLeftUnticked() throws Exception {
        startWithLibrary();
        MusicDatabase db = MusicDatabase.getInstance(activity);
        // The first pass makes a new playlist and the second adds to favorites. Each pass counts
        // turns and favorites' songs beforehand so it can wait for them to grow.
        for (String playlist : new String[]{"audiolib_track_dialog_long_click_add_new_playlist", "favorites"}) {
            open("audiolib_ll_btn_songs", 3);
            selectRows((ListView) categoryList(), 2);
            inLevel("audiolib_btn_add_tracks").performClick();
            int turns = db.getTurnCount(), favorites = turnTitles(1).size();
            pickIn("fragment_dialog_add_to_playlist_context", playlist);
            if (playlist.equals("favorites")) {
                waitFor(() -> turnTitles(1).size() == favorites + 2);
            } else {
                // A new playlist asks for its name in a dialog; button2 creates it, which adds one
                // turn.
                android.app.Dialog name = ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_add_playlist")).getDialog();
                ((android.widget.EditText) name.findViewById(ResHelper.getViewId("dialog_input_field"))).setText("Road Mix");
                name.findViewById(ResHelper.getViewId("button2")).performClick();
                waitFor(() -> db.getTurnCount() == turns + 1);
            }
            // The test reads bit 1 of an Item's flags as its tick; no track may keep it once the
            // add is done.
            waitFor(() -> ActivityMain.allTracks.stream().noneMatch(item -> (item.getFlags() & 1) != 0));
            for (Item item : ActivityMain.allTracks) assertEquals(item.getTitle(), 0, item.getFlags() & 1);
            activity.onBackPressed();
            // Songs opened again must show no selection.
            open("audiolib_ll_btn_songs", 3);
            assertEquals(0, AudioLibFragment.trackAdapter.getSelectedItems().size());
            activity.onBackPressed();
        }
    }

    void longPress(AdapterView list, int row) {
        layout();
        TestApp.idle(50);
        int pos = row + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        // Calls the list's long-click listener directly, with the same position math as click.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
    }

    Fragment contextMenu() {
        return activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog_audiolib_context");
    }

    @Test
    public void longPressOpensTheContextMenus() throws Exception {
        startWithLibrary();
        // A category row opens the item menu; a track row, below, opens the track menu.
        open("audiolib_ll_btn_artist", 2);
        longPress(categoryList(), rowOf("Artie"));
        waitFor(() -> contextMenu() != null);
        assertTrue(String.valueOf(contextMenu()), contextMenu() instanceof com.quarovex.dialogs.AudiolibItemMenuDialog);
        ((android.support.v4.app.DialogFragment) contextMenu()).dismiss();
        TestApp.idle(100);
        activity.onBackPressed();
        TestApp.idle(500);
        openInside("audiolib_ll_btn_artist", "Artie", 2);
        longPress((AdapterView) AudioLibTracksFragment.pullToSortList.getRefreshableView(), 0);
        waitFor(() -> contextMenu() != null);
        assertTrue(String.valueOf(contextMenu()), contextMenu() instanceof com.quarovex.dialogs.TrackMenuDialog);
    }

    /** Most played, Recently played and Never played on the Playlists page each open their own list, titled with its name. */
    @Test
    public void opensEachBuiltInPlaylist() throws Exception {
        startWithLibrary();
        open("audiolib_ll_btn_playlists", 4);
        String[] names = {"playlist_most_played", "playlist_recently_played", "playlist_never_played"};
        for (int i = 0; i < names.length; i++) {
            // Rows 1 to 3 of Playlists are the three built-in lists, in the order of names.
            click(categoryList(), i + 1);
            waitFor(() -> level() instanceof AudioLibTracksFragment && ((TextView) inLevel("topbar_tv_title")).length() > 0);
            assertEquals(activity.getString(ResHelper.getStringId(names[i])), ((TextView) inLevel("topbar_tv_title")).getText().toString());
            activity.onBackPressed();
            waitFor(() -> level() instanceof AudioLibFragment);
        }
    }

    /** A delete from a track's menu or from an artist's menu takes its rows off the list on screen and its count off the title. */
    @Test
    public void menuDeletesUpdateTheListOnScreen() throws Exception {
        startWithLibrary();
        // Needed before the delete, because the files lie in external storage.
        TestLibrary.grantStorage(activity);
        openInside("audiolib_ll_btn_artist", "Artie", 2);
        // The second title must survive the delete of the first.
        String kept = titles().get(1);
        longPress((AdapterView) AudioLibTracksFragment.pullToSortList.getRefreshableView(), 0);
        pickIn("fragment_dialog_audiolib_context", "audiolib_track_dialog_long_click_delete");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ResHelper.getViewId("button2")).performClick();
        waitFor(() -> titles().size() == 1);
        assertEquals("[" + kept + "]", titles().toString());
        activity.onBackPressed();
        waitFor(() -> level() instanceof AudioLibFragment);
        longPress(categoryList(), rowOf("Bono"));
        // The artist menu's delete removes all of Bono's tracks, so the Artists list drops to one
        // row and the title's count to 1.
        pickIn("fragment_dialog_audiolib_context", "audiolib_dialog_long_click_delete");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ResHelper.getViewId("button2")).performClick();
        waitFor(() -> rows(categoryList()).size() == 1);
        assertEquals(-1, rowOf("Bono"));
        assertEquals(activity.getString(ResHelper.getStringId("audiolob_cat_artists")) + " - 1", ((TextView) inLevel("topbar_tv_title")).getText().toString());
    }

    /** Adds B/Delta (Bono, Second, Jazz) to the library by a scan; every track then plays for a minute. */
    File addDelta() throws Exception {
        // Track 2 of Second, year 1999, in folder B beside Gamma.
        File delta = TestLibrary.track(new File(root, "B"), "b2.mp3", "Delta", "Bono", "Second", "Jazz", 2, 1999, null);
        TestLibrary.scan(activity, root, 0);
        // Every track is registered again at 60000 ms instead of the 100 ms scan gave, so playback
        // does not end while a test checks it.
        for (String f : new String[]{"A/a1.mp3", "A/a2.mp3", "B/b1.mp3", "B/b2.mp3"}) {
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(new File(root, f).getPath()),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        return delta;
    }

    /** With the queue filled from Rock and playing, a tap on a track of Jazz (as long as Rock) puts Jazz in the queue and plays the tapped track. */
    @Test
    public void tapInASecondListPlaysItsTrack() throws Exception {
        startWithLibrary();
        File delta = addDelta();
        openInside("audiolib_ll_btn_genre", "Rock", 2);
        Thread.sleep(600); // the first launch plays the queued library: the service drops a command within 0.5 s of its last one
        click((AdapterView) AudioLibTracksFragment.pullToSortList.getRefreshableView(), 0);
        // The tap on Rock's first row must start playback.
        assertTrue(TestApp.until(ActivityMain.playerService::isPlayingState));
        activity.onBackPressed();
        // Two backs: from Rock's track level to Genres, then home.
        activity.onBackPressed();
        TestApp.idle(500);
        openInside("audiolib_ll_btn_genre", "Jazz", 2);
        Thread.sleep(600); // the service drops a command that comes within 0.5 s (wall clock) of its last one
        // Delta's row in Jazz's list, found by its title.
        click((AdapterView) AudioLibTracksFragment.pullToSortList.getRefreshableView(), titles().indexOf("Delta"));
        // Its result is not asserted here; the asserts below report what differs.
        TestApp.until(() -> delta.getPath().equals(ActivityMain.playerService.getCurrentSoundUri()) && ActivityMain.playerService.isPlayingState());
        ArrayList<String> queue = new ArrayList<>();
        for (Object o : ActivityMain.queues.get(0)) queue.add(((Item) o).getTitle());
        // Jazz has replaced the Rock queue, so the queue holds Jazz's list in its order.
        assertEquals(titles(), queue);
        assertEquals(delta.getPath(), ActivityMain.playerService.getCurrentSoundUri());
        assertTrue(ActivityMain.playerService.isPlayingState());
    }

    /** With the clock in step, Play in an artist's menu plays the artist's songs, and a tap on a song inside another artist then plays that song. */
    @Test
    public void menuPlayThenATapInAnotherListEachPlay() throws Exception {
        startWithLibrary();
        File delta = addDelta();
        open("audiolib_ll_btn_artist", 2);
        Thread.sleep(600); // the first launch plays the queued library: the service drops a command within 0.5 s of its last one
        longPress(categoryList(), rowOf("Artie"));
        TestApp.pick(activity, "fragment_dialog_audiolib_context", "audiolib_dialog_long_click_play");
        // Play in Artie's menu makes his two songs the queue and starts Alpha.
        assertTrue(TestApp.inStep(() -> turnTitles(0).equals(java.util.Arrays.asList("Alpha", "Beta"))
                && "Alpha".equals(ActivityMain.playerService.getTrackName()) && ActivityMain.playerService.isPlayingState()));
        activity.onBackPressed();
        // Back to Artists, then into Bono's list, which now holds Gamma and Delta.
        openInside("audiolib_ll_btn_artist", "Bono", 2);
        Thread.sleep(600);
        click((AdapterView) AudioLibTracksFragment.pullToSortList.getRefreshableView(), titles().indexOf("Delta"));
        TestApp.inStep(() -> false); // Alpha plays on while the service loads the new queue; its track advance and the queue page's reload come within
        assertTrue(TestApp.inStep(() -> delta.getPath().equals(ActivityMain.playerService.getCurrentSoundUri()) && ActivityMain.playerService.isPlayingState()));
    }

    /** A track played from a list leads Recently played and leaves Never played. */
    @Test
    public void playedTrackLeadsRecentlyPlayedAndLeavesNeverPlayed() throws Exception {
        startWithLibrary();
        addDelta();
        open("audiolib_ll_btn_playlists", 4);
        click(categoryList(), 3);
        waitFor(() -> level() instanceof AudioLibTracksFragment && titles().contains("Delta"));
        layout();
        Thread.sleep(600); // the first launch plays the queued library: the service drops a command within 0.5 s of its last one
        click((AdapterView) AudioLibTracksFragment.pullToSortList.getRefreshableView(), titles().indexOf("Delta"));
        assertTrue(TestApp.until(() -> "Delta".equals(ActivityMain.playerService.getTrackName()) && ActivityMain.playerService.isPlayingState()));
        for (int list : new int[]{2, 3}) {
            activity.onBackPressed();
            waitFor(() -> level() instanceof AudioLibFragment);
            click(categoryList(), list);
            waitFor(() -> level() instanceof AudioLibTracksFragment && AudioLibTracksFragment.adapter != null && AudioLibTracksFragment.adapter.getCount() > 0);
            assertEquals(list == 2, titles().indexOf("Delta") == 0);
            assertEquals(list == 3, titles().indexOf("Delta") == -1);
        }
    }

    /** Waits for the queue page's source bar to name the list, then taps it. */
    void tapSourceBar(String name) {
        layout();
        View bar = view("nowplaying_fl_bot_path_background");
        TextView line = (TextView) view("nowplaying_tv_bot_path_second_line");
        waitFor(() -> bar.getVisibility() == View.VISIBLE && name.equals(line.getText().toString()));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(name, line.getText().toString());
        bar.performClick();
    }

    /** A song played from an artist's list, from a folder, from Songs, or by the Artists menu's Play shows that list on the queue page's source bar, and a tap on the bar opens the list again, also with the library left in the list played from. */
    @Test
    public void queueSourceBarNamesTheArtistAndOpensItsList() throws Exception {
        startWithLibrary();
        addDelta();
        MusicDatabase db = MusicDatabase.getInstance(activity);
        openInside("audiolib_ll_btn_artist", "Bono", 2);
        Thread.sleep(600); // the first launch plays the queued library: the service drops a command within 0.5 s of its last one
        // Row 1 of Bono's list; its title is the track that must play.
        click((AdapterView) AudioLibTracksFragment.pullToSortList.getRefreshableView(), 1);
        assertTrue(TestApp.until(() -> titles().get(1).equals(ActivityMain.playerService.getTrackName()) && ActivityMain.playerService.isPlayingState()));
        // the tap turned the main pages to the queue; the library stays in Bono's list behind it
        layout();
        assertEquals(1, ActivityMain.mainPager.getCurrentItem());
        Fragment played = level();
        tapSourceBar("Bono");
        // played was captured before the tap, so the wait requires a fresh fragment, not the one
        // played from.
        waitFor(() -> level() != played && level() instanceof AudioLibTracksFragment && titles().size() == 2); // a new list, not the one played from
        assertEquals(2, ActivityMain.mainPager.getCurrentItem());
        assertTrue(String.valueOf(level()), level() instanceof AudioLibTracksFragment);
        assertTrue(titles().toString(), titles().containsAll(java.util.Arrays.asList("Gamma", "Delta")));
        assertEquals("Bono", ((TextView) inLevel("topbar_tv_title")).getText().toString());
        activity.onBackPressed();
        TestApp.idle(500);
        // Mode 2 is Artists, the level below Bono's list.
        assertTrue(String.valueOf(level()), level() instanceof AudioLibFragment && ActivityMain.audiolibMode == 2);

        // a file tapped in folder A; the browser then goes on to folder B, and the bar opens A
        activity.onBackPressed();
        TestApp.idle(500);
        open("audiolib_ll_btn_folder", 1);
        click(categoryList(), 0);
        waitFor(() -> folderRows().contains("A"));
        click(categoryList(), folderRows().indexOf("A"));
        waitFor(() -> folderRows().contains("a2.mp3"));
        Thread.sleep(600); // the service's command gap
        click(categoryList(), folderRows().indexOf("a2.mp3"));
        assertTrue(TestApp.inStep(() -> "Beta".equals(ActivityMain.playerService.getTrackName()) && ActivityMain.playerService.isPlayingState()));
        // The queue's source is stored as [mode, value]: 5 is the Folders mode, and the value is
        // the path of folder A.
        assertEquals("[5, " + new File(root, "A").getPath() + "]", java.util.Arrays.toString(db.getTurnSource(0)));
        // Row 0 inside A goes back up to the root, from which B is opened.
        click(categoryList(), 0);
        waitFor(() -> folderRows().contains("B"));
        click(categoryList(), folderRows().indexOf("B"));
        waitFor(() -> folderRows().contains("b2.mp3"));
        activity.onBackPressed(); // as above, the bar is tapped with the library at its home
        TestApp.idle(500);
        // The library is page 2; swipe(true) moves to the page before it, the queue at 1.
        TestApp.swipe(activity, true); // to the queue page
        assertEquals(1, ActivityMain.mainPager.getCurrentItem());
        tapSourceBar("A");
        // The bar reopens folder A, not B, where the browser was last.
        waitFor(() -> level() instanceof AudioLibFragment && folderRows().contains("a1.mp3"));
        assertTrue(folderRows().toString(), folderRows().containsAll(java.util.Arrays.asList("a1.mp3", "a2.mp3")) && !folderRows().contains("b1.mp3"));

        // a song tapped in Songs: the bar names all songs and opens the Songs list
        activity.onBackPressed();
        TestApp.idle(500);
        open("audiolib_ll_btn_songs", 4);
        Thread.sleep(600); // the service's command gap
        click(categoryList(), songTitles(categoryList()).indexOf("Gamma"));
        assertTrue(TestApp.inStep(() -> "Gamma".equals(ActivityMain.playerService.getTrackName()) && ActivityMain.playerService.isPlayingState()));
        // Mode 1 is Songs, which needs no value.
        assertEquals("[1, null]", java.util.Arrays.toString(db.getTurnSource(0)));
        TestApp.swipe(activity, true); // to the queue page, the library left in Songs
        assertEquals(1, ActivityMain.mainPager.getCurrentItem());
        Fragment songs = level();
        tapSourceBar(activity.getString(ResHelper.getStringId("np_bottom_all_tracks")));
        // Also waits for the list to be visible, so the count is read from the list on screen.
        waitFor(() -> level() != songs && level() instanceof AudioLibFragment && rows(categoryList()).size() == 4 && categoryList().getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, categoryList().getVisibility());
        assertTrue(String.valueOf(level()), level() instanceof AudioLibFragment && ActivityMain.audiolibMode == 1);
        assertEquals(4, rows(categoryList()).size());

        // Play in an artist's menu on the Artists list: the bar names the artist and opens his list
        activity.onBackPressed();
        TestApp.idle(500);
        open("audiolib_ll_btn_artist", 2);
        longPress(categoryList(), rowOf("Artie"));
        pickIn("fragment_dialog_audiolib_context", "audiolib_dialog_long_click_play");
        // The source's mode is 2 (Artists), and its value is the artist's id as text.
        assertTrue(TestApp.inStep(() -> ActivityMain.queues.get(0).size() == 2 && ((Item) ActivityMain.queues.get(0).get(0)).getArtist().equals("Artie") && db.getTurnSource(0)[0].equals(2)));
        // getArtistName turns that id back into Artie.
        assertEquals("Artie", db.getArtistName(Integer.parseInt((String) db.getTurnSource(0)[1])));
        activity.onBackPressed();
        TestApp.idle(500);
        assertEquals(1, ActivityMain.mainPager.getCurrentItem());
        tapSourceBar("Artie");
        waitFor(() -> level() instanceof AudioLibTracksFragment && AudioLibTracksFragment.adapter != null && AudioLibTracksFragment.adapter.getCount() == 2);
        assertTrue(String.valueOf(level()), level() instanceof AudioLibTracksFragment);
        assertTrue(titles().toString(), titles().containsAll(java.util.Arrays.asList("Alpha", "Beta")));
    }

    /** The row of the queue page's list that shows the track at index (the list has a header row). */
    static View queueRow(int index) {
        ListView list = NowPlayingFragment.queueList.getRefreshableView();
        // Same child-index math as click, past the queue list's header.
        return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    static boolean queueMarked(int index) {
        // A visible item_pb_progress view is how a row shows that it is playing.
        return queueRow(index).findViewById(ResHelper.getViewId("item_pb_progress")).getVisibility() == View.VISIBLE;
    }

    /** After Favorites has played from its tab, a song tapped in Library → Songs plays from the queue, and the queue marks it as playing. */
    @Test
    public void songTappedAfterFavoritesPlayedPlaysFromTheQueue() throws Exception {
        startWithLibrary();
        addDelta();
        open("audiolib_ll_btn_songs", 4);
        // Songs rows 1 and 2 go to favorites, one long press each.
        for (int row : new int[]{1, 2}) {
            longPress(categoryList(), row);
            pickIn("fragment_dialog_audiolib_context", "audiolib_track_dialog_long_click_add_to_playlist");
            pickIn("fragment_add_playlist", "favorites");
        }
        waitFor(() -> turnTitles(1).size() == 2);
        TestApp.swipe(activity, true); // to the queue page, then its Favorites tab
        // Child 1 of the tab widget is Favorites.
        FragmentTurn.tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        // playlists.get(1) is Favorites' list, which must hold both songs before one is tapped.
        waitFor(() -> NowPlayingFragment.listAdapter.getCount() == 2 && ActivityMain.playlists.get(1).size() == 2);
        String favorite = ActivityMain.playlists.get(1).get(0).getPath();
        // 1100 ms, more than twice the gap.
        Thread.sleep(1100); // the service drops a command that comes within 0.5 s (wall clock) of its last one
        layout();
        ListView queue = NowPlayingFragment.queueList.getRefreshableView();
        // The position just past the header is the first favorite; it plays from playlist 1.
        queue.performItemClick(queueRow(0), queue.getHeaderViewsCount(), 0);
        TestApp.idle(1000);
        assertTrue(TestApp.until(() -> favorite.equals(ActivityMain.playerService.getCurrentSoundUri()) && ActivityMain.playerService.isPlayingState()));
        assertEquals(1, ActivityMain.playerService.getPlaylistId());
        TestApp.swipe(activity, false); // back to Library → Songs
        // The first row of Songs; playing it moves playback back to playlist 0, the queue.
        String song = ((Item) rows(categoryList()).get(0)).getPath();
        Thread.sleep(1100);
        click(categoryList(), 0);
        assertTrue(TestApp.until(() -> song.equals(ActivityMain.playerService.getCurrentSoundUri()) && ActivityMain.playerService.isPlayingState()));
        assertEquals(0, ActivityMain.playerService.getPlaylistId());
        TestApp.swipe(activity, true);
        // The index in the queue that now plays.
        int playing = ActivityMain.playerService.getCurrentIndex();
        waitFor(() -> {
            // Layout is requested on every poll so that the rows and their marks are redrawn;
            // queueRow(3) being non-null means all four queue rows exist.
            NowPlayingFragment.queueList.getRefreshableView().requestLayout();
            layout();
            return FragmentTurn.tabHost.getCurrentTab() == 0 && queueRow(3) != null && queueMarked(playing);
        });
        assertEquals(0, FragmentTurn.tabHost.getCurrentTab());
        assertEquals(song, ActivityMain.playlists.get(0).get(playing).getPath());
        // Only the playing row carries the mark.
        for (int i = 0; i < 4; i++) assertEquals("row " + i, i == playing, queueMarked(i));
    }
}

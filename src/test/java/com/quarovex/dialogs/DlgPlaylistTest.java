/*
 * Robolectric tests that drive the queue page's playlist tabs through their long-press menus and
 * dialogs, then check the results in MusicDatabase. tabMenu opens a tab's menu and picks an entry.
 * enter types a name into the shown dialog and confirms it, and the tests read turn counts, names
 * or songs back from the database. The first test chains create, rename, copy and delete on one
 * new tab, so each step relies on the one before. The second creates a playlist, then adds a
 * scanned song to it from the library's songs list.
 */
package com.quarovex.dialogs;

import static com.quarovex.dialogs.DlgDialogsTest.press;
import static com.quarovex.dialogs.DlgDialogsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;
import com.quarovex.turn.FragmentTurn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The playlist tab menu's create, rename, copy and delete dialogs, reached by a long press on a tab. */
@RunWith(RobolectricTestRunner.class)
public class DlgPlaylistTest {

    /** Long-presses the tab and picks the menu entry with the given action string. */
    static void tabMenu(int tab, String action) {
        // FragmentTurn.tabHost is static, so the activity must already be started by
        // TestApp.start; the long click is what brings up the tab's context menu.
        FragmentTurn.tabHost.getTabWidget().getChildTabViewAt(tab).performLongClick();
        TestApp.pick(ActivityMain.instance, "fragment_dialog_tabwidget_context", action);
    }

    /**
     * Fills the dialog's input field, presses button2, then runs the looper for 500 ms so the
     * database write and tab refresh land before the caller asserts.
     */
    static void enter(DialogFragment dialog, String name) {
        ((EditText) dialog.getDialog().findViewById(ResHelper.getViewId("dialog_input_field"))).setText(name);
        press(dialog.getDialog(), "button2");
        TestApp.idle(500);
    }

    @Test
    public void tabMenuCreatesRenamesCopiesAndDeletesPlaylists() {
        ActivityMain activity = TestApp.start();
        MusicDatabase db = MusicDatabase.getInstance(activity);
        // A baseline, so the checks hold whatever turns exist at start: with 2 turns, create
        // expects 3, copy expects 4 and delete expects 3 again.
        int turns = db.getTurnCount();

        tabMenu(0, "submenu_queue_playlist_new");
        enter(shown("fragment_add_playlist"), "Road trip");
        assertEquals(turns + 1, db.getTurnCount());
        // The new playlist is taken to be the last tab; its turn id is kept so rename, copy and
        // delete are all checked against the same row.
        int tab = FragmentTurn.plInfos.size() - 1;
        int id = FragmentTurn.plInfos.get(tab).getTurnId();
        assertEquals("Road trip", db.getTurnName(id));

        tabMenu(tab, "submenu_queue_playlist_rename");
        enter(shown("fragment_rename_playlist"), "Night drive");
        assertEquals("Night drive", db.getTurnName(id));

        // The copy is made from the renamed tab, while tab and id still point at the original.
        tabMenu(tab, "submenu_queue_playlist_copy");
        enter(shown("fragment_dialog_copy"), "Night drive copy");
        assertEquals(turns + 2, db.getTurnCount());

        // The original is deleted, not the copy, so the count falls by one and the original's name
        // lookup returns null.
        tabMenu(tab, "submenu_queue_playlist_delete");
        press(shown("fragment_dialog_delete").getDialog(), "button2");
        TestApp.idle(500);
        assertEquals(turns + 1, db.getTurnCount());
        assertNull(db.getTurnName(id));
    }

    @Test
    public void selectedSongIsAddedToChosenPlaylist() throws Exception {
        ActivityMain activity = TestApp.start();
        // A fresh temporary folder with one tagged track; the scan indexes it so the songs list
        // has a row.
        java.io.File root = java.nio.file.Files.createTempDirectory("lib").toFile();
        com.quarovex.app.TestLibrary.track(root, "a1.mp3", "Alpha", "Artie", "First", "Rock", 1, 2001, null);
        com.quarovex.app.TestLibrary.scan(activity, root, 0);
        MusicDatabase db = MusicDatabase.getInstance(activity);
        tabMenu(0, "submenu_queue_playlist_new");
        enter(shown("fragment_add_playlist"), "Mix");
        int id = FragmentTurn.plInfos.get(FragmentTurn.plInfos.size() - 1).getTurnId();

        android.view.View decor = activity.getWindow().getDecorView();
        // Only the third fragment container is left visible, so the lookups below reach its views.
        decor.findViewById(ResHelper.getViewId("frg1")).setVisibility(android.view.View.GONE);
        decor.findViewById(ResHelper.getViewId("frg2")).setVisibility(android.view.View.GONE);
        decor.findViewById(ResHelper.getViewId("frg3")).setVisibility(android.view.View.VISIBLE);
        decor.findViewById(ResHelper.getViewId("audiolib_ll_btn_songs")).performClick();
        android.view.View handle = null;
        // The drag handle appears only once the songs list has loaded and been laid out. The loop
        // polls up to 40 times at 100 ms each; if the handle never appears, it stays null and the
        // click throws.
        for (int i = 0; i < 40 && handle == null; i++) {
            TestApp.idle(100);
            TestApp.layout(activity);
            handle = decor.findViewById(ResHelper.getViewId("frg3")).findViewById(ResHelper.getViewId("rl_drager"));
        }
        handle.performClick();
        TestApp.idle(300);
        decor.findViewById(ResHelper.getViewId("audiolib_btn_add_tracks")).performClick();
        AddToPlaylistDialog add = (AddToPlaylistDialog) shown("fragment_dialog_add_to_playlist_context");
        ListView playlists = (ListView) add.getDialog().findViewById(ResHelper.getViewId("dialog_long_click_lv"));
        // Finds "Mix" by name among the dialog's turns and clicks that position, so the list rows
        // must follow the order of turns.
        for (int i = 0; i < add.turns.size(); i++)
            if ("Mix".equals(((com.quarovex.turn.PlaylistItem) add.turns.get(i)).getName()))
                playlists.performItemClick(null, i, 0);
        // The add is asynchronous: the loop waits up to 2 s (20 × 100 ms) for the turn to gain a
        // song, then requires exactly one.
        for (int i = 0; i < 20 && db.getTurnSongsCursor(id).getCount() == 0; i++)
            TestApp.idle(100);
        assertEquals(1, db.getTurnSongsCursor(id).getCount());
    }
}

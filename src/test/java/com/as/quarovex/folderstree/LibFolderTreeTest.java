/*
 * Tests the folder-tree screen from start to finish. Two tracks are written into separate folders
 * under a temporary root, the root is handed to the library, the database's folder list is reset
 * and the storage permissions are granted. The tree activity is then built and its rows'
 * checkboxes are set so that only the rock folder is ticked. Pressing OK makes that choice the
 * library's, and the test expects the database to list only that folder, with its track scanned in
 * and the other folder's track absent.
 */
package com.as.quarovex.folderstree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;
import com.quarovex.app.TestLibrary;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The folder tree: it lists the folders that hold music; the folders ticked there become the library's and are scanned. */
@RunWith(RobolectricTestRunner.class)
public class LibFolderTreeTest {

    /**
     * Populates the list's rows through the Robolectric shadow so that they exist as child views
     * before they are read. Returns the checkbox of the first row whose path label exactly equals
     * the given string, or null when none does. The caller must pass the path in the same form the
     * tree shows it, here File.getPath().
     */
    private static CheckBox box(ListView list, String path) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView p = row.findViewById(ResHelper.getViewId("tree_item_header_path"));
            if (path.equals(p.getText().toString())) return row.findViewById(ResHelper.getViewId("tree_full_list_checker"));
        }
        return null;
    }

    @Test
    public void picksFoldersInTreeAndScansThem() throws Exception {
        ActivityMain main = TestApp.start();
        File root = Files.createTempDirectory("tree").toFile();
        File rock = new File(root, "music/rock");
        File jazz = new File(root, "music/jazz");
        File a = TestLibrary.track(rock, "a.mp3", "Song A", "Artist One", "Album X", "Rock", 1, 2001, null);
        File b = TestLibrary.track(jazz, "b.mp3", "Song B", "Artist Two", "Album Y", "Jazz", 1, 2002, null);
        TestLibrary.provide(root);
        MusicDatabase.getInstance(main).resetFolders();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        final TreeViewListDemo tree = Robolectric.buildActivity(TreeViewListDemo.class).setup().get();
        TestApp.idle(100);
        ListView list = tree.findViewById(ResHelper.getViewId("mainTreeView"));
        CheckBox jazzBox = box(list, jazz.getPath());
        assertNotNull(jazzBox);
        // A click toggles the box, so each box is clicked only when its state differs from the
        // wanted one (jazz unticked, rock ticked). This gives the same result whatever ticks the
        // tree starts with.
        if (jazzBox.isChecked()) jazzBox.performClick();
        CheckBox rockBox = box(list, rock.getPath());
        if (!rockBox.isChecked()) rockBox.performClick();

        // The OK click is wrapped in TestLibrary.run, and the database is read straight after it,
        // so the assertions rely on the scan it starts having finished by then.
        TestLibrary.run(tree, new Runnable() {
            public void run() {
                tree.findViewById(ResHelper.getViewId("dialog_btn_ok")).performClick();
            }
        });
        MusicDatabase db = MusicDatabase.getInstance(main);
        List<String> folders = db.getFolderList();
        assertEquals(1, folders.size());
        assertEquals(rock.getPath(), folders.get(0));
        assertTrue(db.getSongIdByPath(a.getPath()) >= 0);
        // getSongIdByPath gives -1 for a path that is not in the library, while the ticked
        // folder's track above gets an id of 0 or more.
        assertEquals(-1, db.getSongIdByPath(b.getPath()));
    }
}

/*
 * Robolectric tests of library scanning on temporary folders of tagged tracks written by
 * TestLibrary. The first compares a full scan with a later scan after one file is added and one
 * removed, checking counts, stored size and genre names. The second starts the folder watcher
 * through ActivityMain.startScan, waits for its broadcast after a new file appears, rescans, then
 * empties the folder. The third reads albums through the app's content provider, first as a list
 * and then by id.
 */
package com.as.quarovex.audiolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.TestApp;
import com.quarovex.app.TestLibrary;
import com.quarovex.preference.PreferenceCache;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library scan: a full scan, an incremental one that finds one file added and one removed (genres rebuilt), and the folder watcher. */
@RunWith(RobolectricTestRunner.class)
public class LibScanTest {

    @Test
    public void scansFolderThenFindsAddedAndRemovedFiles() throws Exception {
        ActivityMain activity = TestApp.start();
        File dir = Files.createTempDirectory("lib").toFile();
        File a = TestLibrary.track(dir, "a.mp3", "Song A", "Artist One", "Album X", "Rock", 1, 2001, null);
        File b = TestLibrary.track(dir, "b.mp3", "Song B", "Artist Two", "Album Y", "Jazz", 2, 2002, null);
        TestLibrary.scan(activity, dir, 0);
        MusicDatabase db = MusicDatabase.getInstance(activity);
        assertEquals(2, db.getSongCount());
        assertEquals(2, db.getArtistCount());
        // Each track has its own artist and genre here, so two of each.
        assertEquals(2, db.getGenreCount());

        File c = TestLibrary.track(dir, "c.mp3", "Song C", "Artist One", "Album X", "Blues", 2, 2001, null);
        assertTrue(b.delete());
        // The rescan sees c added and b gone: songs stay at two, Artist Two leaves with b, and c
        // reuses Artist One.
        TestLibrary.scan(activity, dir, 1);
        assertEquals(2, db.getSongCount());
        assertTrue(db.getSongIdByPath(c.getAbsolutePath()) >= 0);
        assertEquals(-1, db.getSongIdByPath(b.getAbsolutePath()));
        assertEquals(1, db.getArtistCount());
        // The stored size is recomputed from the files left, a plus c.
        assertEquals(a.length() + c.length(), PreferenceCache.getInstance(activity).getLong("all_songs_size", 0L));
        // ORDER BY 2 sorts on the second column, the name read by getString(1), so names come out
        // alphabetically; Jazz is absent because only b had it.
        Cursor genres = db.getGenresWithCountCursor(" ORDER BY 2");
        StringBuilder names = new StringBuilder();
        while (genres.moveToNext()) names.append(genres.getString(1)).append(';');
        genres.close();
        assertEquals("Blues;Rock;", names.toString());
    }

    @Test
    public void watchesFolderAndRescansOnChange() throws Exception {
        final ActivityMain activity = TestApp.start();
        File dir = Files.createTempDirectory("lib").toFile();
        TestLibrary.track(dir, "a.mp3", "Song A", "Artist One", "Album X", "Rock", 1, 2001, null);
        TestLibrary.scan(activity, dir, 1);
        // startScan is wrapped so TestLibrary.run can execute it; the second run picks up the file
        // the watcher reported.
        Runnable startupCheck = new Runnable() {
            public void run() {
                ActivityMain.startScan(activity);
            }
        };
        TestLibrary.run(activity, startupCheck);
        assertNotNull(ActivityMain.folderWatcher);

        // Waits a little over a second before writing c, then polls up to 100 idle rounds for a
        // MEDIA_MOUNTED broadcast, which is how the watcher's report shows up here.
        Thread.sleep(1100);
        TestLibrary.track(dir, "c.mp3", "Song C", "Artist One", "Album X", "Rock", 2, 2001, null);
        boolean pinged = false;
        for (int i = 0; i < 100 && !pinged; i++) {
            TestApp.idle(50);
            for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
                pinged |= Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
            }
        }
        assertTrue(pinged);
        TestLibrary.run(activity, startupCheck);
        MusicDatabase db = MusicDatabase.getInstance(activity);
        assertEquals(2, db.getSongCount());

        // A library folder emptied on disk is dropped from the library's folders.
        for (File f : dir.listFiles()) f.delete();
        // Polls because the folder drop is seen only after later idle rounds; the bound of 100
        // keeps a missing drop from hanging the test.
        for (int i = 0; i < 100 && db.getFolderList().size() > 0; i++) TestApp.idle(50);
        assertEquals(0, db.getFolderList().size());
    }

    @Test
    public void albumsQueriedThroughContentProvider() throws Exception {
        ActivityMain activity = TestApp.start();
        File dir = Files.createTempDirectory("lib").toFile();
        TestLibrary.track(dir, "a.mp3", "Song A", "Artist One", "Album X", "Rock", 1, 2001, null);
        TestLibrary.track(dir, "b.mp3", "Song B", "Artist One", "Album X", "Rock", 2, 2001, null);
        TestLibrary.track(dir, "c.mp3", "Song C", "Artist Two", "Album Y", "Jazz", 1, 2002, null);
        TestLibrary.scan(activity, dir, 0);
        Cursor all = activity.getContentResolver().query(DatabaseAccessUtility.ALBUMS_URI,
                new String[]{"_id", "album", "numsongs"}, null, null, "album");
        // a and b share Album X, so three tracks give two albums, and Album X sorts first with two
        // songs.
        assertEquals(2, all.getCount());
        all.moveToFirst();
        assertEquals("Album X", all.getString(1));
        assertEquals(2, all.getInt(2));
        long id = all.getLong(0);
        all.close();
        Cursor one = activity.getContentResolver().query(
                Uri.withAppendedPath(DatabaseAccessUtility.ALBUMS_URI, String.valueOf(id)), null, null, null, null);
        assertEquals(1, one.getCount());
        one.close();
    }
}

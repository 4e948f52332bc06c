/*
 * Robolectric test that writes two tagged tracks to a music folder on emulated external storage,
 * scans them, grants storage access, then drives MediaScanner's share and delete. Sharing is
 * checked through the chooser intent the activity started and the document id of its stream URI.
 * Deleting is checked on disk, in the stored library size, and in MusicDatabase's song and artist
 * counts. Each delete is followed by an idle wait so its work finishes before the checks.
 */
package com.as.quarovex.audiolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.TestApp;
import com.quarovex.app.TestLibrary;
import com.quarovex.preference.PreferenceCache;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Track files on storage the user granted (the SAF tree of the external storage): deleted from disk and library, and shared. */
@RunWith(RobolectricTestRunner.class)
public class LibFilesTest {

    @Test
    public void deletesAndSharesTrackFiles() throws Exception {
        ActivityMain main = TestApp.start();
        File dir = new File(Environment.getExternalStorageDirectory(), "music");
        File a = TestLibrary.track(dir, "a.mp3", "Song A", "Artist One", "Album X", "Rock", 1, 2001, null);
        File b = TestLibrary.track(dir, "b.mp3", "Song B", "Artist Two", "Album Y", "Jazz", 1, 2002, null);
        TestLibrary.scan(main, dir, 0);
        TestLibrary.grantStorage(main);
        MediaScanner scanner = new MediaScanner(main);

        scanner.shareFile(b.getPath());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The document id joins the volume name and the path below external storage, so b.mp3 in
        // the music folder gives this value.
        assertEquals("primary:music/b.mp3", android.provider.DocumentsContract.getDocumentId(stream));

        // Deleting a file that is not there leaves the shared one alone.
        scanner.deleteFile(new File(dir, "gone/c.mp3").getPath());
        // The idle wait lets a delete of a missing path finish before b is checked.
        TestApp.idle(100);
        assertTrue(b.exists());

        scanner.deleteFile(a.getPath());
        TestApp.idle(100);
        assertFalse(a.exists());
        assertTrue(b.exists());
        // With a gone, the stored total equals b's length alone, so deleting also subtracts from
        // all_songs_size.
        assertEquals(b.length(), PreferenceCache.getInstance(main).getLong("all_songs_size", 0L));
        MusicDatabase db = MusicDatabase.getInstance(main);
        assertEquals(-1, db.getSongIdByPath(a.getPath()));
        assertEquals(1, db.getSongCount());
        // Artist One had only the deleted track, so one artist remains.
        assertEquals(1, db.getArtistCount());
    }
}

/*
 * Builds a scanned music library for Robolectric tests. track writes a tagged copy of the bundled
 * clip. scan then registers the stub media provider through provide, makes one folder the
 * library's only folder, runs the app's MediaScanner through run, and registers every .mp3 with
 * ShadowMediaPlayer through playable. run makes the scan's AsyncTask execute on the calling
 * thread, then polls until the threads and pool tasks the scan started have ended. grantStorage
 * stands apart: tests call it when the app must write tags or delete files.
 */
package com.quarovex.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.as.quarovex.audiolib.MediaScanner;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.stubs.FolderMediaProvider;
import com.as.quarovex.stubs.StorageDocumentsProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/** The shared library fixture: tagged copies of point1sec.mp3 in a folder, scanned into the library by the app's own MediaScanner. */
public final class TestLibrary {

    /**
     * A relative path, so it resolves against the test process's working directory; every track is
     * a copy of this one file.
     */
    private static final File SOURCE = new File("src/main/assets/point1sec.mp3");
    /**
     * The application the provider was last registered for; a different application object means
     * the registration must be made again.
     */
    private static Object providerApp;

    private TestLibrary() {
    }

    /** Copies point1sec.mp3 to dir/name and tags it (null fields are left out; cover is JPEG/PNG bytes or null). */
    public static File track(File dir, String name, String title, String artist, String album,
                             String genre, int track, int year, byte[] cover) throws Exception {
        // mkdirs leaves an existing folder alone, so several tracks can go into one folder.
        dir.mkdirs();
        File file = new File(dir, name);
        // REPLACE_EXISTING lets a caller write the same name again: the old file and its tags are
        // overwritten, not kept.
        Files.copy(SOURCE.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        AudioFile audio = AudioFileIO.read(file);
        // Creates a default tag when the copied clip has none, so the setField calls below always
        // have a tag to write into.
        Tag tag = audio.getTagOrCreateAndSetDefault();
        if (title != null) tag.setField(FieldKey.TITLE, title);
        if (artist != null) tag.setField(FieldKey.ARTIST, artist);
        if (album != null) tag.setField(FieldKey.ALBUM, album);
        if (genre != null) tag.setField(FieldKey.GENRE, genre);
        // Zero or a negative number means absent, as null does for the text fields; e.g. track 2
        // is stored as the text "2".
        if (track > 0) tag.setField(FieldKey.TRACK, String.valueOf(track));
        if (year > 0) tag.setField(FieldKey.YEAR, String.valueOf(year));
        if (cover != null) {
            // The cover bytes go through a temporary file because createArtworkFromFile takes a
            // File; the file is removed once the artwork is built.
            File img = File.createTempFile("cover", ".jpg");
            Files.write(img.toPath(), cover);
            tag.setField(ArtworkFactory.createArtworkFromFile(img));
            img.delete();
        }
        // Nothing reaches the file on disk until commit, so the scanner sees the tags only after
        // this.
        audio.commit();
        return file;
    }

    /** Registers the stand-in media provider (authority "media") once and points it at folder. */
    public static void provide(File folder) {
        // Compared by identity: Robolectric gives each test a new application, so the first call
        // in a test registers the provider and later calls only point it at another folder.
        if (providerApp != RuntimeEnvironment.getApplication()) {
            Robolectric.setupContentProvider(FolderMediaProvider.class, "media");
            providerApp = RuntimeEnvironment.getApplication();
        }
        FolderMediaProvider.setFolder(folder);
    }

    /** Makes folder the library's only folder and runs the app's scan to its end: mode 0 full, 1 incremental; also makes every file in it playable. */
    public static void scan(FragmentActivity activity, File folder, int mode) {
        provide(folder);
        MusicDatabase db = MusicDatabase.getInstance(activity);
        // resetFolders before insertFolders leaves folder as the only library folder; the two
        // lists are parallel, one date per folder.
        db.resetFolders();
        ArrayList<String> folders = new ArrayList<String>();
        folders.add(folder.getAbsolutePath());
        ArrayList<Long> dates = new ArrayList<Long>();
        dates.add(System.currentTimeMillis());
        db.insertFolders(folders, dates);
        // Started inside run, so the scan's AsyncTask executes in place and the work it hands to
        // other threads has ended before playable runs.
        run(activity, new Runnable() {
            public void run() {
                new MediaScanner(activity).startScanWithDialog(activity, mode);
            }
        });
        playable(folder);
    }

    /** Runs a call that starts a library scan (its AsyncTask runs in place), then idles until the threads and posted work it started have ended. */
    public static void run(FragmentActivity activity, Runnable startsScan) {
        // Threads alive before the scan are recorded so that only threads it started count as busy
        // below.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        // Runs each task on the calling thread, so the scan's AsyncTask has finished by the time
        // startsScan returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable r) {
                r.run();
            }
        });
        try {
            startsScan.run();
        } finally {
            // Cleared in finally, so even a failing start leaves later AsyncTasks on Robolectric's
            // normal executor.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // What the scan hands on runs on threads: the genre rebuild (a plain thread) and AsyncTasks on the pool.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls every 50 ms and stops after three quiet polls in a row, or after 200 polls. A poll
        // is busy while the pool runs or queues a task, or while a new thread with the default
        // "Thread-" name is alive. E.g. a pool that is busy for the first four polls ends the loop
        // at poll seven.
        for (int quiet = 0, i = 0; quiet < 3 && i < 200; i++) {
            TestApp.idle(50);
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                busy |= !before.contains(t) && t.getName().startsWith("Thread-") && t.isAlive();
            }
            quiet = busy ? 0 : quiet + 1;
        }
        // A last idle lets results those threads posted to the main looper run.
        TestApp.idle(300);
    }

    /** Gives the grant a person gives once in the system's folder picker: the external storage tree, served by the stubs' StorageDocumentsProvider (needed to write tags and delete files on API > 19). */
    public static void grantStorage(Context context) {
        // The tree URI is the root of the primary volume (%3A is an encoded colon), the tree
        // served by the provider registered here.
        Robolectric.setupContentProvider(StorageDocumentsProvider.class, "com.android.externalstorage.documents");
        context.getContentResolver().takePersistableUriPermission(
                Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /** Registers ShadowMediaPlayer info (100 ms) for every audio file under folder, so the player can play them. */
    public static void playable(File folder) {
        File[] files = folder.listFiles();
        // listFiles gives null for a path that is not a readable directory; nothing is registered
        // then.
        if (files == null) return;
        for (File f : files) {
            // Recurses, so tracks in subfolders such as root/A are covered too.
            if (f.isDirectory()) playable(f);
            else if (f.getName().endsWith(".mp3")) {
                // The 0 in MediaInfo is the preparation delay, so a file is prepared at once.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()),
                        new ShadowMediaPlayer.MediaInfo(100, 0));
            }
        }
    }
}

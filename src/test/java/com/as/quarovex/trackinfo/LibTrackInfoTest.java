/*
 * Opens the track info screen the way the player does and checks what it changes. open() looks up
 * a scanned file's library row by path and turns it into the Bundle given to
 * FragmentPlayer.showInfoFragment. The edit tests press the top bar button once to enter edit mode
 * and again to save. They confirm in the latest dialog, then poll the file's tag, the library row,
 * the player's text views and the notification. The lyrics test points LyricsFetcher.baseUrl at a
 * local server and reads the result back from MusicDatabase. The steps share static state:
 * InfoTrackFragment's edit fields, FragmentPlayer's text views and ActivityMain.playerService.
 */
package com.as.quarovex.trackinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.NotificationManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.audiolib.TagEditor;
import com.as.quarovex.stubs.LocalWebServer;
import com.quarovex.app.LyricsFetcher;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;
import com.quarovex.app.TestLibrary;
import com.quarovex.player.FragmentPlayer;

import java.io.File;
import java.nio.file.Files;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;

/** The track info screen, opened from the player's info panel: tags read and edited, covers, lyrics. */
@RunWith(RobolectricTestRunner.class)
public class LibTrackInfoTest {

    /** Opens a scanned file's info screen the way the player does (its info panel is the person's way in). */
    static InfoTrackFragment open(final ActivityMain main, final File file) throws Exception {
        // The row is found by the file's path, so the file must have been scanned first; otherwise
        // moveToFirst is false and the assertion fails the test.
        MusicDatabase db = MusicDatabase.getInstance(main);
        Cursor c = db.getSongByPathCursor(file.getPath());
        assertTrue(c.moveToFirst());
        Bundle args = new Bundle();
        args.putString("artist", c.getString(c.getColumnIndex("artist")));
        args.putString("title", c.getString(c.getColumnIndex("title")));
        args.putString("album", c.getString(c.getColumnIndex("album")));
        // The library column "track" goes under the key "number"; the other keys mostly reuse
        // their column names.
        args.putInt("number", c.getInt(c.getColumnIndex("track")));
        args.putInt("year", c.getInt(c.getColumnIndex("year")));
        args.putLong("trackId", c.getLong(c.getColumnIndex("_id")));
        // The genre is not a cursor column here; it comes from a separate lookup by the row's _id.
        args.putString("genre", db.getSongGenreName(c.getLong(c.getColumnIndex("_id"))));
        args.putString("file", file.getPath());
        args.putString("other", FragmentPlayer.buildTechString(file.getPath()));
        // The cursor is closed before the screen opens, since every value needed has been copied
        // into the Bundle.
        c.close();
        FragmentPlayer.instance.showInfoFragment(main, args);
        // The task's body is empty, so this call matters only for what TestLibrary.run does around
        // a task; the fragment is looked up only after it returns.
        TestLibrary.run(main, new Runnable() {
            public void run() {
            }
        });
        // The screen is found through the framework fragment manager by the tag
        // "mInfoTrackFragment", not through the support manager.
        InfoTrackFragment info = (InfoTrackFragment) main.getFragmentManager().findFragmentByTag("mInfoTrackFragment");
        assertNotNull(info);
        return info;
    }

    /** The file's tags and its library row take the edit; the track plays (the first scan queues and plays it), so the player screen and the notification show its new title and artist. */
    @Test
    public void editsTagsAndLibraryRowAndPlayerFollow() throws Exception {
        final ActivityMain main = TestApp.start();
        File dir = new File(Environment.getExternalStorageDirectory(), "music");
        File a = TestLibrary.track(dir, "a.mp3", "Song A", "Artist One", "Album X", "Rock", 1, 2001, null);
        TestLibrary.scan(main, dir, 0);
        // Gives Robolectric's ShadowMediaPlayer a 600000 ms duration and no preparation delay for
        // this file's data source, so the player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        TestLibrary.grantStorage(main);
        // Waits until the player service reports playing before checking that the player shows the
        // scanned title.
        assertTrue(TestApp.inStep(ActivityMain.playerService::isPlayingState));
        assertEquals("Song A", FragmentPlayer.nameText.getText().toString());
        open(main, a);
        assertEquals("Song A", InfoTrackFragment.titleEdit.getText().toString());
        assertEquals("Artist One", InfoTrackFragment.artistEdit.getText().toString());
        assertEquals("2001", InfoTrackFragment.yearEdit.getText().toString());

        // The same top bar button enters edit mode on the first press (the fields become enabled)
        // and asks to save on the second.
        Runnable editButton = new Runnable() {
            public void run() {
                main.findViewById(ResHelper.getViewId("topbar_iv_add_butt")).performClick();
            }
        };
        TestLibrary.run(main, editButton);
        assertTrue(InfoTrackFragment.titleEdit.isEnabled());
        InfoTrackFragment.titleEdit.setText("Song Z");
        // The ampersand checks that the artist reaches the player and the notification unchanged.
        InfoTrackFragment.artistEdit.setText("Pell & Marsh");
        InfoTrackFragment.genreEdit.setText("Blues");
        TestLibrary.run(main, editButton);
        // The latest dialog is the save confirmation opened by the second press; its button2
        // starts the save.
        final Dialog confirm = ShadowDialog.getLatestDialog();
        TestLibrary.run(main, new Runnable() {
            public void run() {
                confirm.findViewById(ResHelper.getViewId("button2")).performClick();
            }
        });
        // The library genre turning to "Blues" signals that the save has finished; the loop waits
        // at most 50 idles of 100 ms, then the checks below run either way.
        for (int i = 0; i < 50 && !"Blues".equals(songGenre(main, a)); i++) TestApp.idle(100);
        assertEquals("Song Z", AudioFileIO.read(a).getTag().getFirst(FieldKey.TITLE));
        Cursor c = MusicDatabase.getInstance(main).getSongByPathCursor(a.getPath());
        assertTrue(c.moveToFirst());
        assertEquals("Song Z", c.getString(c.getColumnIndex("title")));
        c.close();
        assertEquals("Blues", songGenre(main, a));
        assertTrue(TestApp.until(() -> "Song Z".equals(FragmentPlayer.nameText.getText().toString())));
        assertEquals("Pell & Marsh", FragmentPlayer.artistText.getText().toString());
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Notification id 1's big content view is inflated into a throwaway FrameLayout so that
        // its text views can be read.
        View big = Shadows.shadowOf((NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .getNotification(1).bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Song Z", ((TextView) big.findViewById(ResHelper.getViewId("widget_title_textView"))).getText().toString());
        assertEquals("Pell & Marsh", ((TextView) big.findViewById(ResHelper.getViewId("widget_artist_textView"))).getText().toString());
    }

    /** A new file name saved with a tag edit: the renamed file carries the edited tag, its new track number beside the kept total, and the library row follows it. */
    @Test
    public void editsTagsWithRename() throws Exception {
        final ActivityMain main = TestApp.start();
        File dir = new File(Environment.getExternalStorageDirectory(), "music");
        File a = TestLibrary.track(dir, "a.mp3", "Song A", "Artist One", "Album X", "Rock", 1, 2001, null);
        AudioFile tagged = AudioFileIO.read(a);
        // A track total of 10 is written before the scan, so the test can check that the edit
        // changes the number from 1 to 2 while keeping the total.
        tagged.getTag().setField(FieldKey.TRACK_TOTAL, "10");
        tagged.commit();
        TestLibrary.scan(main, dir, 0);
        TestLibrary.grantStorage(main);
        open(main, a);
        Runnable editButton = new Runnable() {
            public void run() {
                main.findViewById(ResHelper.getViewId("topbar_iv_add_butt")).performClick();
            }
        };
        TestLibrary.run(main, editButton);
        InfoTrackFragment.titleEdit.setText("Song Z");
        InfoTrackFragment.numberEdit.setText("2");
        // The new name lies in the same folder, which is where the test looks for z.mp3 below.
        InfoTrackFragment.fileEdit.setText("z.mp3");
        TestLibrary.run(main, editButton);
        final Dialog confirm = ShadowDialog.getLatestDialog();
        TestLibrary.run(main, new Runnable() {
            public void run() {
                confirm.findViewById(ResHelper.getViewId("button2")).performClick();
            }
        });
        File z = new File(dir, "z.mp3");
        // The rename has finished only when the new file exists and the old one is gone.
        assertTrue(TestApp.until(() -> z.exists() && !a.exists()));
        assertEquals("Song Z", AudioFileIO.read(z).getTag().getFirst(FieldKey.TITLE));
        assertEquals("2", AudioFileIO.read(z).getTag().getFirst(FieldKey.TRACK));
        assertEquals("10", AudioFileIO.read(z).getTag().getFirst(FieldKey.TRACK_TOTAL));
        // The library row must now be found under the new path.
        Cursor c = MusicDatabase.getInstance(main).getSongByPathCursor(z.getPath());
        assertTrue(c.moveToFirst());
        c.close();
    }

    /** A field of an mp3 that carries no tag at all reads empty, as the rescan after an edit reads the genre. */
    @Test
    public void fieldOfAnUntaggedMp3ReadsEmpty() throws Exception {
        File a = TestLibrary.track(Files.createTempDirectory("bare").toFile(), "a.mp3", null, null, null, null, 0, 0, null);
        // Strips the tag that TestLibrary.track wrote, leaving an mp3 with no tag at all.
        AudioFileIO.delete(AudioFileIO.read(a));
        TagEditor.getInstance().loadTag(a);
        // Genre is asked for by FieldKey together with "TCON", the ID3v2 genre frame id; with no
        // tag present the expected result is the empty string.
        assertEquals("", TagEditor.getInstance().getTagField(a, FieldKey.GENRE, "TCON"));
    }

    /**
     * Maps a path to its song id and then to a genre name; the edit test polls on it to see the
     * save land in the library.
     */
    private static String songGenre(ActivityMain main, File f) {
        MusicDatabase db = MusicDatabase.getInstance(main);
        return db.getSongGenreName(db.getSongIdByPath(f.getPath()));
    }

    @Test
    public void fetchesLyricsThroughServiceAndStoresThem() throws Exception {
        ActivityMain main = TestApp.start();
        File dir = Files.createTempDirectory("info").toFile();
        File lyricsDir = new File(dir, "lyrics");
        lyricsDir.mkdirs();
        // Only "Song A" gets a lyrics file, named "Artist One - Song A", so track b has nothing to
        // find.
        Files.write(new File(lyricsDir, "Artist One - Song A.txt").toPath(), "la la la".getBytes("UTF-8"));
        File songs = new File(dir, "songs");
        File a = TestLibrary.track(songs, "a.mp3", "Song A", "Artist One", "Album X", "Rock", 1, 2001, null);
        TestLibrary.track(songs, "b.mp3", "Song B", "Artist One", "Album X", "Rock", 2, 2001, null);
        LocalWebServer server = new LocalWebServer(dir, lyricsDir);
        LyricsFetcher.baseUrl = server.getBaseUrl();
        try {
            MusicDatabase db = MusicDatabase.getInstance(main);
            TestLibrary.scan(main, songs, 0);
            open(main, a);
            tapLyrics(main);
            // The stored lyric is the artist-and-title line, a blank line, then the file's text:
            // "Artist One - Song A\n\nla la la".
            assertEquals("Artist One - Song A\n\nla la la", db.getLyrics(db.getSongIdByPath(a.getPath())));

            // A lyric the service does not know is neither stored nor shown.
            main.getFragmentManager().popBackStackImmediate();
            // Opens b's screen after a's has been popped from the back stack.
            open(main, new File(songs, "b.mp3"));
            tapLyrics(main);
            // With no matching file the database keeps null, and the view shows the "no lyrics"
            // string.
            assertEquals(null, db.getLyrics(db.getSongIdByPath(new File(songs, "b.mp3").getPath())));
            assertEquals(main.getString(ResHelper.getStringId("info_track_lyrics_no_lyrics")),
                    ((TextView) main.findViewById(ResHelper.getViewId("info_track_tv_lyrics"))).getText().toString());
        } finally {
            // Runs in finally, so the server is stopped even when an assertion fails.
            server.stop();
        }
    }

    /**
     * Clicking the lyrics text view starts the fetch; the click runs inside TestLibrary.run.
     */
    private static void tapLyrics(final ActivityMain main) {
        TestLibrary.run(main, new Runnable() {
            public void run() {
                main.findViewById(ResHelper.getViewId("info_track_tv_lyrics")).performClick();
            }
        });
    }
}

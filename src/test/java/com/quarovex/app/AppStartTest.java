/*
 * Runs the whole path a user takes at first use. The app starts with its service bound and ready,
 * a scanned track is tapped in the library's song list, playback starts on that track, and the
 * player page then shows its title and artist. A 1280x720 picture of the screen is drawn and
 * written as a PNG under target/. The library list is filled and sorted in the background, so the
 * test idles the looper in bounded loops until each view it needs exists, shows and has rows.
 */
package com.quarovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarovex.audiolibscreen.AudioLibFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The start: the app comes up from ActivityMain with its service bound, plays a track tapped in its library, and a picture of the screen is written to target/. */
@RunWith(RobolectricTestRunner.class)
// the window TestApp lays the screen out in: in a smaller one, the system's own layout pass can shrink the pages as a turn ends, and the turn is lost
@Config(qualifiers = "w1280dp-h720dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsPlaysATrackAndShowsMainScreen() throws Exception {
        // TestApp's fresh-process reset leaves audiolibMode alone, so the mode is set here before
        // start to keep an earlier test's value out.
        ActivityMain.audiolibMode = 0;
        ActivityMain activity = TestApp.start();
        // instance, serviceBound, playerService and playerReady are the static fields a started
        // app must have set, with the service bound through TestApp's binder.
        assertSame(activity, ActivityMain.instance);
        assertTrue(ActivityMain.serviceBound);
        assertNotNull(ActivityMain.playerService);
        assertTrue(ActivityMain.playerReady);

        File dir = Files.createTempDirectory("music").toFile();
        File song = TestLibrary.track(dir, "song.mp3", "Morning Song", "The Players", "First Light", "Pop", 1, 2020, null);
        TestLibrary.scan(activity, dir, 0);
        // Gives the shadow player a 180000 ms length for this file. Without that media info it has
        // no duration to report.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        // the library page, the page before the player: its songs, then a tap on the song plays it
        View root = activity.getWindow().getDecorView();
        TestApp.swipe(activity, true);
        // Swiping right from the player (page 0) lands on index 2, the library page.
        assertEquals(2, ActivityMain.mainPager.getCurrentItem());
        root.findViewById(ResHelper.getViewId("audiolib_ll_btn_songs")).performClick();
        AdapterView list = null;
        // Waits up to 100 × 50 ms for the list to exist and to hold at least 2 entries: a header
        // and the song.
        for (int i = 0; i < 100 && (list == null || list.getCount() < 2); i++) {
            TestApp.idle(50);
            list = AudioLibFragment.listView == null ? null : (AdapterView) AudioLibFragment.listView.getRefreshableView();
        }
        // the list shows once its sort is done (a background task); a finger on it before then reaches no view
        TestApp.until(() -> AudioLibFragment.listView.getRefreshableView().isShown());
        // Layout passes create the list's row views. Until then getChildAt returns nothing to
        // click.
        for (int i = 0; i < 20 && list.getChildCount() == 0; i++) {
            TestApp.layout(activity);
            TestApp.idle(50);
        }
        // Adapter position of the first row past the headers, which is the single song.
        int pos = ((ListView) list).getHeaderViewsCount();
        // getChildAt takes a child index, so the adapter position is offset by the first visible
        // position.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        for (int i = 0; i < 60 && !ActivityMain.playerService.isPlayingState(); i++) {
            TestApp.idle(100);
        }
        assertTrue(ActivityMain.playerService.isPlayingState());
        // The service's current URI must be the scanned file's absolute path, which shows the
        // tapped row chose the track.
        assertEquals(song.getAbsolutePath(), ActivityMain.playerService.getCurrentSoundUri());
        // back to the player, the page after the library
        TestApp.swipe(activity, false);
        assertEquals(0, ActivityMain.mainPager.getCurrentItem());
        TextView title = root.findViewById(ResHelper.getViewId("name_textView"));
        // The title is filled in by posts after playback starts, so the loop idles up to 30 × 100
        // ms for it.
        for (int i = 0; i < 30 && !"Morning Song".contentEquals(title.getText()); i++) {
            TestApp.idle(100);
        }
        assertEquals("Morning Song", title.getText().toString());
        assertEquals("The Players", ((TextView) root.findViewById(ResHelper.getViewId("artist_textView"))).getText().toString());
        // Lays out at 1280x720 first, so the picture below, of the same size, holds the whole
        // screen.
        TestApp.layout(activity);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/main-screen.png");
        // mkdirs makes target/ if it is missing, so the stream can open the file.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // A non-empty file shows the PNG was written.
        assertTrue(out.length() > 0);
    }
}

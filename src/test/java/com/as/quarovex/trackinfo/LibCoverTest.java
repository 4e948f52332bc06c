package com.as.quarovex.trackinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.as.quarovex.audiolib.TagEditor;
import com.as.quarovex.stubs.LocalWebServer;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;
import com.quarovex.app.TestLibrary;
import com.quarovex.dialogs.MenuItem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.id3.ID3v1Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Covers on the track info screen: from the tag, from an image in the track's folder, or none; a new one picked from a web search or the device's images and saved into the tag. */
@RunWith(RobolectricTestRunner.class)
public class LibCoverTest {

    /** A PNG of the given size. */
    static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static String coverInfo(ActivityMain main, File track) throws Exception {
        LibTrackInfoTest.open(main, track);
        for (int i = 0; i < 30 && ((TextView) main.findViewById(ResHelper.getViewId("info_track_tv_cover_info"))).getText().length() == 0; i++) {
            TestApp.idle(100);
        }
        String text = ((TextView) main.findViewById(ResHelper.getViewId("info_track_tv_cover_info"))).getText().toString();
        main.getFragmentManager().popBackStackImmediate();
        TestApp.idle(100);
        return text;
    }

    @Test
    public void coverFromTagFromFolderOrNone() throws Exception {
        ActivityMain main = TestApp.start();
        File root = Files.createTempDirectory("covers").toFile();
        File tagged = TestLibrary.track(new File(root, "one"), "a.mp3", "Song A", "Artist One", "Album X", "Rock", 1, 2001, png(400, 400));
        File inFolder = TestLibrary.track(new File(root, "two"), "b.mp3", "Song B", "Artist Two", "Album Y", "Rock", 1, 2001, null);
        Files.write(new File(root, "two/folder.png").toPath(), png(320, 320));
        File bare = TestLibrary.track(new File(root, "three"), "c.mp3", "Song C", "Artist Three", "Album Z", "Rock", 1, 2001, null);
        TestLibrary.scan(main, root, 0);

        assertTrue(coverInfo(main, tagged), coverInfo(main, tagged).startsWith(main.getString(ResHelper.getStringId("info_track_cover_from_track")) + ": "));
        assertEquals("folder.png: 320x320", coverInfo(main, inFolder));
        assertEquals(main.getString(ResHelper.getStringId("info_track_cover_add_cover")), coverInfo(main, bare));
    }

    /** Lays the screen out (portrait) and draws it, so the pager makes its pages and view animations run. */
    private static void frame(ActivityMain main) {
        TestApp.layout(main, 720, 1280);
        main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
    }

    private static void await(ActivityMain main, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            TestApp.idle(50);
            frame(main);
        }
    }

    /**
     * A person's way to a new cover for a track that has none: its info screen, "choose cover", the picker's tab
     * of that title, a tap on the first image, which flies into the cover slot while its full image loads, then
     * "apply". Returns the grid's item count, the artwork the file's tag holds then and the grid's first item.
     */
    private static Object[] pickCover(final ActivityMain main, File track, String tab) throws Exception {
        LibTrackInfoTest.open(main, track);
        main.findViewById(ResHelper.getViewId("search_cover_add_manual")).performClick();
        await(main, () -> InfoTrackFragment.pager.getAdapter() != null);
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(ResHelper.getViewId("sliding_tabs"))).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (((TextView) strip.getChildAt(i)).getText().toString().equals(tab)) strip.getChildAt(i).performClick();
        }
        final TrackCoverFragment page = (TrackCoverFragment) InfoTrackFragment.pagerItems.get(InfoTrackFragment.pager.getCurrentItem()).fragment;
        await(main, () -> page.gridView.getAdapter() != null && ((ImageSearcher.ImageResult) page.gridView.getAdapter().getItem(0)).thumbnail != null);
        int count = page.gridView.getAdapter().getCount();
        Object first = page.gridView.getAdapter().getItem(0);
        page.gridView.performItemClick(page.gridView.getChildAt(0), 0, 0);
        await(main, () -> !InfoTrackFragment.coverAccepted && InfoTrackFragment.pendingRequest == null);
        TestLibrary.run(main, new Runnable() {
            public void run() {
                main.findViewById(ResHelper.getViewId("search_cover_apply")).performClick();
            }
        });
        final String fromTrack = main.getString(ResHelper.getStringId("info_track_cover_from_track"));
        // The screen reads the cover back from the file's tag once it is saved.
        await(main, () -> ((TextView) main.findViewById(ResHelper.getViewId("info_track_tv_cover_info"))).getText().toString().startsWith(fromTrack));
        return new Object[]{count, AudioFileIO.read(track).getTag().getFirstArtwork(), first};
    }

    private static BufferedImage image(Artwork art) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(art.getBinaryData()));
    }

    @Test
    public void searchesCoversThroughServerAndSavesTheChosenOneIntoTheTag() throws Exception {
        ActivityMain main = TestApp.start();
        File a = TestLibrary.track(new File(Environment.getExternalStorageDirectory(), "music"), "a.mp3", "Song A", "Artist One", "Album X", "Rock", 1, 2001, null);
        TestLibrary.scan(main, a.getParentFile(), 0);
        TestLibrary.grantStorage(main);
        File images = Files.createTempDirectory("web").toFile();
        Files.write(new File(images, "artist one - song a.png").toPath(), png(500, 400));
        Files.write(new File(images, "artist one - song a small.png").toPath(), png(100, 100));
        Files.write(new File(images, "other.png").toPath(), png(400, 400));
        LocalWebServer server = new LocalWebServer(images, images);
        ImageSearcher.searchBaseUrl = server.getBaseUrl();
        try {
            Object[] picked = pickCover(main, a, main.getString(ResHelper.getStringId("info_track_cover_go_header")));
            // The page lists the two images named after the track; the small one (a side of 200 or less) is dropped.
            assertEquals(1, picked[0]);
            // The full image, cropped to a square, is what the tag now holds.
            assertEquals(400, image((Artwork) picked[1]).getWidth());
            assertEquals(400, image((Artwork) picked[1]).getHeight());
        } finally {
            server.stop();
        }
    }

    /** A page with no results gives an empty list, and so does a page that keeps coming cut short (no closing html tag). */
    @Test
    public void searchPageWithNoResultsOrCutShortGivesAnEmptyList() throws Exception {
        ActivityMain main = TestApp.start();
        File images = Files.createTempDirectory("web").toFile();
        Files.write(new File(images, "artist one - song a.png").toPath(), png(400, 300));
        LocalWebServer server = new LocalWebServer(images, images);
        ImageSearcher.searchBaseUrl = server.getBaseUrl();
        final ArrayList<ArrayList> found = new ArrayList<ArrayList>();
        try {
            ImageSearcher searcher = ImageSearcher.getInstance(main);
            searcher.setCallback(new ImageSearcher.ResultCallback() {
                public void onImagesFound(ArrayList results) {
                    found.add(results);
                }
            });
            searcher.startSearch("Nobody - Nothing");
            for (int i = 0; i < 200 && found.isEmpty(); i++) TestApp.idle(50);
            assertEquals(0, found.get(0).size());

            HttpServer cutShort = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            cutShort.createContext("/", exchange -> {
                byte[] page = "<html><body>".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
            });
            cutShort.start();
            ImageSearcher.searchBaseUrl = "http://127.0.0.1:" + cutShort.getAddress().getPort();
            found.clear();
            try {
                searcher.startSearch("Artist One - Song A");
                for (int i = 0; i < 200 && found.isEmpty(); i++) TestApp.idle(50);
                assertEquals(0, found.get(0).size());
            } finally {
                cutShort.stop(0);
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void picksCoverFromDeviceImages() throws Exception {
        ActivityMain main = TestApp.start();
        File root = Environment.getExternalStorageDirectory();
        File a = TestLibrary.track(new File(root, "music"), "a.mp3", "Song A", "Artist One", "Album X", "Rock", 1, 2001, null);
        new File(root, "pictures").mkdirs();
        Files.write(new File(root, "pictures/photo.png").toPath(), png(640, 480));
        TestLibrary.scan(main, root, 0);
        TestLibrary.grantStorage(main);
        Object[] picked = pickCover(main, a, main.getString(ResHelper.getStringId("info_track_cover_fs_header")));
        assertEquals(1, picked[0]);
        assertEquals(480, image((Artwork) picked[1]).getWidth());
        // A photo this large is not its own thumbnail.
        assertEquals(null, ((ImageSearcher.ImageResult) picked[2]).thumbUrl);
    }

    /** Tapping the cover opens its options menu; its "delete" row must take the artwork out of the file's tag, not start a web search. */
    @Test
    public void coverMenuDeleteRemovesArtworkFromTheTag() throws Exception {
        final ActivityMain main = TestApp.start();
        final File a = TestLibrary.track(new File(Environment.getExternalStorageDirectory(), "music"), "a.mp3", "Song A", "Artist One", "Album X", "Rock", 1, 2001, png(400, 400));
        TestLibrary.scan(main, a.getParentFile(), 0);
        TestLibrary.grantStorage(main);
        assertTrue(AudioFileIO.read(a).getTag().getFirstArtwork() != null);
        LibTrackInfoTest.open(main, a);
        frame(main);
        View cover = main.findViewById(ResHelper.getViewId("info_track_iv_album"));
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
        // The menu opens once the cover's scale-out animation has played.
        await(main, () -> main.getSupportFragmentManager().findFragmentByTag("fragment_info_track_cover") != null);
        DialogFragment options = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_info_track_cover");
        ListView menu = (ListView) options.getDialog().findViewById(ResHelper.getViewId("dialog_long_click_lv"));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getActionId() == ResHelper.getStringId("info_track_cover_delete")) {
                menu.performItemClick(null, i, i);
            }
        }
        await(main, () -> AudioFileIO.read(a).getTag().getFirstArtwork() == null);
        assertFalse(InfoTrackFragment.autoGoogle);
    }

    /** A cover save keeps the track it was started for, though another track is shown by the time it runs. */
    @Test
    public void coverSaveKeepsItsTrack() throws Exception {
        final ActivityMain main = TestApp.start();
        File dir = new File(Environment.getExternalStorageDirectory(), "music");
        File a = TestLibrary.track(dir, "a.mp3", "Song A", "Artist One", "Album X", "Rock", 1, 2001, null);
        File b = TestLibrary.track(dir, "b.mp3", "Song B", "Artist One", "Album X", "Rock", 2, 2001, null);
        TestLibrary.scan(main, dir, 0);
        LibTrackInfoTest.open(main, a);
        byte[] cover = png(300, 300);
        final SaveCoverTask save = new SaveCoverTask(null, BitmapFactory.decodeByteArray(cover, 0, cover.length));
        InfoTrackFragment.file = b.getPath();
        TestLibrary.run(main, () -> save.execute());
        assertTrue(AudioFileIO.read(a).getTag().getFirstArtwork() != null);
        assertEquals(null, AudioFileIO.read(b).getTag().getFirstArtwork());
    }

    /** Deleting the cover of an mp3 that has only an ID3v1 tag (which holds no artwork) still ends and calls back. */
    @Test
    public void artworkDeleteOnId3v1OnlyMp3CallsBack() throws Exception {
        TestApp.start();
        File a = TestLibrary.track(Files.createTempDirectory("v1").toFile(), "a.mp3", "Song A", "Artist One", "Album X", "Rock", 1, 2001, null);
        MP3File mp3 = new MP3File(a);
        mp3.setID3v2Tag(null);
        mp3.setID3v1Tag(new ID3v1Tag());
        mp3.commit();
        assertFalse(new MP3File(a).hasID3v2Tag());
        final boolean[] called = {false};
        TagEditor.getInstance().removeArtworkAsync(a, () -> called[0] = true);
        assertTrue(TestApp.until(() -> called[0]));
    }
}

package com.as.quarovex.trackinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.as.quarovex.stubs.LocalWebServer;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;
import com.quarovex.app.TestLibrary;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Covers on the track info screen: from the tag, from an image in the track's folder, or none. */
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

    @Test
    public void searchesCoversThroughServerAndFindsNoneForUnknownWords() throws Exception {
        ActivityMain main = TestApp.start();
        File images = Files.createTempDirectory("web").toFile();
        Files.write(new File(images, "artist one - song a.png").toPath(), png(400, 300));
        Files.write(new File(images, "artist one - song a small.png").toPath(), png(100, 100));
        Files.write(new File(images, "other.png").toPath(), png(400, 400));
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
            searcher.startSearch("Artist One - Song A");
            for (int i = 0; i < 100 && found.isEmpty(); i++) TestApp.idle(50);
            assertEquals(1, found.size());
            // The small image is dropped (a side of 200 or less); the other's sizes come from the page.
            assertEquals(1, found.get(0).size());
            ImageSearcher.ImageResult r = (ImageSearcher.ImageResult) found.get(0).get(0);
            assertTrue(r.fullUrl, r.fullUrl.startsWith(server.getBaseUrl() + "/images/artist"));
            assertEquals(400, r.width);
            assertEquals(300, r.height);
            assertEquals("png", r.mimeType);

            searcher.startSearch("Nobody - Nothing");
            for (int i = 0; i < 100 && found.size() < 2; i++) TestApp.idle(50);
            assertEquals(0, found.get(1).size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void picksCoverFromDeviceImages() throws Exception {
        ActivityMain main = TestApp.start();
        File root = Files.createTempDirectory("device").toFile();
        File a = TestLibrary.track(new File(root, "music"), "a.mp3", "Song A", "Artist One", "Album X", "Rock", 1, 2001, null);
        new File(root, "pictures").mkdirs();
        Files.write(new File(root, "pictures/photo.png").toPath(), png(640, 480));
        TestLibrary.provide(root);
        final ArrayList<ArrayList> found = new ArrayList<ArrayList>();
        ImageSearcher searcher = ImageSearcher.getInstance(main);
        searcher.setListener(new ImageSearcher.ListCallback() {
            public void onImagesFound(ArrayList images) {
                found.add(images);
            }
        });
        searcher.loadLocalImages();
        for (int i = 0; i < 100 && found.isEmpty(); i++) TestApp.idle(50);
        assertEquals(1, found.get(0).size());
        ImageSearcher.ImageResult r = (ImageSearcher.ImageResult) found.get(0).get(0);
        assertEquals("file://" + new File(root, "pictures/photo.png").getPath(), r.fullUrl);
        assertEquals(640, r.width);
    }
}

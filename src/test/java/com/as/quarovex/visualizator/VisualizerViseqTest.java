/*
 * Plays a short asset through the player service and checks that each of the three visualizer
 * styles turns Visualizer captures into pixels. startPlaying copies the asset to a file, gives it
 * a one-minute duration in ShadowMediaPlayer, queues it and starts playback. capture reaches the
 * service's static Visualizer by reflection and feeds it synthetic waveform and FFT data through
 * ShadowVisualizer. drawn lays the screen out, feeds ten captures and renders the view into a
 * bitmap. drawsCaptures compares a quiet picture with a loud one. Native graphics mode makes
 * drawing produce real pixels to count.
 */
package com.as.quarovex.visualizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.view.View;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.player.UpdateService;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

/** The player's visualizer: the service's capture data drawn in each of the three styles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class VisualizerViseqTest {

    /** Starts the app, grants the recording permission the visualizer needs and plays one track. */
    ActivityMain startPlaying() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        serviceVisualizer().set(null, null); // a Visualizer left by an earlier test in this JVM belongs to its service
        ActivityMain main = TestApp.start();
        File dir = new File(main.getCacheDir(), "tracks");
        dir.mkdirs();
        File song = new File(dir, "song.mp3");
        try (InputStream in = main.getAssets().open("point1sec.mp3")) {
            Files.copy(in, song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // MediaInfo(60000, 0) means a 60 s duration and no preparation delay, so the track stays
        // playing through the test whatever the asset's real length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        UpdateService service = ActivityMain.playerService;
        // One-entry parallel arrays build a queue holding only this track.
        service.setQueue(new String[] {song.getPath()}, new String[] {"Album"}, new String[] {"Title"},
                new String[] {"Artist"}, new String[] {""}, new long[] {1}, new int[] {0});
        // Settles between the queue and play commands because the service drops a command that
        // follows another within a second.
        settle();
        service.playTrack(0, 0);
        settle();
        assertTrue(service.isPlayingState());
        return main;
    }

    /** The service drops a command within a second (wall clock) of the last one; a person waits, then the looper runs. */
    static void settle() throws InterruptedException {
        // Real time must pass because the service measures the gap on the wall clock; the eight
        // idles then give 800 ms of looper time to queued work.
        Thread.sleep(1100);
        for (int i = 0; i < 8; i++) TestApp.idle(100);
    }

    /**
     * The Visualizer is a static field of ServicePlayer, so get(null) and set(null, null) need no
     * instance.
     */
    static Field serviceVisualizer() throws Exception {
        Field f = Class.forName("com.quarovex.player.ServicePlayer").getDeclaredField("visualizer");
        f.setAccessible(true);
        return f;
    }

    /** Feeds a capture to the service's Visualizer the way the platform does: through its capture listener. */
    static void capture(final int level) throws Exception {
        Visualizer visualizer = (Visualizer) serviceVisualizer().get(null);
        assertNotNull("the service's visualizer", visualizer);
        if (visualizer.getCaptureSize() == 0) {
            // A device captures 1024 bytes by default; the shadow starts with none.
            visualizer.setEnabled(false);
            visualizer.setCaptureSize(1024);
            visualizer.setEnabled(true);
        }
        ShadowVisualizer shadow = Shadow.extract(visualizer);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // Waveform bytes are unsigned around 128, a sine with a period of about 50 samples
                // scaled by level. Level 100 swings from 28 to 228; level 5 only from 123 to 133.
                for (int i = 0; i < waveform.length; i++) waveform[i] = (byte) (128 + level * Math.sin(i / 8.0));
                return Visualizer.SUCCESS;
            }

            @Override
            public int getFft(byte[] fft) {
                // FFT bytes fall in steps over each block of 40 and then repeat. Level 100 gives
                // 100, 99 down to 61; level 5 gives 5 down to 4, since integer division drops the
                // rest.
                for (int i = 0; i < fft.length; i++) fft[i] = (byte) (level - (i % 40) * level / 100);
                return Visualizer.SUCCESS;
            }
        });
        // Delivers the data through the capture listener the service registered.
        shadow.triggerDataCapture();
    }

    /** Lays out the screen, feeds captures of the given level for a few frames and draws the visualizer into a bitmap. */
    static Bitmap drawn(ActivityMain main, VisualizerViewer view, int level) throws Exception {
        // The player's panels settle on their own threads; lay out until the visualizer has its size.
        for (int i = 0; i < 30 && (view.getWidth() == 0 || view.getHeight() == 0) || i == 0; i++) {
            TestApp.idle(100);
            TestApp.layout(main, 720, 1280);
        }
        // Ten captures with idles between them, so the picture reflects this level rather than the
        // one the previous call fed.
        for (int i = 0; i < 10; i++) {
            capture(level);
            TestApp.idle(100);
        }
        // The bitmap takes the view's size; createBitmap throws if a side is still zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws at two capture levels: the pictures differ, and the louder one paints many pixels. */
    static void drawsCaptures(ActivityMain main, VisualizerViewer view) throws Exception {
        // Level 5 is near silence and 100 is loud; the pictures must differ, so the view is not
        // drawing a fixed image.
        Bitmap quiet = drawn(main, view, 5);
        Bitmap bitmap = drawn(main, view, 100);
        assertFalse(bitmap.sameAs(quiet));
        int count = 0;
        // Samples every other pixel in both directions, a quarter of the area, counting those with
        // non-zero alpha.
        for (int x = 0; x < bitmap.getWidth(); x += 2)
            for (int y = 0; y < bitmap.getHeight(); y += 2)
                if (alpha(bitmap.getPixel(x, y)) != 0) count++;
        assertTrue("painted " + count, count > 100);
    }

    static int alpha(int c) {
        // The unsigned shift keeps the top byte as 0 to 255; e.g. 0x80FFFFFF gives 128.
        return c >>> 24;
    }

    @Test
    public void threeStylesDrawTheCaptureData() throws Exception {
        ActivityMain main = startPlaying();
        TestApp.inTrial();
        VisualizerViewer view = FragmentPlayer.instance.visualizer;
        // Starts from the first style, whatever an earlier run left in the service.
        ActivityMain.playerService.setVisualizerTab(0);
        // reattach makes the view take the tab just set in the service, as the visStyle assert
        // confirms.
        view.reattach();
        assertEquals(0, view.visStyle);
        drawsCaptures(main, view);
        // Each click on the player's visualizer moves to the next style, 0 to 1 to 2.
        FragmentPlayer.visualizerLayout.performClick();
        TestApp.idle(300);
        assertEquals(1, view.visStyle);
        drawsCaptures(main, view);
        FragmentPlayer.visualizerLayout.performClick();
        TestApp.idle(300);
        assertEquals(2, view.visStyle);
        drawsCaptures(main, view);
    }
}

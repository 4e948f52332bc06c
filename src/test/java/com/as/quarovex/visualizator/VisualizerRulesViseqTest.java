/*
 * Checks, under Robolectric on a 720x1280 screen, how visualizer presets are stored and read back.
 * It covers three cases: a multi-wave preset written by the player service and parsed by
 * VisualizerPreset, a spectrum preset stored without the 0x40 bit when paid, and the bar renderer
 * taking a single colour. SpectrumSettings holds its values in static fields shared with the app
 * and with other tests. So snapshot() joins them into one string for comparison, and the
 * one-colour test restores the flags it changes in a finally block. The paid test reuses open and
 * leave from VisualizerSettingsViseqTest to drive the settings screen as a user would.
 */
package com.as.quarovex.visualizator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.TestApp;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.player.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the visualizer presets rest on: how presets are stored and read back, and the unpaid flag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class VisualizerRulesViseqTest {

    /** A multi-wave preset saved through the service reads back into the same VisualizerPreset fields. */
    @Test
    public void wavePresetStoredByServiceReadsBackField(
    ) throws Exception {
        TestApp.start();
        UpdateService service = ActivityMain.playerService;
        // Five distinct colours, so assertArrayEquals catches any reordering or truncation in the
        // stored record.
        int[] colors = {0xFF102030, 0xFF405060, 0xFF708090, 0xFFA0B0C0, 0xFFD0E0F0};
        // The boolean arguments alternate true and false, so swapping two neighbouring flag slots
        // would fail one of the asserts below. By those asserts, the arguments after the colours
        // are plume enabled, plume colour, shadow enabled, shadow colour, peaks, filled and darken
        // art.
        service.saveWavePreset("Mine", colors, true, 0xFF112233, false, 0xFF445566, true, false, true);
        // The preset is rebuilt from what the service stored under the name, so each assert below
        // checks one slot of that record.
        VisualizerPreset preset = new VisualizerPreset(service.getWavePresetSettings("Mine"));
        assertEquals("Mine", preset.name);
        assertArrayEquals(colors, preset.colors);
        assertTrue(preset.plumeColorEnabled);
        assertEquals(0xFF112233, preset.plumeColor);
        assertFalse(preset.shadowColorEnabled);
        assertEquals(0xFF445566, preset.shadowColor);
        assertTrue(preset.hasPeaks);
        assertFalse(preset.filled);
        assertTrue(preset.darkenArt);
        // A record of another length is not read at all.
        assertNull(new VisualizerPreset(new String[] {"Short"}).name);
    }

    /**
     * Joins the SpectrumSettings statics into one string so a single assertEquals compares them
     * all. Colours go through Arrays.toString, so contents are compared, not the array reference.
     * The five useColor flags run together without spaces, e.g. truefalsefalsefalsefalse.
     */
    static String snapshot() {
        return SpectrumSettings.gradientStub + " " + SpectrumSettings.gradientSpacing + " " + SpectrumSettings.rectLine + " "
                + SpectrumSettings.rectEnabled + " " + SpectrumSettings.columns + " " + java.util.Arrays.toString(SpectrumSettings.colors)
                + " " + SpectrumSettings.alpha + " " + SpectrumSettings.hasPicture + " " + SpectrumSettings.useColor1 + SpectrumSettings.useColor2
                + SpectrumSettings.useColor3 + SpectrumSettings.useColor4 + SpectrumSettings.useColor5;
    }

    /**
     * Paid, a chosen spectrum preset is stored without the 0x40 flag, and the bar renderer reads
     * from the preset's row the same settings the settings tab wrote when it was left.
     */
    @Test
    public void paidPresetIsUnflaggedAndRendererReadsWhatSettingsWrote() throws Exception {
        ActivityMain main = TestApp.start();
        // Trial first and then paid, so the position stored on leaving is expected without the
        // 0x40 bit the unpaid settings test sees.
        TestApp.inTrial();
        ActivityMain.purchaseManager.setPaid(true);
        VisualizerSettingsFragment settings = VisualizerSettingsViseqTest.open(main);
        SpectrumSettingsFragment spectrum = (SpectrumSettingsFragment) ((VisualizerSettingsFragment.TabEntry) settings.tabs.get(0)).fragment;
        // The spectrum preset opens on row 1, so three presses of next land on row 4, the position
        // asserted after leaving.
        for (int i = 0; i < 3; i++) {
            spectrum.getView().findViewById(com.quarovex.app.ResHelper.getViewId("viz_next")).performClick();
            TestApp.idle(200);
        }
        // Leaving writes the chosen preset's settings into SpectrumSettings and the service, so
        // the snapshot is taken only after it.
        VisualizerSettingsViseqTest.leave(main, settings);
        assertEquals(4, ActivityMain.playerService.getVisualizerPosition(0));
        String written = snapshot();
        // The statics are spoiled here, so the snapshot can match again only if loadSettings
        // restores them from the preset row.
        SpectrumSettings.columns = -1;
        SpectrumSettings.colors = new int[6];
        // Moves the stored moment of leaving back by 61 s, past the one-minute preview window the
        // unpaid test waits out.
        SpectrumSettingsFragment.pauseTime -= 61000;
        // Marks the player fragment loaded for this load; the flag is cleared at the end so the
        // shared service is left as found.
        ActivityMain.playerService.setFragmentFlag(true);
        VisualizerViewer viewer = new VisualizerViewer(main, null);
        viewer.player = ActivityMain.playerService;
        new VisualizerBars(main).loadSettings(viewer);
        // Equal strings mean columns, colours, alpha, picture and colour flags all came back from
        // the row, not -1 and zeros.
        assertEquals(written, snapshot());
        ActivityMain.playerService.setFragmentFlag(false);
    }

    /** The bar renderer takes a palette of one enabled colour and no picture. */
    @Test
    public void barsApplyWithOneColour() throws Exception {
        ActivityMain main = TestApp.start();
        // These flags are statics shared across tests; they are saved here so the finally block
        // can restore them even if applyState throws.
        boolean[] kept = {SpectrumSettings.useColor1, SpectrumSettings.useColor2, SpectrumSettings.useColor3,
                SpectrumSettings.useColor4, SpectrumSettings.useColor5, SpectrumSettings.hasPicture};
        try {
            SpectrumSettings.useColor1 = true;
            // Only the first colour stays on, giving a palette of one entry.
            SpectrumSettings.useColor2 = SpectrumSettings.useColor3 = SpectrumSettings.useColor4 = SpectrumSettings.useColor5 = false;
            SpectrumSettings.hasPicture = false;
            VisualizerBars bars = new VisualizerBars(main);
            // A 720 by 300 size is given before applyState; the test has no asserts, so it passes
            // if nothing throws.
            bars.setSize(720, 300);
            bars.applyState(true);
        } finally {
            SpectrumSettings.useColor1 = kept[0];
            SpectrumSettings.useColor2 = kept[1];
            SpectrumSettings.useColor3 = kept[2];
            SpectrumSettings.useColor4 = kept[3];
            SpectrumSettings.useColor5 = kept[4];
            SpectrumSettings.hasPicture = kept[5];
        }
    }
}

/*
 * Drives the visualizer settings screen as a user does: a long click on the player's visualizer
 * opens it, tab and arrow clicks change presets, and a back-stack pop leaves it. open and leave
 * are static so VisualizerRulesViseqTest can reuse them. Every click is followed by TestApp.idle
 * so posted work runs before the next assert. One test follows an unpaid spectrum choice through
 * its flagged stored position, the one-minute preview and the revert. The others delete while on
 * the Manual row and redraw the multi-wave preview at two widths.
 */
package com.as.quarovex.visualizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.preference.PreferenceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The visualizer settings: three tabs with their presets, and the unpaid preview of a chosen preset. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class VisualizerSettingsViseqTest {

    /**
     * Opens the settings and returns the fragment found under its tag, or null if none was added.
     * The second idle lets work posted by the forced 720x1280 layout run.
     */
    static VisualizerSettingsFragment open(ActivityMain main) {
        FragmentPlayer.visualizerLayout.performLongClick();
        TestApp.idle(500);
        TestApp.layout(main, 720, 1280);
        TestApp.idle(300);
        return (VisualizerSettingsFragment) main.getFragmentManager().findFragmentByTag("mVisualizerSettingsActivity");
    }

    /** Leaves the settings by back. */
    static void leave(ActivityMain main, VisualizerSettingsFragment settings) throws Exception {
        // Robolectric's Activity.onBackPressed only finishes, so the stack is popped as the platform does.
        main.getFragmentManager().popBackStackImmediate();
        // Frames are paused in tests, so the exit animator is run to its end here.
        java.lang.reflect.Method animating = android.app.Fragment.class.getDeclaredMethod("getAnimatingAway");
        // The exit animator is reached through this non-public Fragment method; the cast below
        // expects leaving to have started one.
        animating.setAccessible(true);
        ((android.animation.Animator) animating.invoke(settings)).end();
        // Idles so the work that leaving triggers has run before callers read the stored
        // positions.
        TestApp.idle(500);
    }

    /**
     * Visits the tabs, picks row 3 in the oscilloscope and multi-wave preset lists, and moves the
     * spectrum preset from row 1 to 2 while unpaid. It then checks that the flagged position is
     * stored and reverts to 1 after the preview minute.
     */
    @Test
    public void threeTabsAndUnpaidPresetPreview() throws Exception {
        ActivityMain main = TestApp.start();
        TestApp.inTrial();
        VisualizerSettingsFragment settings = open(main);
        assertNotNull(settings);
        // Opening the settings reloads the player fragment, whose teardown marks it loaded; unpaid it is not.
        ActivityMain.playerService.setFragmentFlag(false);
        ViewPager pager = settings.getView().findViewById(ResHelper.getViewId("viewpager"));
        // The tab buttons are the children of sliding_tabs' first child, one per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) settings.getView().findViewById(ResHelper.getViewId("sliding_tabs"))).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        // Counting down visits tab 2 first, so each click really switches pages instead of landing
        // on the tab already shown.
        for (int tab = 2; tab >= 0; tab--) {
            strip.getChildAt(tab).performClick();
            TestApp.idle(300);
            assertEquals(tab, pager.getCurrentItem());
            if (tab > 0) {
                // The oscilloscope and multi-wave tabs pick a preset from their preset bar's list.
                android.support.v4.app.Fragment page = ((VisualizerSettingsFragment.TabEntry) settings.tabs.get(tab)).fragment;
                page.getView().findViewById(ResHelper.getViewId("spinner_tv")).performClick();
                TestApp.idle(300);
                android.widget.ListView list = com.as.quarovex.equalizer.EqualizerViseqTest.findList(
                        ShadowDialog.getLatestDialog().getWindow().getDecorView());
                // Row 3 is clicked with the adapter's own view for it, position and id both 3, as
                // a ListView passes them.
                list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
                TestApp.idle(300);
                PresetPanel panel = page instanceof OscilloscopeSettingsFragment
                        ? ((OscilloscopeSettingsFragment) page).presetPanel : ((MultiWaveSettingsFragment) page).presetPanel;
                // Both the panel's selected index and the spinner's label must follow the pick.
                assertEquals(3, panel.selectedIndex);
                assertEquals(list.getAdapter().getItem(3), ((android.widget.TextView) page.getView().findViewById(ResHelper.getViewId("spinner_tv"))).getText().toString());
            }
        }
        SpectrumSettingsFragment spectrum = (SpectrumSettingsFragment) ((VisualizerSettingsFragment.TabEntry) settings.tabs.get(0)).fragment;
        // The spectrum preset starts on row 1, and one press of next moves it to 2.
        assertEquals(1, spectrum.spinnerPos);
        spectrum.getView().findViewById(ResHelper.getViewId("viz_next")).performClick();
        TestApp.idle(300);
        assertEquals(2, spectrum.spinnerPos);

        leave(main, settings);
        // Unpaid, position 2 is stored with the 0x40 bit set, i.e. 66, both in the preference
        // cache and in the service; 1 is only the default when the key is missing.
        assertEquals(2 | 0x40, PreferenceCache.getInstance(main).getInt("vs_settings_position", 1));
        assertEquals(2 | 0x40, ActivityMain.playerService.getVisualizerPosition(0));
        // The preview minute is measured on the wall clock: the test moves the moment of leaving back by it.
        SpectrumSettingsFragment.pauseTime -= 61000;
        // 61 s of app time lets the preview timer fire: it shows the pro-only toast and puts the
        // service back on position 1.
        TestApp.idle(61000);
        assertEquals(main.getString(ResHelper.getStringId("dialog_pro_only_visualiser")), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ActivityMain.playerService.getVisualizerPosition(0));
    }

    /** Delete with the Manual row (the first) shown stays on the first row of the reloaded list, which still holds Default. */
    @Test
    public void deleteOnManualStaysOnFirstRow() throws Exception {
        ActivityMain main = TestApp.start();
        TestApp.inTrial();
        VisualizerSettingsFragment settings = open(main);
        SpectrumSettingsFragment spectrum = (SpectrumSettingsFragment) ((VisualizerSettingsFragment.TabEntry) settings.tabs.get(0)).fragment;
        // Steps back until row 0, whatever row the settings opened on.
        while (spectrum.spinnerPos > 0) {
            spectrum.getView().findViewById(ResHelper.getViewId("viz_previous")).performClick();
            TestApp.idle(300);
        }
        assertEquals("Manual", spectrum.preNames[0]);
        // Deleting while on Manual must leave spinnerPos at 0, and the reloaded names still
        // include Default.
        spectrum.getView().findViewById(ResHelper.getViewId("viz_delete_settings")).performClick();
        TestApp.idle(300);
        assertEquals(0, spectrum.spinnerPos);
        assertTrue(java.util.Arrays.asList(spectrum.preNames).contains("Default"));
    }

    /** The multi-wave preview draws at one width and again after it is laid out wider. */
    @Test
    public void multiWavePreviewDrawsAfterWidening() throws Exception {
        ActivityMain main = TestApp.start();
        TestApp.inTrial();
        VisualizerSettingsFragment settings = open(main);
        ViewGroup strip = (ViewGroup) ((ViewGroup) settings.getView().findViewById(ResHelper.getViewId("sliding_tabs"))).getChildAt(0);
        strip.getChildAt(2).performClick();
        TestApp.idle(300);
        View wave = ((MultiWaveSettingsFragment) ((VisualizerSettingsFragment.TabEntry) settings.tabs.get(2)).fragment).waveView;
        // One 1280x300 bitmap is large enough for both passes.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1280, 300, android.graphics.Bitmap.Config.ARGB_8888));
        // Measured, laid out and drawn at 400 and then 1280 wide, so the view must draw again
        // after its size grows. There are no asserts, so an exception is the failure.
        for (int width : new int[] {400, 1280}) {
            wave.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            wave.layout(0, 0, width, 300);
            wave.draw(canvas);
        }
    }
}

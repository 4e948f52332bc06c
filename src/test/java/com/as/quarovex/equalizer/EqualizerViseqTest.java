/*
 * Robolectric UI tests of the equalizer screen at a fixed 720 by 1280 configuration, driven by
 * synthetic touches and clicks. Results are checked against the player service's private fields,
 * read by reflection, and its Equalizer and BassBoost effects. Each test opens the screen through
 * the main menu handler and lays it out first. The tests cover the enable toggle and each control,
 * stepping through, picking, saving and deleting presets, and settings kept across reopening.
 */
package com.as.quarovex.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The equalizer screen opened from the main menu, driving the service's audio effects. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class EqualizerViseqTest {

    static EqualizerFragment open(ActivityMain activity) {
        ActivityMain.handleMenuItemClick(activity, null, null, 1, 1);
        TestApp.idle(500);
        // The layout after the menu call gives the seek bars a size, so drag's fractions map to
        // points inside them.
        TestApp.layout(activity, 720, 1280);
        TestApp.idle(300);
        return (EqualizerFragment) activity.getFragmentManager().findFragmentById(ResHelper.getViewId("main_container"));
    }

    /** Touches a view at the given fraction of its width and height, moves there and lifts. */
    static void drag(View view, float fx, float fy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() * fx, y = view.getHeight() * fy;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving one pixel out and back sends move events while the lift still happens at the
        // touch point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.idle(300);
    }

    static Object serviceField(String name) throws Exception {
        // getDeclaredField sees only fields declared on the service's own class, not inherited
        // ones.
        Field f = TestApp.service.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(TestApp.service);
    }

    @Test
    public void toggleBandBassTrebleBalanceReachServiceEffects() throws Exception {
        ActivityMain activity = TestApp.start();
        EqualizerFragment eq = open(activity);
        Equalizer equalizer = (Equalizer) serviceField("equalizer");
        BassBoost bass = (BassBoost) serviceField("bassBoost");
        boolean was = eq.equalizerEnabledFlag;
        activity.findViewById(ResHelper.getViewId("eq_true_false")).performClick();
        TestApp.idle(300);
        // The first click must flip the service flag; if it was on, a second click turns it back
        // on so the rest runs enabled.
        assertEquals(!was, (Boolean) serviceField("equalizerEnabled"));
        if (was) {
            activity.findViewById(ResHelper.getViewId("eq_true_false")).performClick();
            TestApp.idle(300);
        }
        assertTrue((Boolean) serviceField("equalizerEnabled"));

        // bandSeekBar2 drives band 0; a touch near the top, at a tenth of the height, raises it
        // above 200.
        drag(eq.bandSeekBar2, 0.5f, 0.1f);
        short low = equalizer.getBandLevel((short) 0);
        assertTrue("band 1 raised: " + low, low > 200);

        drag(eq.bassSeekBar, 0.6f, 0.5f);
        // The bass bar's progress reaches BassBoost unchanged, as its rounded strength shows.
        assertEquals(eq.bassSeekBar.getProgress(), bass.getRoundedStrength());
        assertTrue(bass.getRoundedStrength() > 0);

        short top = equalizer.getBandLevel((short) 4);
        drag(eq.heightSeekBar, 0.8f, 0.5f);
        // Treble is checked through band 4 rising above the level read before the drag.
        assertTrue("treble lifts the top band", equalizer.getBandLevel((short) 4) > top);

        drag(eq.balanceSeekBar, 0.0f, 0.5f);
        // A touch at the left edge gives progress 0, shown as -5.
        assertEquals(0, eq.balanceSeekBar.getProgress());
        assertEquals("-5", eq.balanceValueText.getText().toString());

        activity.findViewById(ResHelper.getViewId("eq_true_false")).performClick();
        TestApp.idle(300);
        assertFalse((Boolean) serviceField("equalizerEnabled"));
        // Turning the equalizer off zeroes band 0 and the bass strength on the effects.
        assertEquals(0, equalizer.getBandLevel((short) 0));
        assertEquals(0, bass.getRoundedStrength());
    }

    static void click(ActivityMain activity, String id) {
        activity.findViewById(ResHelper.getViewId(id)).performClick();
        TestApp.idle(300);
    }

    static String shown(EqualizerFragment eq) {
        return eq.presetNameText.getText().toString();
    }

    @Test
    public void presetsStepPickSaveAndDelete() throws Exception {
        ActivityMain activity = TestApp.start();
        EqualizerFragment eq = open(activity);
        click(activity, "spinner_tv");
        android.widget.ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The Rock row is found by its index in presetNames, so the test does not depend on the
        // list's order.
        int rock = java.util.Arrays.asList(eq.presetNames).indexOf("Rock");
        list.performItemClick(list.getAdapter().getView(rock, null, list), rock, rock);
        TestApp.idle(300);
        assertEquals("Rock", shown(eq));
        assertEquals(1265, eq.bandSeekBar2.getProgress());
        // Picking a row also closes the preset dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(activity, "eq_next");
        assertEquals(eq.presetNames[rock + 1], shown(eq));
        assertEquals(eq.presetCursor.getInt(eq.presetCursor.getColumnIndex("EQ_1")), eq.bandSeekBar2.getProgress());
        // Levels reach the service as progress minus 1000 plus 50; for example, progress 1265
        // would give 315.
        assertEquals(eq.bandSeekBar2.getProgress() - 1000 + 50, ((short[]) serviceField("equalizerBands"))[0]);
        click(activity, "eq_previous");
        assertEquals("Rock", shown(eq));
        assertEquals(1265, eq.bandSeekBar2.getProgress());

        ActivityMain.playerService.setFragmentFlag(true); // saving presets is a pro feature (unpaid: DlgDialogsTest)
        drag(eq.bandSeekBar3, 0.5f, 0.25f);
        int band = eq.bandSeekBar3.getProgress();
        click(activity, "eq_save_settings");
        android.app.Dialog named = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) named.findViewById(ResHelper.getViewId("dialog_input_field"))).setText("Mine");
        named.findViewById(ResHelper.getViewId("button2")).performClick();
        TestApp.idle(300);
        assertEquals("Mine", shown(eq));
        // The saved preset is appended last in presetNames and becomes the shown one, keeping the
        // dragged band.
        assertEquals("Mine", eq.presetNames[eq.presetNames.length - 1]);
        assertEquals(band, eq.bandSeekBar3.getProgress());

        click(activity, "eq_delete_settings");
        // button2 confirms the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(ResHelper.getViewId("button2")).performClick();
        TestApp.idle(300);
        assertFalse(java.util.Arrays.asList(eq.presetNames).contains("Mine"));
        ActivityMain.playerService.setFragmentFlag(false);
    }

    /** Settings moved on the screen are kept: leaving and opening the equalizer again shows them. */
    @Test
    public void reopenedEqualizerShowsTheLastSettings() throws Exception {
        ActivityMain activity = TestApp.start();
        EqualizerFragment eq = open(activity);
        drag(eq.bandSeekBar4, 0.5f, 0.8f);
        int band = eq.bandSeekBar4.getProgress();
        // The drag must move the band away from 1100, or the reopen check would prove nothing.
        assertNotEquals(1100, band);
        activity.getFragmentManager().popBackStackImmediate();
        TestApp.idle(300);
        eq = open(activity);
        // After a drag the name shown is Manual, and the level survives the back-stack pop and a
        // freshly opened fragment.
        assertEquals("Manual", shown(eq));
        assertEquals(band, eq.bandSeekBar4.getProgress());
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null if there is none;
     * used to reach the preset list inside the dialog.
     */
    public static android.widget.ListView findList(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}

/*
 * Robolectric UI test that reaches the oscilloscope settings by long-clicking the player
 * visualizer, picks a colour in the picker dialog with synthetic taps, and confirms it. The colour
 * is followed from the picker view to the dialog's new-colour panel and then to the line colour
 * panel.
 */
package com.as.quarovex.colorpickerview.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.as.quarovex.colorpickerview.view.ColorPanelView;
import com.as.quarovex.colorpickerview.view.ColorPickerView;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;
import com.quarovex.player.FragmentPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A colour picked in the colour picker, opened from the oscilloscope settings, lands on its panel. */
@RunWith(RobolectricTestRunner.class)
public class DlgColorPickerTest {

    static void layout(ActivityMain main) {
        // A layout pass after each screen change gives the views real sizes, so touch coordinates
        // fall inside them.
        TestApp.layout(main, 720, 1280);
        TestApp.idle(300);
    }

    static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 apart in event time, form a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pickedColourLandsOnOscilloscopeLinePanel() throws Exception {
        ActivityMain main = TestApp.start();
        TestApp.inTrial();
        FragmentPlayer.visualizerLayout.performLongClick();
        TestApp.idle(500);
        layout(main);
        View decor = main.getWindow().getDecorView();
        ((ViewGroup) ((ViewGroup) decor.findViewById(ResHelper.getViewId("sliding_tabs"))).getChildAt(0)).getChildAt(1).performClick();
        TestApp.idle(300);
        layout(main);
        ColorPanelView line = (ColorPanelView) decor.findViewById(ResHelper.getViewId("line_color"));
        int before = line.getColor();
        line.performClick();
        ColorPickerDialog picker = null;
        // Polls up to ten times until the dialog fragment exists and its window has a width, since
        // it appears only after later idle rounds.
        for (int i = 0; i < 10 && (picker == null || picker.getDialog().getWindow().getDecorView().getWidth() == 0); i++) {
            TestApp.idle(300);
            picker = (ColorPickerDialog) main.getFragmentManager().findFragmentByTag("colorPickerTag");
        }
        ColorPickerView view = (ColorPickerView) picker.getDialog().findViewById(ResHelper.getViewId("color_picker_view"));
        assertTrue(view.getWidth() > 0);
        // the hue bar at a third of its height (blue), then the top right of the saturation square
        touch(view, view.getWidth() - 1, view.getHeight() * 0.85f / 3);
        // The hue is set first, so this tap picks from the square for that hue.
        touch(view, view.getWidth() * 0.84f, 1);
        int chosen = view.getColor();
        assertNotEquals(before, chosen);
        // Blue above 200 and red below 60 show the taps landed where intended, not merely that
        // some colour changed.
        assertTrue(Color.blue(chosen) > 200 && Color.red(chosen) < 60);
        assertEquals(chosen, ((ColorPanelView) picker.getDialog().findViewById(ResHelper.getViewId("color_panel_new"))).getColor());
        // Only after button2 confirms the dialog is the line panel expected to carry the chosen
        // colour.
        picker.getDialog().findViewById(ResHelper.getViewId("button2")).performClick();
        TestApp.idle(300);
        assertEquals(chosen, line.getColor());
    }
}

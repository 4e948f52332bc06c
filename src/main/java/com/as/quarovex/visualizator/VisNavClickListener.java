/*
 * Steps through oscilloscope presets with the next and previous arrows, wrapping around at both
 * ends.
 */
package com.as.quarovex.visualizator;

import android.view.View;

import com.quarovex.app.ResHelper;

class VisNavClickListener implements View.OnClickListener {
    final OscilloscopeSettingsFragment fragment;

    VisNavClickListener(OscilloscopeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResHelper.getViewId("vis_next")) {
            // With 4 presets, next from 3 selects 0 and previous from 0 selects 3.
            if (fragment.currentItem + 1 < fragment.presetNames.length) {
                fragment.selectPreset(fragment.currentItem + 1);
            } else {
                fragment.selectPreset(0);
            }
        } else if (v.getId() == ResHelper.getViewId("vis_previous")) {
            if (fragment.currentItem - 1 < 0) {
                fragment.selectPreset(fragment.presetNames.length - 1);
            } else {
                fragment.selectPreset(fragment.currentItem - 1);
            }
        }
    }
}

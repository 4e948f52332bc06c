/*
 * Routes oscilloscope seek-bar moves to the fragment: the transparency or graph-step label is
 * refreshed, then the controls are saved as the Manual preset.
 */
package com.as.quarovex.visualizator;

import android.widget.SeekBar;

import com.quarovex.app.ResHelper;

class OscSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final OscilloscopeSettingsFragment fragment;

    OscSeekBarListener(OscilloscopeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == ResHelper.getViewId("transparency_sb")) {
            // false: the bar already holds this progress, so only its percentage label changes.
            fragment.setTransparency(progress, false);
        } else if (seekBar.getId() == ResHelper.getViewId("graph_step_sb")) {
            fragment.setGraphStep(progress, false);
        }
        fragment.saveManualPreset();
    }
}

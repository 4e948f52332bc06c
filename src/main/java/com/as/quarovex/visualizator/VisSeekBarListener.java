/*
 * Applies spectrum seek-bar moves to the fragment's pref object and updates the matching label.
 * Every move, from any bar, ends by rebuilding the preview gradient.
 */
package com.as.quarovex.visualizator;

import android.widget.SeekBar;

import com.quarovex.app.ResHelper;

class VisSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SpectrumSettingsFragment fragment;

    VisSeekBarListener(SpectrumSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Unless the move comes from a spinner selection, toMAnual runs first.
        if (!fragment.fromSpinnerSelect) {
            fragment.toMAnual();
        }
        if (seekBar.getId() == ResHelper.getViewId("viz_seekBar_rows")) {
            fragment.pref.setBarCount(fragment.getRowCount());
            fragment.rowsText.setText("" + fragment.pref.getBarCount());
        } else if (seekBar.getId() == ResHelper.getViewId("viz_seekBar_colse")) {
            // Opacity is stored as progress + 7, while the label shows opacity - 1: progress 0
            // shows 6.
            fragment.pref.setOpacity(fragment.mCloseSeekBar.getProgress() +  7);
            fragment.stoubText.setText(""
                    + (fragment.pref.getOpacity() - 1));
        } else if (seekBar.getId() == ResHelper
                .getViewId("viz_seekBar_transpirent")) {
            fragment.pref.setDecay(fragment.getTransparency());
            // For example, progress 115 shows (int)(115 / 230 * 90) = 45%.
            fragment.percentText.setText((int)(fragment.mBackgroundSeekBar.getProgress() / 230f * 90) + "%");
        }
        fragment.mSpectrumPreview.buildGradient();
    }
}

/*
 * Stores this toggle's state as the showWave flag of settings.pref and rebuilds the preview
 * gradient; edits not caused by preset loading (fromSpinnerSelect false) first call toMAnual.
 */
package com.as.quarovex.visualizator;

import android.widget.CompoundButton;

class ColorOneToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SpectrumSettingsFragment settings;

    ColorOneToggleListener(SpectrumSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(!settings.fromSpinnerSelect)
            settings.toMAnual();

        settings.pref.setShowWave(isChecked);
        settings.mSpectrumPreview.buildGradient();
    }
}

/*
 * Stores this toggle's state as the showCircle flag of settings.pref and rebuilds the preview
 * gradient; edits not caused by preset loading (fromSpinnerSelect false) first call toMAnual.
 */
package com.as.quarovex.visualizator;

import android.widget.CompoundButton;

class ColorTwoToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SpectrumSettingsFragment settings;

    ColorTwoToggleListener(SpectrumSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(!settings.fromSpinnerSelect)
            settings.toMAnual();

        settings.pref.setShowCircle(isChecked);
        settings.mSpectrumPreview.buildGradient();
    }
}

/*
 * Steps to the previous preset, wrapping from 0 to the last index of preNames (with 5 names, 0
 * goes to 4), then selects it and rebuilds the preview gradient; exceptions are only logged.
 */
package com.as.quarovex.visualizator;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {
    final SpectrumSettingsFragment settings;

    PreviousClickListener(SpectrumSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        try {
            if (settings.spinnerPos - 1 < 0)
                settings.spinnerPos = settings.preNames.length - 1;
            else
                settings.spinnerPos--;
            settings.startSpinnerPresetSelect(settings.spinnerPos);
            settings.mSpectrumPreview.buildGradient();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}

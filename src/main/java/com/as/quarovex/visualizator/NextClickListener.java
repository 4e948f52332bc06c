/*
 * Advances to the next preset, wrapping from the last index back to 0 (with 5 presets, position 4
 * goes to 0), then selects it and rebuilds the preview gradient.
 */
package com.as.quarovex.visualizator;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final SpectrumSettingsFragment settings;

    NextClickListener(SpectrumSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        try {
            if (settings.spinnerPos + 1 >= settings.preArrayList.size())
                settings.spinnerPos = 0;
            else
                settings.spinnerPos++;
            // An exception is only logged, and spinnerPos keeps its new value.
            settings.startSpinnerPresetSelect(settings.spinnerPos);
            settings.mSpectrumPreview.buildGradient();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}

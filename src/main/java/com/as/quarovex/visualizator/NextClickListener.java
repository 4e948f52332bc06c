package com.as.quarovex.visualizator;

import android.view.View;

/**
 * Steps to the next preset, wrapping from the last to the first.
 */
class NextClickListener implements View.OnClickListener {
    final SpectrumSettingsFragment settings;

    NextClickListener(SpectrumSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        try {
            // This bound uses presets.size(), while the previous button uses presetNames.length.
            // The two must stay equal in size.
            if (settings.presetPosition + 1 >= settings.presets.size())
                settings.presetPosition = 0;
            else
                settings.presetPosition++;
            settings.selectPreset(settings.presetPosition);
            settings.spectrumView.updatePreview();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}

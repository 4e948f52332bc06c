/*
 * Any change to an oscilloscope checkbox, whether checked or unchecked, saves the current controls
 * as the Manual preset.
 */
package com.as.quarovex.visualizator;

import android.widget.CompoundButton;

class ManualCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OscilloscopeSettingsFragment fragment;

    ManualCheckListener(OscilloscopeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.saveManualPreset();
    }
}

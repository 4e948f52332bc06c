/*
 * Spectrum checkbox listener: each toggle passes the new checked state straight to setRowsEnable,
 * enabling or disabling the row controls.
 */
package com.as.quarovex.visualizator;

import android.widget.CompoundButton;

class VisCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SpectrumSettingsFragment fragment;

    VisCheckListener(SpectrumSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        fragment.setRowsEnable(isChecked);
    }
}

/*
 * Routes any checkbox toggle to the settings fragment's applyManualPreset, ignoring which box
 * changed and whether it is now checked.
 */
package com.as.quarovex.visualizator;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final MultiWaveSettingsFragment m;

	CheckedChangeListener(MultiWaveSettingsFragment multiWaveSettingsFragment) {
		m=multiWaveSettingsFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		m.applyManualPreset();
		
	}

}

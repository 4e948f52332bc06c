/*
 * Moves the fragment's preset selection forward or back on the next and previous buttons, wrapping
 * around both ends of presetNames.
 */
package com.as.quarovex.visualizator;

import android.view.View;

import com.quarovex.app.ResHelper;

class NavClickListener implements View.OnClickListener {
	final MultiWaveSettingsFragment m;

	NavClickListener(MultiWaveSettingsFragment multiWaveSettingsFragment) {
		m=multiWaveSettingsFragment;
	}

	@Override
	public void onClick(View view) {			
		// With 5 presets, next from index 4 selects 0, and previous from index 0 selects 4.
		if (view.getId() == ResHelper.getViewId("vis_next"))
			if (m.currentItem + 1 < m.presetNames.length)
				m.selectPreset(m.currentItem + 1);
			else
				m.selectPreset(0);
		if (view.getId() == ResHelper.getViewId("vis_previous"))
			if (m.currentItem - 1 < 0)
				m.selectPreset(m.presetNames.length - 1);
			else
				m.selectPreset(m.currentItem - 1);			
		}
	
}

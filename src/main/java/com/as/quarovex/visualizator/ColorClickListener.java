/*
 * Opens the fragment's color picker for a clicked color panel, passing the panel's view id and
 * current color.
 */
package com.as.quarovex.visualizator;

import android.view.View;

import com.as.quarovex.colorpickerview.view.ColorPanelView;

class ColorClickListener implements View.OnClickListener {
	final MultiWaveSettingsFragment m;

	ColorClickListener(MultiWaveSettingsFragment multiWaveSettingsFragment) {
		m=multiWaveSettingsFragment;
	}

	@Override
	public void onClick(View view) {
		// The cast expects a ColorPanelView; any other view type throws ClassCastException.
		m.showColorPicker(view.getId(), ((ColorPanelView) view).getColor());
	}
}

/*
 * Sends seek bar movement to the fragment: the transparency and graph step bars each pass their
 * progress to their own fragment handler, and then the manual preset is reapplied.
 */
package com.as.quarovex.visualizator;

import android.widget.SeekBar;

import com.quarovex.app.ResHelper;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final MultiWaveSettingsFragment m;

	SeekBarListener(MultiWaveSettingsFragment multiWaveSettingsFragment) {
		m=multiWaveSettingsFragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar.getId() == ResHelper.getViewId("transparency_sb"))
			m.onColorPreviewChanged(progress,false);
		else if (seekBar.getId() == ResHelper.getViewId("graph_step_sb"))
			m.onColorPreviewCleared(progress,false);
		// This runs for every bar and for programmatic changes too, since fromUser is not checked.
		m.applyManualPreset();
		
		}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
		}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		}

}

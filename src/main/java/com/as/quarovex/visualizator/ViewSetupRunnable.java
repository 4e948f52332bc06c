/*
 * Fills the fragment's views from the current preset before attaching the listeners set here, so
 * changes made while filling reach none of them. It then posts the fragment's update runnable on
 * the preset panel.
 */
package com.as.quarovex.visualizator;

class ViewSetupRunnable implements Runnable {
	final MultiWaveSettingsFragment m;

	ViewSetupRunnable(MultiWaveSettingsFragment multiWaveSettingsFragment) {
		m = multiWaveSettingsFragment;
	}

	@Override
	public void run() {
		m.applyPresetToViews();
		// wavePanels needs at least five entries; all five share one click listener with both
		// color panels.
		m.wavePanels[0].setOnClickListener(m.onClickListener);
		m.wavePanels[1].setOnClickListener(m.onClickListener);
		m.wavePanels[2].setOnClickListener(m.onClickListener);
		m.wavePanels[3].setOnClickListener(m.onClickListener);
		m.wavePanels[4].setOnClickListener(m.onClickListener);
		m.plumeColorCheckBox.setOnCheckedChangeListener(m.checkedChangeListener);
		m.plumeColorPanel.setOnClickListener(m.onClickListener);
		m.shadowColorCheckBox.setOnCheckedChangeListener(m.checkedChangeListener);
		m.shadowColorPanel.setOnClickListener(m.onClickListener);
		m.hasPeaksCheckBox.setOnCheckedChangeListener(m.checkedChangeListener);
		m.filledCheckBox.setOnCheckedChangeListener(m.checkedChangeListener);
		m.darkenArtCheckBox.setOnCheckedChangeListener(m.checkedChangeListener);
		m.presetPanel.post(m.updateRunnable);
	}
}

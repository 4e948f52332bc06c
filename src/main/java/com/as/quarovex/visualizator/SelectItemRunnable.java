/*
 * Deferred task that moves the preset panel's selection to the fragment's currentItem.
 */
package com.as.quarovex.visualizator;

class SelectItemRunnable implements Runnable {
	
	final MultiWaveSettingsFragment m;

	SelectItemRunnable(MultiWaveSettingsFragment multiWaveSettingsFragment) {
		m=multiWaveSettingsFragment;
	}

	@Override
	public void run() {
		m.presetPanel.setSelectedItem(m.currentItem);
		
	}

}

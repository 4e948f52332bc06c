/*
 * Deferred task that selects the preset at index 1 in the fragment.
 */
package com.as.quarovex.visualizator;

class SelectIndexOneRunnable implements Runnable {
	final MultiWaveSettingsFragment m;

	SelectIndexOneRunnable(MultiWaveSettingsFragment multiWaveSettingsFragment) {
		m=multiWaveSettingsFragment;
		}

	@Override
	public void run() {
		m.selectPreset(1);
		
	}
}

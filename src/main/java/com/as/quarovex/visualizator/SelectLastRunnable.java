/*
 * Deferred task that selects the last preset; with an empty presetNames it passes index -1.
 */
package com.as.quarovex.visualizator;

class SelectLastRunnable implements Runnable {
	final MultiWaveSettingsFragment m;

	SelectLastRunnable(MultiWaveSettingsFragment multiWaveSettingsFragment) {
		m=multiWaveSettingsFragment;
		}

	@Override
	public void run() {
		m.selectPreset(m.presetNames.length - 1);		
	}
}

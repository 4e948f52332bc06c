/*
 * Loads the wave presets from the player service into the fragment, reposting itself on the
 * fragment's handler every 100 ms while the service is absent or a remote call fails. On success
 * it fills presetNames and presets in the same order, pushes the names to the spinner, clears the
 * handler and then runs the optional follow-up.
 */
package com.as.quarovex.visualizator;

import android.os.RemoteException;

import com.quarovex.app.ActivityMain;

import java.util.ArrayList;

class PresetLoaderRunnable implements Runnable {
	final MultiWaveSettingsFragment m;
	final Runnable run;

	PresetLoaderRunnable(MultiWaveSettingsFragment multiWaveSettingsFragment,
			Runnable runnable) {
		m=multiWaveSettingsFragment;
		run=runnable;
		}

	@Override
	public void run() {
		if (ActivityMain.playerService != null) {
			try {
				String[] favorites = ActivityMain.playerService.getWavePresetNames();
				boolean manual = false;
				boolean def = false;
				if ((favorites != null) && (favorites.length > 0)) {
					for (String str : favorites) {
						if ((str != null) && (str.equals("Manual")))
							manual = true;
						if ((str != null) && (str.equals("Default")))
							def = true;
					}
				}
				// If either built-in preset is missing, the defaults are added and the name list
				// is fetched again.
				if ((!def) || (!manual)) {
					ActivityMain.playerService.addDefaultWavePresets();
					favorites = ActivityMain.playerService.getWavePresetNames();
				}
				// Clearing bit 0x40 strips a flag from the stored position, so 0x43 gives preset
				// 3.
				m.currentItem = ActivityMain.playerService.getVisualizerPosition(2) & ~0x40;

				m.presetNames = new String[favorites.length];
				m.presets = new ArrayList<>();
				for (int i = 0; i < favorites.length; i++) {
					String[] info = ActivityMain.playerService.getWavePresetSettings(favorites[i]);
					m.presetNames[i] = info[0];
					m.presets.add(new VisualizerPreset(info));
				}
				m.presetPanel.setSpinnerData(m.presetNames);
				m. handler = null;
				if (run != null)
					run.run();
			} catch (RemoteException e) {
				e.printStackTrace();
				ActivityMain.reconnectService();
				m. handler.postDelayed(this, 100L);
			}
		} else
			m.handler.postDelayed(this, 100L);
	}
}

/*
 * Runnable posted by loadSettings for the end of the one-minute pause window. Once the window has
 * passed and the player is not loaded, it clears the viewer, shows a message if the main activity
 * is active and resets the stored and player visualizer position to 1. It then clears bars.handler
 * so a later load can post again. If pauseTime moved later meanwhile, it reposts itself for the
 * remaining time.
 */
package com.as.quarovex.visualizator;

import android.os.RemoteException;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.preference.PreferenceCache;

class VisualizerTimeout implements Runnable
{
	final VisualizerBars bars;
	final VisualizerViewer viewer;
	VisualizerViewer currentViewer;
	
	VisualizerTimeout(VisualizerBars bars, VisualizerViewer viewer) {
		this.bars = bars;
		this.viewer = viewer;
		currentViewer = viewer;
	}
	@Override
	public void run() {
		if (SpectrumSettingsFragment.pauseTime + 60000 <= System
				.currentTimeMillis()) {
			if (!FragmentPlayer.isLoaded) {
				currentViewer.updateData(null);
				if (ActivityMain.isActive)
					ActivityMain.showMessage(ResHelper.getStringId("dialog_pro_only_visualiser"));
				PreferenceCache.getInstance(ActivityMain.appContext).putInt("vs_settings_position", 1);
				PreferenceCache.getInstance(ActivityMain.appContext).commit();
				if (currentViewer.player != null) {
					try {
						currentViewer.player.saveVisualizerPosition(1, 0);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			bars.handler = null;
		} else {
			bars.handler.postDelayed(this, SpectrumSettingsFragment.pauseTime - System.currentTimeMillis() + 60000);
		}
	}
}

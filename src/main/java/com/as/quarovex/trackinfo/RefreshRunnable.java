/*
 * Reloads the track, clears currentArtworkPath, then asks the player service to refresh its UI,
 * resetting the service binding if the remote call fails.
 */
package com.as.quarovex.trackinfo;

import android.os.RemoteException;

import com.quarovex.app.ActivityMain;

class RefreshRunnable implements Runnable{
		final InfoTrackFragment host;

		RefreshRunnable(InfoTrackFragment host){
			this.host = host;
		}

		@Override
		public void run() {
			host.reloadTrack();
			ActivityMain.currentArtworkPath = "";
			if(ActivityMain.playerService!=null)
				try{
					ActivityMain.playerService.refreshUI();
				}
			catch(RemoteException re){
				re.printStackTrace();
				ActivityMain.resetPlayerService();
			}
		}

	}

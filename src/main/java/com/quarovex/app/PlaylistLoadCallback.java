/*
 * Runs when the initial PlayTracksTask finishes. It marks the playlist ready, resets the first
 * turn's sort values to 6 and 17, and asks the player service to refresh.
 */
package com.quarovex.app;

import android.os.RemoteException;

import com.quarovex.turn.FragmentTurn;

class PlaylistLoadCallback implements PlayTracksTask.OnDoneListener {
	final PlaylistHandlerCallback owner;

	PlaylistLoadCallback(PlaylistHandlerCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onFinished() {
		ActivityMain.setPlaylistReady(true);

		// Reset the info of the first turn
		((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(0)).setSortBy(6);
		((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(0)).setSortOrder(17);

		if (ActivityMain.playerService != null)
			try {
				ActivityMain.playerService.setPendingRefresh();
				ActivityMain.playerService.refreshUI();
			} catch (RemoteException e) {
				e.printStackTrace();
				ActivityMain.reconnectService();
			}
		// Cleared last, and reached even after a caught RemoteException, so the load stays pending
		// until every step above has run.
		ActivityMain.initialLoadPending = false;
	}
}

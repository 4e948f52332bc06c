/*
 * Loads the turns in the background with FragmentTurn.loadTurns. On the UI thread it then shows
 * the turn matching ActivityMain.currentTurnId and loads the playlists, so both steps run only
 * after loading completes.
 */
package com.quarovex.app;

import android.os.AsyncTask;

import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.turn.FragmentTurn;

class LoadTurnTask
		extends AsyncTask<Void, Void, Void> {
	final ActivityMain activity;

	LoadTurnTask(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		FragmentTurn.loadTurns(activity);
		return null;
	}

	@Override
	protected void onPostExecute(Void arg0) {
		FragmentTurn
				.showTurn(FragmentTurn.indexOfTurn(ActivityMain.currentTurnId),
						activity);
		AudioLibFragment.loadPlaylists(activity);
	}
}

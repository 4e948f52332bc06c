/*
 * Reloads the turn list off the UI thread, then, in onPostExecute on the UI thread, re-shows the
 * tab of ActivityMain.currentTurnId and reloads the library's playlists. doInBackground and
 * onPostExecute only forward to loadTurns and refreshTabs.
 */
package com.quarovex.dialogs;

import android.os.AsyncTask;

import com.quarovex.app.ActivityMain;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.turn.FragmentTurn;

class TurnLoadTask extends AsyncTask<Void, Void, Void> {

	final TurnMenuDialog menu;

	TurnLoadTask(TurnMenuDialog menu) {
		super();
		this.menu = menu;
	}

	protected Void loadTurns(Void... directory) {
		FragmentTurn.loadTurns(menu.getActivity());
		return null;
	}

	protected void refreshTabs(Void result) {
		FragmentTurn.showTurn(FragmentTurn.indexOfTurn(ActivityMain.currentTurnId), menu.getActivity());
		AudioLibFragment.loadPlaylists(AudioLibFragment.activity);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadTurns(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		refreshTabs(result);
	}
}

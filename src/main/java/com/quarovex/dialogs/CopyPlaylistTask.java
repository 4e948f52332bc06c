/*
 * Runs after a copy: reloads the turns off the UI thread, then on the UI thread reshows the
 * current turn. It also makes sure the new turn has a PlInfo entry and gives it the source turn's
 * sort field and order before closing the dialog.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.quarovex.app.ActivityMain;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.FragmentTurn.PlInfo;

class CopyPlaylistTask extends AsyncTask<Void, Void, Void>
{
	final CopyPlaylistOkListener owner;
	final int newTurnId;
	final DialogInterface dialogInterface;

	CopyPlaylistTask(CopyPlaylistOkListener listener, int id, DialogInterface dialoginterface)
	{
		owner = listener;
		newTurnId = id;
		dialogInterface = dialoginterface;
	}

	@Override
	protected Void doInBackground(Void... voids)
	{
		// Runs on a background thread; nothing else may touch views here.
		FragmentTurn.loadTurns(owner.dialog.getActivity());
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		FragmentTurn.showTurn(FragmentTurn.indexOfTurn(ActivityMain.currentTurnId), owner.dialog.getActivity());
		// If the reload did not list the new turn, a PlInfo is added so the index lookups below
		// find it; the source turn must also be listed for its sort settings to be read.
		if (FragmentTurn.indexOfTurn(newTurnId) < 0)
		{
			PlInfo plInfo = new PlInfo(newTurnId, owner.dialog.getActivity());
			FragmentTurn.plInfos.add(plInfo);
		}
		((PlInfo)FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(newTurnId))).setSortBy(((PlInfo)FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(owner.turnId))).getSortBy());
		((PlInfo)FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(newTurnId))).setSortOrder(((PlInfo)FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(owner.turnId))).getSortOrder());
		// The dialog is closed only after the sort settings have been copied.
		dialogInterface.dismiss();
	}

}

package com.quarovex.dialogs;

import android.content.DialogInterface;

import com.quarovex.app.ActivityMain;
import com.quarovex.turn.FragmentTurn;

/**
 * Deletes a turn and its tracks, drops it from the open and in-memory lists, then reloads the
 * turns.
 */
class DeleteTurnListener implements DialogInterface.OnClickListener {
	final YesNoDialog dialog;
	final int turnId;

	DeleteTurnListener(YesNoDialog dialog, int turnId) {
		this.dialog = dialog;
		this.turnId = turnId;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Runs before deletion so another turn is selected while this one still exists.
		TurnMenuDialog.selectAvailableTurn(turnId);
		dialog.audioLibrary.clearTurn(turnId);
		dialog.audioLibrary.deleteTurn(turnId);
		ActivityMain.openTurnIds.remove(Integer.valueOf(turnId));

		// The menu is only opened from an open tab, whose turn is always in the list.
		FragmentTurn.plInfos.remove(FragmentTurn.indexOfTurn(turnId));
		new DeleteTurnTask(this).execute();
	}
}

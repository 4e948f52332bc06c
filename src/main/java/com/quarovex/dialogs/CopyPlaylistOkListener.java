/*
 * Confirm handler that creates a new turn under the entered name and fills it with the source
 * turn's songs. The database row is created first so its id can go both to PlaylistInsertTask,
 * which receives the song list, and to CopyPlaylistTask, which refreshes the turn list and closes
 * the dialog.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;
import android.text.format.Time;
import android.widget.EditText;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.CustomToast;
import com.quarovex.app.PlaylistInsertTask;
import com.as.quarovex.audiolib.MusicDatabase;

import java.util.ArrayList;

class CopyPlaylistOkListener implements DialogInterface.OnClickListener
{
	final CopyPlaylistDialog dialog;
	final EditText nameInput;
	final MusicDatabase playlistStore;
	final int turnId;

	CopyPlaylistOkListener(CopyPlaylistDialog copyDialog, EditText edittext, MusicDatabase store, int id)
	{
		dialog = copyDialog;
		nameInput = edittext;
		playlistStore = store;
		turnId = id;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		String turnName = nameInput.getText().toString();
		// An empty name creates nothing and only shows a toast.
		if (!turnName.equals(""))
		{
			Time time = new Time();
			time.setToNow();
			// Both time arguments come from the same Time snapshot, so they are equal.
			int newTurnId = playlistStore.createTurn(turnName, time.toString(), time.toString(), 0, 1);
			// Songs are looked up in ActivityMain.playlists by the source turn id and passed
			// through ActivityMain.copyList before going to the insert task.
			ArrayList songIds = ActivityMain.copyList((ArrayList) ActivityMain.playlists.get(Integer.valueOf(turnId)));
			(new PlaylistInsertTask(dialog.getActivity(), newTurnId, turnName)).execute(new ArrayList[] { songIds });
			(new CopyPlaylistTask(this, newTurnId, dialogInterface)).execute(new Void[0]);
		}
		else
		{
			CustomToast.makeText(dialog.getActivity(), "Input new turn name", 0).show();
		}
	}
}

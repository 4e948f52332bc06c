/*
 * Positive-button handler of CreatePlaylistDialog. A non-empty name creates a turn in
 * MusicDatabase, stamped with the current time, and starts the dialog's CreatePlaylistTask with
 * that name and the returned id. An empty name calls the listener's onCancel and shows a short
 * toast.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.format.Time;
import android.widget.EditText;

import com.quarovex.app.CustomToast;
import com.as.quarovex.audiolib.MusicDatabase;

class PlaylistNameClickListener implements OnClickListener {
	
	final CreatePlaylistDialog dialog;
	final EditText nameField;
	final MusicDatabase library;

	PlaylistNameClickListener(CreatePlaylistDialog createplaylistdialog, EditText edittext, MusicDatabase mediadatabase) {
		super();
		dialog = createplaylistdialog;
		nameField = edittext;
		library = mediadatabase;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		String input = nameField.getText().toString();
		// Only the exact empty string is rejected, so a name made only of spaces is accepted.
		if( !input.equals("") ) {
			Time localTime = new Time();
			localTime.setToNow();
			int id = library.createTurn( input, localTime.toString(), localTime.toString(), 0, 1);
			dialog.new CreatePlaylistTask().execute(new Object[] {
				input, Integer.valueOf(id)
			});
		} else {
			if( dialog.listener != null ) {
				dialog.listener.onCancel();
			}
			CustomToast.makeText( dialog.getActivity(), "Input new turn name",
					0).show();
		}
	}
}

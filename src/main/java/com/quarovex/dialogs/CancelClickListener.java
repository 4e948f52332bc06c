/*
 * Negative-button handler for CreatePlaylistDialog. It passes the cancel on to the dialog's
 * PlaylistDialogListener when one is set, and does nothing when the listener is null.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CancelClickListener implements OnClickListener {
	
	final CreatePlaylistDialog dialog;

	CancelClickListener(CreatePlaylistDialog createplaylistdialog) {
		super();
		dialog = createplaylistdialog;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		if( dialog.listener != null ) {
			dialog.listener.onCancel();
		}
	}
}

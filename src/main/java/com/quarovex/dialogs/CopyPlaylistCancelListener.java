/*
 * Negative-button handler for the copy-playlist dialog; its click does nothing, so closing is left
 * to NegativeButtonListener.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class CopyPlaylistCancelListener implements DialogInterface.OnClickListener
{
	final CopyPlaylistDialog dialog;

	CopyPlaylistCancelListener(CopyPlaylistDialog copyDialog)
	{
		dialog = copyDialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
	}
}

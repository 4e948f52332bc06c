/*
 * Button click listener tied to the ConfirmDialog it is created with, which it keeps in a final
 * field.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class AaarghDialogClickListener implements DialogInterface.OnClickListener {
	final ConfirmDialog dialog;

	AaarghDialogClickListener(ConfirmDialog confirmdialog) {
		dialog = confirmdialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {

	}
}

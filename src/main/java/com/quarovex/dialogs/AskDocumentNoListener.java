/*
 * Negative-button handler for AskDocumentDialog that only dismisses the fragment and calls no
 * callback.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class AskDocumentNoListener implements DialogInterface.OnClickListener {

	final AskDocumentDialog dialog;

	AskDocumentNoListener(AskDocumentDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		dialog.dismiss();
	}

}

/*
 * Positive-button handler for AskDocumentDialog: it dismisses the fragment first, then runs its
 * proceed callback if one was set.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class AskDocumentYesListener implements DialogInterface.OnClickListener {

	final AskDocumentDialog dialog;

	AskDocumentYesListener(AskDocumentDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		dialog.dismiss();
		if(dialog.listener != null) {
			dialog.listener.proceed();
		}
	}

}

/*
 * OK-button handler for BigTextDialog that only dismisses the fragment showing the asset text.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class BigTextOkListener implements DialogInterface.OnClickListener {

	final BigTextDialog dialog;
	
	BigTextOkListener(BigTextDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {	
		dialog.dismiss();
	}

}

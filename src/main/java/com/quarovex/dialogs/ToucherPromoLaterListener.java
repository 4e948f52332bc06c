/*
 * Handler for the promo's later button; it dismisses the dialog and records nothing.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class ToucherPromoLaterListener implements DialogInterface.OnClickListener {

	final ToucherPromoDialog dialog;

	ToucherPromoLaterListener(ToucherPromoDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		dialog.dismiss();
	}

}

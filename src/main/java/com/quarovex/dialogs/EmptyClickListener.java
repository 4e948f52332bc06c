/*
 * Does nothing on click; YesNoDialog uses it as the default negative button when no other listener
 * was set.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {

	final YesNoDialog dialog;
	
	EmptyClickListener(YesNoDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {		
	}
}

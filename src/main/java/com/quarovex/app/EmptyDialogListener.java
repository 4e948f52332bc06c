/*
 * Dialog button listener with an empty onClick; a button it is attached to runs no code here.
 */
package com.quarovex.app;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;

    EmptyDialogListener(ActivityMain activity) {
		this.activity = activity;
    }

	public void onClick(DialogInterface dialog, int whichButton) {
		// Do nothing
	}
}

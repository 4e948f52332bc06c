/*
 * Dialog button listener that calls activity.confirmExit(), whichever button it is attached to.
 */
package com.quarovex.app;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;

	ConfirmClickListener(ActivityMain activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		activity.confirmExit();
	}
}

/*
 * Dialog button listener that resumes startup through activity.continueStartup(), whichever button
 * was pressed.
 */
package com.quarovex.app;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;

	CancelClickListener(ActivityMain activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		activity.continueStartup();
	}
}

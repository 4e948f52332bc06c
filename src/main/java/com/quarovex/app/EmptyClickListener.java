/*
 * Dialog button listener whose onClick ignores its arguments and performs no action.
 */
package com.quarovex.app;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;

	EmptyClickListener(ActivityMain activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {}
}

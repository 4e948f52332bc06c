/*
 * Positive-button listener for the first-launch dialog: it dismisses the dialog first, then calls
 * onFirstLaunchConfirmed on the activity held by the owning runnable.
 */
package com.quarovex.app;

import android.content.DialogInterface;

class FirstLaunchClickListener implements DialogInterface.OnClickListener {
	final FirstLaunchDialogRunnable owner;

	FirstLaunchClickListener(FirstLaunchDialogRunnable owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		owner.activity.onFirstLaunchConfirmed();
	}
}

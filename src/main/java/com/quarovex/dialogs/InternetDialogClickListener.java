/*
 * Button listener for the internet dialog. It reaches the creating task's manager and calls
 * dismissInternetDialog, so a press closes the dialog through DialogManager.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class InternetDialogClickListener implements DialogInterface.OnClickListener {
	final ShowInternetDialogTask task;

	InternetDialogClickListener(ShowInternetDialogTask showinternetdialogtask) {
		task = showinternetdialogtask;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		task.manager.dismissInternetDialog();
	}
}

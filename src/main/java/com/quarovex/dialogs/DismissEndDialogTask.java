/*
 * Once ActivityMain is resumed, closes the shared static end dialog and nulls the reference; until
 * then it retries every 200 ms. Before dismissing, it marks the fragment with setDismissAll(true).
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

class DismissEndDialogTask implements Runnable {
	final DialogManager manager;
	final Handler handler;

	DismissEndDialogTask(DialogManager dialogmanager1, Handler handler) {
		manager = dialogmanager1;
		this.handler = handler;
	}

	@Override
	public void run() {
		Runnable r = this;

		if (ActivityMain.resumed) {
			if (DialogManager.endDialog != null) {
				DialogManager.endDialog.setDismissAll(true);
				DialogManager.endDialog.dismiss();
			}
			DialogManager.endDialog = null;
		} else {
			handler.postDelayed(r, 200);
		}
	}
}

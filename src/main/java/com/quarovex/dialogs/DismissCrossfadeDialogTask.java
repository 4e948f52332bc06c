/*
 * Closes the crossfade dialog once ActivityMain is resumed, re-posting itself every 200 ms until
 * then. It then nulls the manager's reference so a later dismiss falls back to the tag lookup.
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

class DismissCrossfadeDialogTask implements Runnable {
	final DialogManager manager;
	final Handler handler;

	DismissCrossfadeDialogTask(DialogManager dialogmanager, Handler handler) {
		manager = dialogmanager;
		this.handler = handler;
	}

	@Override
	public void run() {
		boolean canDismiss = ActivityMain.resumed;// resumed
		if (!canDismiss) {// resumed
			handler.postDelayed(this, 200);
		} else {
			if (manager.crossfadeDialog != null) {
				manager.crossfadeDialog.dismiss();
			}
			manager.crossfadeDialog = null;

		}
	}
}

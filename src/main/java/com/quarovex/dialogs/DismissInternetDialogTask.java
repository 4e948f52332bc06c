/*
 * Closes the dialog held in manager.internetDialog once ActivityMain is resumed, retrying every
 * 200 ms until then. It then nulls the field so the next dismiss looks it up by tag.
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

class DismissInternetDialogTask implements Runnable {
	final DialogManager manager;
	final Handler handler;

	DismissInternetDialogTask(DialogManager dialogmanager, Handler handler) {
		manager = dialogmanager;
		this.handler = handler;
	}

	@Override
	public void run() {

		if (ActivityMain.resumed) {
			if (manager.internetDialog != null) {
				manager.internetDialog.dismiss();
			}
			manager.internetDialog = null;
		} else {
			handler.postDelayed(this, 200);
		}

	}
}

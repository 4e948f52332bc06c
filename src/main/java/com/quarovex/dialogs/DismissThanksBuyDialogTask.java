/*
 * Once ActivityMain is resumed, dismisses whichever dialog manager.thanksBuyDialog holds and
 * always nulls that field; while the activity is not resumed it retries every 200 ms.
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

class DismissThanksBuyDialogTask implements Runnable {
	final DialogManager manager;
	final Handler handler;

	DismissThanksBuyDialogTask(DialogManager dialogmanager, Handler handler) {
		manager = dialogmanager;
		this.handler = handler;
	}

	@Override
	public void run() {
		Runnable r = this;

		if (ActivityMain.resumed) {
			if (manager.thanksBuyDialog != null) {
				manager.thanksBuyDialog.dismiss();
			}
			manager.thanksBuyDialog = null;
		} else {
			handler.postDelayed(r, 200);
		}
	}
}

/*
 * Once ActivityMain is resumed, dismisses manager.rateDialog if it is set and always nulls the
 * field; while the activity is not resumed it re-posts itself every 200 ms.
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

class DismissRateDialogTask implements Runnable {
	final Handler handler;
	final DialogManager manager;

	DismissRateDialogTask(DialogManager dialogmanager1, Handler handler) {
		manager = dialogmanager1;
		this.handler = handler;
	}

	@Override
	public void run() {
		Runnable r = this;
		if (ActivityMain.resumed) {
			if (manager.rateDialog != null) {
				manager.rateDialog.dismiss();
			}
			manager.rateDialog = null;
		} else {
			handler.postDelayed(r, 200);
		}
	}
}

/*
 * Once ActivityMain is resumed, dismisses manager.remindDialog if it is set and always nulls the
 * field; while the activity is not resumed it re-posts itself every 200 ms.
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

class DismissRemindDialogTask implements Runnable {
	final DialogManager manager;
	final Handler handler;

	DismissRemindDialogTask(DialogManager dialogmanager, Handler handler) {
		manager = dialogmanager;
		this.handler = handler;
	}

	@Override
	public void run() {
		Runnable r = this;
		if (ActivityMain.resumed) {
			if (manager.remindDialog != null)
				manager.remindDialog.dismiss();
			manager.remindDialog = null;
		} else {
			handler.postDelayed(r, 200);
		}
	}
}

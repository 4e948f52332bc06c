/*
 * Once ActivityMain is resumed, asks the manager to close the rate, end, thanks-buy and remind
 * dialogs and shows a ConfirmDialog under tag_aaargh_dialog. Until then it retries every 200 ms.
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

class ShowAaarghDialogTask implements Runnable {
	final DialogManager manager;
	final Handler handler;

	ShowAaarghDialogTask(DialogManager dialogmanager, Handler handler) {
		manager = dialogmanager;
		this.handler = handler;
	}

	@Override
	public void run() {
		Runnable runnable = this;
		if (ActivityMain.resumed) {
			// These calls only post dismiss tasks to the same queue, so those run after this task
			// has already shown the new dialog.
			manager.dismissRateDialog();
			manager.dismissEndDialog();
			manager.dismissThanksBuyDialog();
			manager.dismissRemindDialog();
			ConfirmDialog confirmdialog = new ConfirmDialog();
			confirmdialog.show(ActivityMain.fragmentManager, "tag_aaargh_dialog");
		} else {
			handler.postDelayed(runnable, 200L);
		}
	}
}

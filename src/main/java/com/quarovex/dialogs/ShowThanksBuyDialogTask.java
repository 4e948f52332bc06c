/*
 * Once ActivityMain is resumed and no thanks-buy dialog is present, dismisses any end and rate
 * dialogs directly. It then shows a confirm dialog whose confirm action is ThanksBuyDoneTask,
 * storing it in manager.thanksBuyDialog. A present thanks-buy dialog drops the request; a paused
 * activity retries every 200 ms.
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

class ShowThanksBuyDialogTask implements Runnable {
	final DialogManager manager;
	final Handler handler;

	ShowThanksBuyDialogTask(DialogManager dialogmanager, Handler handler) {
		manager = dialogmanager;
		this.handler = handler;
	}

	@Override
	public void run() {
		boolean dialog = ActivityMain.fragmentManager
				.findFragmentByTag("tag_thanks_buy_dialog") != null;

		boolean ratedialog = ActivityMain.fragmentManager
				.findFragmentByTag("tag_rate_dialog") != null;

		boolean enddialog = ActivityMain.fragmentManager
				.findFragmentByTag("tag_end_dialog") != null;

		if (ActivityMain.resumed && !dialog) {
			// Dismisses right away instead of posting the manager's dismiss tasks, and leaves the
			// end and rate fields set.
			if (enddialog && DialogManager.endDialog != null) {
				DialogManager.endDialog.dismiss();
			}
			if (ratedialog && manager.rateDialog != null) {
				manager.rateDialog.dismiss();
			}
			manager.thanksBuyDialog = new ConfirmDialogFragment();
			ThanksBuyDoneTask r = new ThanksBuyDoneTask(
					this);
			manager.thanksBuyDialog.setConfirmAction((Runnable) (r));
			manager.thanksBuyDialog.show(ActivityMain.fragmentManager, "tag_thanks_buy_dialog");
		} else {
			if (!ActivityMain.resumed) {
				handler.postDelayed(
						this, 200);
			}
		}
	}
}

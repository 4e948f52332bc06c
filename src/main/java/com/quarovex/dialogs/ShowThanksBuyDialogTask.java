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
				.a("tag_thanks_buy_dialog") != null;

		boolean ratedialog = ActivityMain.fragmentManager
				.a("tag_rate_dialog") != null;

		boolean enddialog = ActivityMain.fragmentManager
				.a("tag_end_dialog") != null;

		// When resumed but a thanks-buy dialog already exists, the request is dropped without a
		// retry.
		if (ActivityMain.resumed && !dialog) {
			// Both the tag lookup and the field must be set before the dialog is closed directly.
			if (enddialog && DialogManager.endDialog != null) {
				DialogManager.endDialog.a();
			}
			if (ratedialog && manager.rateDialog != null) {
				manager.rateDialog.a();
			}
			manager.thanksBuyDialog = new ConfirmDialogFragment();
			ThanksBuyDoneTask r = new ThanksBuyDoneTask(
					this);
			manager.thanksBuyDialog.setConfirmAction((Runnable) (r));
			manager.thanksBuyDialog.a(ActivityMain.fragmentManager, "tag_thanks_buy_dialog");
		} else {
			if (!ActivityMain.resumed) {
				handler.postDelayed(
						this, 200);
			}
		}
	}
}

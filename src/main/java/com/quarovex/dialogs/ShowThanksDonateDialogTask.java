/*
 * Once ActivityMain is resumed, dismisses any end and rate dialogs directly and shows a confirm
 * dialog with the donate message and ThanksDonateDoneTask as its confirm action. The dialog is
 * stored in manager.thanksBuyDialog but added under tag_thanks_donate_dialog. The presence check
 * reads tag_thanks_buy_dialog, so an open thanks-buy dialog also holds this request back.
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;

class ShowThanksDonateDialogTask implements Runnable {
	final DialogManager manager;
	final Handler handler;

	ShowThanksDonateDialogTask(DialogManager dialogmanager, Handler handler) {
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
			if (enddialog && DialogManager.endDialog != null) {
				DialogManager.endDialog.dismiss();
			}
			if (ratedialog && manager.rateDialog != null) {
				manager.rateDialog.dismiss();
			}
			manager.thanksBuyDialog = new ConfirmDialogFragment();
			manager.thanksBuyDialog.setMessageResId(ResHelper.getStringId("dialog_donate_message"));
			ThanksDonateDoneTask r = new ThanksDonateDoneTask(
					this);
			manager.thanksBuyDialog.setConfirmAction((Runnable) (r));
			manager.thanksBuyDialog.show(ActivityMain.fragmentManager,
					"tag_thanks_donate_dialog");
		} else {
			if (!ActivityMain.resumed) {
				handler.postDelayed(
						this, 200);
			}
		}
	}
}

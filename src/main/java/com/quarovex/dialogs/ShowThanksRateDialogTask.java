/*
 * Once ActivityMain is resumed, shows a confirm dialog with the thanks-rate message under
 * tag_thanks_rate_dialog, retrying every 200 ms until then. It checks for no other dialog and
 * keeps no reference to it.
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;

class ShowThanksRateDialogTask implements Runnable {
	final DialogManager manager;
	final Handler handler;

	ShowThanksRateDialogTask(DialogManager dialogmanager, Handler handler) {
		manager = dialogmanager;
		this.handler = handler;
	}

	@Override
	public void run() {

		if (ActivityMain.resumed) {
			ConfirmDialogFragment thanksRateDialog
			= new ConfirmDialogFragment();
			thanksRateDialog.setMessageResId(ResHelper.getStringId("dialog_thanks_rate_message"));
			thanksRateDialog.show(ActivityMain.fragmentManager, "tag_thanks_rate_dialog");
		} else {
			handler.postDelayed(this, 200);
		}
	}
}

/*
 * Waits for ActivityMain to be resumed, re-posting itself every 200 ms, then shows a new
 * ConfirmDialogFragment with the pro-only title and the equaliser message under
 * tag_equ_pro_dialog. The fragment is local, so DialogManager holds no reference to it.
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;

class ShowEqualiserProDialogTask implements Runnable {
	final DialogManager manager;
	final Handler handler;

	ShowEqualiserProDialogTask(DialogManager dialogmanager, Handler handler) {
		manager = dialogmanager;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (ActivityMain.resumed) {
			ConfirmDialogFragment proDialog = new ConfirmDialogFragment();
			proDialog.setMessageResId(ResHelper.getStringId("dialog_pro_only_equaliser"));
			proDialog.setTitleResId(ResHelper.getStringId("dialog_pro_only_title"));
			proDialog.show(ActivityMain.fragmentManager, "tag_equ_pro_dialog");
		} else {
			handler.postDelayed(this, 200);
		}
	}
}

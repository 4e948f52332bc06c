/*
 * Waits for ActivityMain to be resumed, polling every 200 ms, then shows the internet message
 * dialog unless one is already present under tag_internet_dialog. The new fragment is stored in
 * manager.internetDialog.
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;

class ShowInternetDialogTask implements Runnable {
	final DialogManager manager;
	final Handler handler;

	ShowInternetDialogTask(DialogManager dialogmanager, Handler handler) {
		manager = dialogmanager;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (ActivityMain.resumed) {
			boolean dialog = ActivityMain.fragmentManager
					.findFragmentByTag("tag_internet_dialog") != null;
			if (ActivityMain.fragmentManager.findFragmentByTag("tag_internet_dialog") == null
					&& !dialog) {
				manager.internetDialog = new ConfirmDialogFragment();
				manager.internetDialog.setMessageResId(ResHelper.getStringId("dialog_internet_message"));
				manager.internetDialog.setTitleResId(ResHelper.getStringId("dialog_internet_title"));
				InternetDialogClickListener buttonListener = new InternetDialogClickListener(
						this);
				// The listener reaches the manager through this task's manager field, so a button
				// press goes back through dismissInternetDialog and clears the stored reference.
				manager.internetDialog.setButtonListener(buttonListener);
				manager.internetDialog.show(ActivityMain.fragmentManager, "tag_internet_dialog");
			}
		} else {
			handler.postDelayed(this, 200);
		}
	}
}

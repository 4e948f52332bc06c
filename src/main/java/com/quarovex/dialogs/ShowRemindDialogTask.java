/*
 * Shows the remind dialog unless one is already present, first asking the manager to close an open
 * rate dialog. Retrying also depends on ActivityMain.encodedDeviceId decoding, via Base64 and
 * UTF-8, to a non-empty string. Until both conditions hold, the task keeps polling every 200 ms.
 */
package com.quarovex.dialogs;

import android.os.Handler;
import android.util.Base64;

import com.quarovex.app.ActivityMain;

import java.io.UnsupportedEncodingException;

class ShowRemindDialogTask implements Runnable {
	final DialogManager manager;
	final Handler handler;

	ShowRemindDialogTask(DialogManager dialogmanager, Handler handler) {
		manager = dialogmanager;
		this.handler = handler;
	}

	@Override
	public void run() {

		boolean dialog = ActivityMain.fragmentManager
				.findFragmentByTag("tag_remind_dialog") != null;
		boolean rate = ActivityMain.fragmentManager.findFragmentByTag("tag_rate_dialog") != null;
		boolean end = ActivityMain.fragmentManager.findFragmentByTag("tag_end_dialog") != null;
		if (dialog) {
			// do nothing
		} else {
			byte[] temp = Base64.decode(ActivityMain.encodedDeviceId, 0);
			// Stays "0" if the UTF-8 conversion throws, and that value counts as non-empty for the
			// check below.
			String deviceId = "0";
			try {
				deviceId = new String(temp, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// retry until the activity is resumed and the decoded id is not empty
			if (ActivityMain.resumed && !deviceId.equals("")) {
				if (rate) {
					manager.dismissRateDialog();
				}
				// A present end dialog stops the remind dialog without any retry, although the
				// rate dialog has already been asked to close.
				if (!end) {
					manager.remindDialog = new RemindDialog();
					manager.remindDialog.show(ActivityMain.fragmentManager, "tag_remind_dialog");
				}
			} else {
				handler.postDelayed(this, 200);
			}
		}
	}
}

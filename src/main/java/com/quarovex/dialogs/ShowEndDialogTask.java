/*
 * Shows the end dialog when ActivityMain is resumed and neither the end nor the thanks-buy dialog
 * is present. Before that it asks the manager to close the rate and remind dialogs. If either
 * blocking dialog exists the request is simply dropped; only a paused activity causes a 200 ms
 * retry.
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

class ShowEndDialogTask implements Runnable {
	final DialogManager manager;
	final Handler handler;
	final int messageId;
	final int titleId;

	ShowEndDialogTask(DialogManager dialogmanager, int messageId, int titleId,
			Handler handler) {
		manager = dialogmanager;
		this.messageId = messageId;
		this.titleId = titleId;
		this.handler = handler;
	}

	@Override
	public void run() {
		boolean dialog = ActivityMain.fragmentManager.findFragmentByTag("tag_end_dialog") != null;
		boolean tdialog = ActivityMain.fragmentManager.findFragmentByTag("tag_thanks_buy_dialog") != null;
		if (ActivityMain.resumed && !dialog && !tdialog) {
			manager.dismissRateDialog();
			manager.dismissRemindDialog();
			DialogManager.endDialog = new EndDialogFragment();
			// Zero or negative ids keep the fragment's defaults. For example, titleId 0 leaves the
			// dialog_end_title string in place.
			if (messageId > 0)
				DialogManager.endDialog.setMessageResId(messageId);
			if (titleId > 0)
				DialogManager.endDialog.setTitleResId(titleId);
			DialogManager.endDialog.show(ActivityMain.fragmentManager, "tag_end_dialog");
		} else {
			if (!ActivityMain.resumed)
				handler.postDelayed(this, 200);
		}
	}
}

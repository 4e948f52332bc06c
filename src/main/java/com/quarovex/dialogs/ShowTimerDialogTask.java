/*
 * Shows the timer dialog unless one is already present under its tag. A present end dialog drops
 * the request without retrying, and a paused activity re-polls every 200 ms. The new fragment is
 * stored in manager.timerDialog so it can be dismissed later.
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

class ShowTimerDialogTask implements Runnable {
	final DialogManager manager;
	final Handler handler;

	ShowTimerDialogTask(DialogManager dialogmanager, Handler handler) {
		manager = dialogmanager;
		this.handler = handler;
	}

	@Override
	public void run() {

		boolean timerShown = ActivityMain.fragmentManager
				.findFragmentByTag("tag_timer_dialog") != null;
		boolean dialog = ActivityMain.fragmentManager.findFragmentByTag("tag_end_dialog") != null;
		if (timerShown) {
			// do nothing
		} else if (ActivityMain.resumed) {
			if (!dialog) {
				manager.timerDialog = new TimerDialogFragment();
				manager.timerDialog.show(ActivityMain.fragmentManager, "tag_timer_dialog");
			}
		} else {
			handler.postDelayed(this, 200);
		}
	}
}

/*
 * Shows the rate dialog only when ActivityMain is resumed and none of the end, thanks-buy, remind
 * or rate dialogs is present under its tag. If any of them exists the request is dropped without
 * retrying; only a paused activity makes it retry every 200 ms.
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

class ShowRateDialogTask implements Runnable {
	final DialogManager manager;
	final boolean askRate;
	final int mailTheme;
	final String body;
	final int preset;
	final Handler handler;
	final boolean toastDone;

	ShowRateDialogTask(DialogManager dialogmanager, boolean askRate,
			boolean toastDone, int preset, String body, int mailTheme,
			Handler handler) {
		manager = dialogmanager;
		this.askRate = askRate;
		this.toastDone = toastDone;
		this.preset = preset;
		this.body = body;
		this.mailTheme = mailTheme;
		this.handler = handler;
	}

	@Override
	public void run() {
		boolean thanksbuy = ActivityMain.fragmentManager
				.findFragmentByTag("tag_thanks_buy_dialog") != null;
		boolean end = false;
		end = ActivityMain.fragmentManager.findFragmentByTag("tag_end_dialog") != null;

		if (ActivityMain.resumed && !end && !thanksbuy) {
			boolean remind = ActivityMain.fragmentManager.findFragmentByTag("tag_remind_dialog") != null;
			boolean rate = ActivityMain.fragmentManager.findFragmentByTag("tag_rate_dialog") != null;
			if (!remind && !rate) {
				manager.rateDialog = new RateDialogFragment();
				// Values are passed by position: askRate feeds the checkbox setting and toastDone
				// the rating-only setting. DialogManager's first parameter is named showRemind but
				// lands here as askRate. From the two-argument overload, preset is -1, body null
				// and mailTheme 0.
				manager.rateDialog.setShowCheckbox(askRate);
				manager.rateDialog.setRatingOnly(toastDone);
				manager.rateDialog.setPresetRating(preset);
				manager.rateDialog.setPresetBody(body);
				manager.rateDialog.setMailTheme(mailTheme);
				manager.rateDialog.show(ActivityMain.fragmentManager,
						"tag_rate_dialog");
			}
		} else {
			if (!ActivityMain.resumed) {
				handler.postDelayed(this, 200);
			}
		}
	}
}

/*
 * Confirm action of the thanks-buy dialog; it calls TopButtonsPreference.showKnownAppDialog.
 */
package com.quarovex.dialogs;

import com.quarovex.preference.TopButtonsPreference;

class ThanksBuyDoneTask implements Runnable {
	final ShowThanksBuyDialogTask task;

	ThanksBuyDoneTask(ShowThanksBuyDialogTask showthanksbuydialogtask) {
		task = showthanksbuydialogtask;
	}

	@Override
	public void run() {
		TopButtonsPreference.showKnownAppDialog();
	}
}

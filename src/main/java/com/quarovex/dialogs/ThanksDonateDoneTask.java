/*
 * Confirm action of the donate thanks dialog; it calls TopButtonsPreference.showKnownAppDialog.
 */
package com.quarovex.dialogs;

import com.quarovex.preference.TopButtonsPreference;

class ThanksDonateDoneTask implements Runnable {
	final ShowThanksDonateDialogTask task;

	ThanksDonateDoneTask(ShowThanksDonateDialogTask showthanksdonatedialogtask) {
		task = showthanksdonatedialogtask;
	}

	@Override
	public void run() {
		TopButtonsPreference.showKnownAppDialog();
	}

}

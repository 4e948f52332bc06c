/*
 * Copies the builder's positive and negative buttons into the rate fragment and sets them up from
 * its preset rating, so it must run after the builder has made them.
 */
package com.quarovex.dialogs;

import com.quarovex.app.ResHelper;

class ButtonUpdateTask implements Runnable {
	final RateDialogFragment task;
	final CustomDialog.Builder dialogBuilder;
	ButtonUpdateTask(RateDialogFragment rateDialogFragment,
			CustomDialog.Builder builder) {
		this.task = rateDialogFragment;
		
		this.dialogBuilder = builder;
	}

	@Override
	public void run() {
		task.sendButton = dialogBuilder.getPositiveButton();
		task.backButton = dialogBuilder.getNegativeButton();
		// Any preset rating above zero lets Send be pressed at once; otherwise Send stays
		// disabled.
		if (task.presetRating > 0) {
			if (task.sendButton != null) {
				task.sendButton
						.setText(ResHelper.getStringId("dialog_send"));
				task.sendButton.setEnabled(true);
			}
			if (task.backButton != null) {
				task.backButton
						.setText(ResHelper.getStringId("dialog_back"));
			}
		} else {
			task.sendButton.setEnabled(false);
		}

	}
}

/*
 * Handles the next button. It ignores clicks from the panel not in use and disables both panels'
 * next buttons while the action runs. On top-level tab 1 it calls libraryNext, and in every other
 * case playerNext, before enabling both buttons again.
 */
package com.quarovex.app;

import android.view.View;

class NextButtonClickListener implements View.OnClickListener {
	final ActivityMain activity;
	
	NextButtonClickListener(ActivityMain activitymain) {
		activity = activitymain;
	}

	@Override
	public void onClick(View v) {
		if ((ActivityMain.useLeftPanel == true && v == ActivityMain.nextButtonRight) || (ActivityMain.useLeftPanel == false && v == ActivityMain.nextButtonLeft)) {
			return;
		}
		
		ActivityMain.nextButtonRight.setEnabled(false);
		ActivityMain.nextButtonLeft.setEnabled(false);
		
		if (ActivityMain.currentTab == 1 && !ActivityMain.isNestedView()) {
			activity.libraryNext();
		}
		else {
			activity.playerNext();
		}

		ActivityMain.nextButtonRight.setEnabled(true);
		ActivityMain.nextButtonLeft.setEnabled(true);
	}
}

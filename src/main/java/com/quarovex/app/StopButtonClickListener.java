/*
 * Handles the stop button and ignores the panel not in use. It disables both stop buttons, calls
 * libraryStop on top-level tab 1 and playerStop everywhere else, then enables both buttons again.
 */
package com.quarovex.app;

import android.view.View;

class StopButtonClickListener implements View.OnClickListener {
	final ActivityMain activity;
	
	StopButtonClickListener(ActivityMain activitymain) {
		activity = activitymain;
	}

	@Override
	public void onClick(View v) {
		if ((ActivityMain.useLeftPanel == true && v == ActivityMain.stopButtonRight) || (ActivityMain.useLeftPanel == false && v == ActivityMain.stopButtonLeft)) {
			return;
		}
		
		ActivityMain.stopButtonRight.setEnabled(false);
		ActivityMain.stopButtonLeft.setEnabled(false);
		
		if (ActivityMain.currentTab == 1 && !ActivityMain.isNestedView()) {
			activity.libraryStop();
		}
		else {
			activity.playerStop();
		}

		ActivityMain.stopButtonRight.setEnabled(true);
		ActivityMain.stopButtonLeft.setEnabled(true);
	}
}

/*
 * Handles the previous button. It ignores clicks from the panel not in use and disables both
 * previous buttons while the action runs. On top-level tab 1 it calls libraryPrevious, and
 * otherwise playerPrevious, then enables both buttons again.
 */
package com.quarovex.app;

import android.view.View;

class PrevButtonClickListener implements View.OnClickListener {
	final ActivityMain activity;
	
	PrevButtonClickListener(ActivityMain activitymain) {
		activity = activitymain;
	}

	public void onClick(View v) {
		if ((ActivityMain.useLeftPanel == true && v == ActivityMain.prevButtonRight) || (ActivityMain.useLeftPanel == false && v == ActivityMain.prevButtonLeft)) {
			return;
		}
		
		ActivityMain.prevButtonRight.setEnabled(false);
		ActivityMain.prevButtonLeft.setEnabled(false);
				
		if (ActivityMain.currentTab == 1 && !ActivityMain.isNestedView()) {
			activity.libraryPrevious();
		}
		else {
			activity.playerPrevious();
		}
		
		ActivityMain.prevButtonRight.setEnabled(true);
		ActivityMain.prevButtonLeft.setEnabled(true);
	}
}

/*
 * Handles back-button clicks. Clicks from the back button of the panel not in use are ignored.
 * Otherwise it performs the activity's back press when a nested view is shown, and navigates up
 * when none is.
 */
package com.quarovex.app;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final ActivityMain activity;
	
	BackClickListener(ActivityMain activitymain) {
		activity = activitymain;
	}

	public void onClick(View v) {
		
		if ((ActivityMain.useLeftPanel == true && v == ActivityMain.backButtonRight) || (ActivityMain.useLeftPanel == false && v == ActivityMain.backButtonLeft)) {
			return;
		}
		
		if (ActivityMain.isNestedView()) {
			activity.onBackPressed();
		}
		else {
			activity.navigateUp();
		}
	}
}

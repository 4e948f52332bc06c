/*
 * Refreshes the activity's controls, then sets both back buttons to GONE unless the shared
 * showBackButtons flag is set.
 */
package com.quarovex.app;

import android.view.View;

class HideControlsRunnable implements Runnable {
	final ActivityMain activity;
	
	HideControlsRunnable(ActivityMain activitymain) {
		activity = activitymain;
	}

	public void run() {
		activity.updateControls();
		
		if (!ActivityMain.showBackButtons) {
			ActivityMain.backButtonRight.setVisibility(View.GONE);
			ActivityMain.backButtonLeft.setVisibility(View.GONE);
		}
	}
}

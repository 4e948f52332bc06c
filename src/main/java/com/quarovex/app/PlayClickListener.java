/*
 * Click handler that calls the activity's togglePlayback, just as the pause handler does.
 */
package com.quarovex.app;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
	final ActivityMain activity;

	PlayClickListener(ActivityMain activitymain) {
		activity = activitymain;
	}

	@Override
	public void onClick(View v) {
		activity.togglePlayback();
	}
}

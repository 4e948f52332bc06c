/*
 * Click handler that toggles playback through the activity, the same call the play button makes.
 */
package com.quarovex.app;

import android.view.View;

class PauseClickListener implements View.OnClickListener {
	final ActivityMain activity;

	PauseClickListener(ActivityMain activitymain) {
		activity = activitymain;
	}

	@Override
	public void onClick(View v) {
		activity.togglePlayback();
	}
}

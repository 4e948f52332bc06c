/*
 * Reads AudioLibTracksFragment's static select bar when the task runs, not when it was posted, so
 * a bar shown in between is left alone.
 */
package com.quarovex.audiolibscreen;

import android.view.View;

/**
 * Collapses the select bar to GONE only if it was left INVISIBLE. A visible bar stays as it is.
 */
class TracksHideSelectBarRunnable implements Runnable {

	final AudioLibTracksFragment owner;

	TracksHideSelectBarRunnable(AudioLibTracksFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		if (AudioLibTracksFragment.selectBar.getVisibility() == View.INVISIBLE) {
			AudioLibTracksFragment.selectBar.setVisibility(View.GONE);
		}
	}
}

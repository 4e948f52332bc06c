/*
 * Applies the track duration: it becomes the progress bar maximum only while no progress timer
 * exists, and is written formatted to the alternate time text when that view exists.
 */
package com.quarovex.app;

import com.quarovex.player.FragmentPlayer;

class UpdateProgressRunnable implements java.lang.Runnable {
	final IntentProcessingTask owner;

	UpdateProgressRunnable(IntentProcessingTask owner) {
		this.owner = owner;
	}

	public void run() {
		if (FragmentPlayer.progressTimer == null
				&& FragmentPlayer.progressBar != null)
			FragmentPlayer.progressBar.setMax(ActivityMain.trackDuration);
		if (FragmentPlayer.timeAltText != null)
			FragmentPlayer.timeAltText.setText(AppUtils
					.formatDuration(((long) ActivityMain.trackDuration)));
	}
}

/*
 * Plays the album cover slide animation through AnimUtils.slideImage when the player's cover view
 * exists, and logs any exception instead of letting it propagate.
 */
package com.quarovex.app;

import com.quarovex.player.FragmentPlayer;

// Album cover slide up/down animation
class AnimateViewRunnable implements java.lang.Runnable {
	final ActivityMain activity;

	AnimateViewRunnable(ActivityMain activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			if (FragmentPlayer.albumCoverView != null) {
				AnimUtils.slideImage(activity,
						FragmentPlayer.albumCoverView, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

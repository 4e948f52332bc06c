/*
 * Fades the sort hint in over 500 ms and clears the now-playing page-changed flag.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.ActivityMain;
import com.quarovex.turn.NowPlayingFragment;

class ResetFlagRunnable implements Runnable {


	final AudioLibTracksFragment owner;

	ResetFlagRunnable(AudioLibTracksFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ActivityMain.sortHint.fadeIn(500);
		NowPlayingFragment.pageChanged = false;
	}
}

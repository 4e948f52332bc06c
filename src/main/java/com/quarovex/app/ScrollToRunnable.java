/*
 * Starts playback of the track at the stored index in the current playlist through
 * NowPlayingFragment, passing -1 as the last argument.
 */
package com.quarovex.app;

import com.quarovex.turn.NowPlayingFragment;

final class ScrollToRunnable
		implements java.lang.Runnable {
	final int index;

	ScrollToRunnable(int index) {
		this.index = index;
	}

	public void run() {
		NowPlayingFragment.startPlayingTrack(
				NowPlayingFragment.activity,
				ActivityMain.currentPlaylistId, index, -1);
	}
}

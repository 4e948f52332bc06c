/*
 * Holds an artist and album pair; when run, it posts an ArtSizeRunnable through the album cover
 * view to start the art load, and does nothing while that view is null.
 */
package com.quarovex.app;

import com.quarovex.player.FragmentPlayer;

class ArtLoadTask implements Runnable {
	final IntentProcessingTask owner;
	final String artist;
	final String album;

	ArtLoadTask(IntentProcessingTask owner, String artist, String album) {
		this.owner = owner;
		this.artist = artist;
		this.album = album;
	}

	public void run() {
		if (FragmentPlayer.albumCoverView != null) {
			FragmentPlayer.albumCoverView.post(new ArtSizeRunnable(this));
		}
	}
}

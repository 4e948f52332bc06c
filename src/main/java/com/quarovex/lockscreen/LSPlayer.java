/*
 * Wraps the player service calls used by the lock screen. Every RemoteException is caught, and the
 * method returns a fallback (false or 0) instead. Fast seeking keeps a Handler on the calling
 * thread. startFast always cancels the previous one first, so at most one repeating runnable is
 * queued, and stop ends it before stopping playback.
 */
package com.quarovex.lockscreen;

import android.os.Handler;
import android.os.RemoteException;

import com.quarovex.player.UpdateService;

/**
 * Player controls of the lock screen and the floating window, over the service binder.
 * Fast-forward and rewind repeat every 200 ms (FastForwardRunnable, RewindRunnable) until
 * stopFast.
 */
public class LSPlayer {
	/** How far one fast-forward or rewind step moves, in ms. */
	private static final int SEEK_STEP = 3000;

	final UpdateService service;
	public boolean ffwding;
	public boolean rewinding;
	Handler fastHand;
	int countSeekTo;

	public LSPlayer(UpdateService service) {
		this.service = service;
	}

	/** Pauses while playing, otherwise plays the current track; false when nothing could be done. */
	public boolean play() {
		try {
			if (service.isPlaying()) {
				service.pausePlayback();
				return true;
			}
			if (service.getPlaylistSize() == 0)
				return false;
			// Restarts the current index with a fade argument of 0.
			service.playTrack(service.getCurrentIndex(), 0);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void next() {
		try {
			service.skipToNext();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void prev() {
		try {
			service.skipToPrevious();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		stopFast();
		try {
			service.stopPlayback();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void ffwd() {
		startFast(true);
	}

	public void rew() {
		startFast(false);
	}

	private void startFast(boolean forward) {
		stopFast();
		ffwding = forward;
		rewinding = !forward;
		countSeekTo = 0;
		// Handler binds to the calling thread's Looper, so ffwd and rew must be called from a
		// looper thread such as the UI thread.
		fastHand = new Handler();
		fastHand.post(forward ? new FastForwardRunnable(this) : new RewindRunnable(this));
	}

	public void stopFast() {
		ffwding = false;
		rewinding = false;
		if (fastHand != null)
			fastHand.removeCallbacksAndMessages(null);
		fastHand = null;
	}

	public void seek(int position) {
		try {
			service.clearSeekFlag();
			// scrollForward receives an absolute position, for backward steps too.
			service.scrollForward(position);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int trackPos() {
		try {
			return service.getPlaybackPosition();
		} catch (RemoteException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public boolean isPlaying() {
		try {
			return service.isPlaying();
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	void seekForward() {
		seek(trackPos() + SEEK_STEP);
	}

	void seekBack() {
		// Clamped at 0: position 1000 seeks to 0, and position 5000 seeks to 2000.
		seek(Math.max(0, trackPos() - SEEK_STEP));
	}
}

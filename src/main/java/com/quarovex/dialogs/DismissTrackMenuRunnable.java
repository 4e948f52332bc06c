package com.quarovex.dialogs;

/**
 * Posted to the UI thread so the track menu closes before the next dialog opens.
 */
class DismissTrackMenuRunnable implements Runnable {

	final TrackMenuDialog2 fragment;

	DismissTrackMenuRunnable(TrackMenuDialog2 fragment) {
		this.fragment = fragment;
	}

	public void run() {
		fragment.dismiss();
	}
}

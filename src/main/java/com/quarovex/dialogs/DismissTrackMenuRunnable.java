/*
 * Runnable that, when run, dismisses the queue track menu dialog it was built with.
 */
package com.quarovex.dialogs;

class DismissTrackMenuRunnable implements Runnable {

	final QueueTrackMenuDialog fragment;

	DismissTrackMenuRunnable(QueueTrackMenuDialog fragment) {
		this.fragment = fragment;
	}

	public void run() {
		fragment.dismiss();
	}
}

/*
 * Shows the main activity's sort menu. The host is cast without a check, and PullToSortListener
 * only posts this runnable for an ActivityMain host.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.ActivityMain;

class ReturnToSortRunnable implements Runnable {

	final PullToSortListener owner;

	ReturnToSortRunnable(PullToSortListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		((ActivityMain) owner.owner.getActivity()).showSortMenu();
	}
}

/*
 * Scrolls the cover scroller to the next item unless scrollLock exists and is locked; a null lock
 * allows scrolling.
 */
package com.quarovex.app;

class ScrollNextRunnable implements java.lang.Runnable {
	final ActivityMain activity;

	ScrollNextRunnable(ActivityMain activity) {
		this.activity = activity;
	}

	public void run() {
		if (ActivityMain.scrollLock == null
				|| !ActivityMain.scrollLock.isLocked()) {
			ActivityMain.coverScroller.scrollNext(-1, -1);
		}
	}
}

/*
 * Scrolls the cover scroller to the previous item; this is skipped only while a non-null
 * scrollLock is locked.
 */
package com.quarovex.app;

class ScrollPrevRunnable implements java.lang.Runnable {
	final ActivityMain activity;

	ScrollPrevRunnable(ActivityMain activity) {
		this.activity = activity;
	}

	public void run() {
		if (ActivityMain.scrollLock == null
				|| !ActivityMain.scrollLock.isLocked()) {
			ActivityMain.coverScroller.scrollPrevious();
		}
	}
}

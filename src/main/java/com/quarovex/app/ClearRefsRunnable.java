/*
 * Drops ActivityMain's static cachedView and cachedLayout references by setting both to null.
 */
package com.quarovex.app;

final class ClearRefsRunnable implements java.lang.Runnable {
	ClearRefsRunnable() {
		// Do nothing
	}

	public void run() {
		ActivityMain.cachedView = null;
		ActivityMain.cachedLayout = null;
	}
}

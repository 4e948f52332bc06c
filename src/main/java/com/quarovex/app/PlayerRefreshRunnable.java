/*
 * When run, calls refreshAll(true, true) on the shared ActivityMain player.
 */
package com.quarovex.app;

class PlayerRefreshRunnable implements Runnable {
	final ActivityMain activity;
	
	PlayerRefreshRunnable(ActivityMain activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
	  ActivityMain.player.refreshAll(true, true);
	}
}

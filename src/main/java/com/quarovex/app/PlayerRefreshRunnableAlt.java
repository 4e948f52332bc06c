/*
 * Same action as PlayerRefreshRunnable: calls refreshAll(true, true) on the shared ActivityMain
 * player.
 */
package com.quarovex.app;

class PlayerRefreshRunnableAlt implements Runnable {
	final ActivityMain activity;
	
	PlayerRefreshRunnableAlt(ActivityMain activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
	     ActivityMain.player.refreshAll(true, true);
	}
}

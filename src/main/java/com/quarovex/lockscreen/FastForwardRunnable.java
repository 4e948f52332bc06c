/*
 * Seeks forward every 200 ms while fast-forward stays on and the handler exists, counting each
 * step in countSeekTo.
 */
package com.quarovex.lockscreen;

class FastForwardRunnable implements Runnable {
	final LSPlayer player;

	FastForwardRunnable(LSPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void run() {
		if (player.ffwding && player.fastHand != null) {
			player.countSeekTo++;
			String s = "count = " + player.countSeekTo;
			player.seekForward();
			player.fastHand.postDelayed(this, 200);
		}
	}
}

/*
 * Seeks backward every 200 ms while rewinding stays on and the handler exists, counting each step
 * in countSeekTo.
 */
package com.quarovex.lockscreen;

class RewindRunnable implements Runnable{
	final LSPlayer player;

	RewindRunnable(LSPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void run() {
		if (player.rewinding && player.fastHand != null) {
			player.countSeekTo++;
			String s = "count = " + player.countSeekTo;
			player.seekBack();
			player.fastHand.postDelayed(this, 200);
		}
	}
}

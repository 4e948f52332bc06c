/*
 * Timer tick for a held next button outside the player view. It raises seekCount, calls
 * seekForward, and refreshes the progress in NowPlayingFragment's list adapter when that adapter
 * exists.
 */
package com.quarovex.app;

import com.quarovex.turn.NowPlayingFragment;

import java.util.TimerTask;

class RepeatTurnTimerTask extends TimerTask {
	final RepeatLongClickListener owner;
	
	RepeatTurnTimerTask(RepeatLongClickListener repeatlongclicklistener) {
		super();
		owner = repeatlongclicklistener;
	}

	public void run() {
		owner.activity.seekCount++;
		String tx = "count = " + owner.activity.seekCount;
		
		owner.activity.seekForward();
		
		if (NowPlayingFragment.listAdapter != null) {
			NowPlayingFragment.listAdapter.updateProgress();
		}
	}
}

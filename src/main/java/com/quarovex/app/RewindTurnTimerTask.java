/*
 * Timer tick for a held rewind outside the player view. It raises seekCount, calls seekBackward,
 * and then refreshes the progress in NowPlayingFragment's list adapter.
 */
package com.quarovex.app;

import com.quarovex.turn.NowPlayingFragment;

import java.util.TimerTask;

class RewindTurnTimerTask extends TimerTask {
	final RewindLongClickListener owner;
	
	RewindTurnTimerTask(RewindLongClickListener rewindlongclicklistener) {
		super();
		owner = rewindlongclicklistener;
	}

	public void run() {
		owner.activity.seekCount++;
		String tx = "count = " + owner.activity.seekCount;
		
		owner.activity.seekBackward();
		
		NowPlayingFragment.listAdapter.updateProgress();
	}
}

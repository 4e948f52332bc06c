/*
 * Timer tick for a held rewind in the player view. It raises the activity's seekCount and calls
 * seekBackward on the Timer's background thread.
 */
package com.quarovex.app;

import java.util.TimerTask;

class RewindTimerTask extends TimerTask {
	final RewindLongClickListener owner;
	
	RewindTimerTask(RewindLongClickListener rewindlongclicklistener) {
		super();
		owner = rewindlongclicklistener;
	}

	public void run() {
		owner.activity.seekCount++;
		String tx = "count = " + owner.activity.seekCount;
		
		owner.activity.seekBackward();
	}
}

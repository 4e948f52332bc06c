/*
 * Timer tick for a held next button. It raises the activity's seekCount and calls seekForward on
 * the Timer's own background thread.
 */
package com.quarovex.app;

import java.util.TimerTask;

class RepeatTimerTask extends TimerTask {
	final RepeatLongClickListener owner;
	
	RepeatTimerTask(RepeatLongClickListener repeatlongclicklistener) {
		super();
		owner = repeatlongclicklistener;
	}

	public void run() {
		owner.activity.seekCount++;
		String tx = "count = " + owner.activity.seekCount;
		
		owner.activity.seekForward();
	}
}

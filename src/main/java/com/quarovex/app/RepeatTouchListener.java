/*
 * Ends a held seek. When a touch ends or is cancelled, it clears the service's seek flag and
 * refreshes the service UI, then cancels the seek timer and resets seekCount. Touches on the panel
 * not in use and on top-level tab 1 are ignored. It returns false in every case, so the view still
 * receives the event for its click and long-click handling.
 */
package com.quarovex.app;

import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;

class RepeatTouchListener implements View.OnTouchListener {
	final ActivityMain activity;
	
	RepeatTouchListener(ActivityMain activitymain) {
		activity = activitymain;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if ((ActivityMain.useLeftPanel == true && v == ActivityMain.nextButtonRight) || (ActivityMain.useLeftPanel == false && v == ActivityMain.nextButtonLeft)) {
			return false;
		}
		
		if (ActivityMain.currentTab == 1 && !ActivityMain.isNestedView()) {
			return false;
		}
		
		// ACTION_MASK strips the pointer-index bits, so the comparison works for multi-touch
		// events as well.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			try {
				
				if (ActivityMain.playerService != null) {
					ActivityMain.playerService.clearSeekFlag();
					ActivityMain.playerService.refreshUI();
				}
			}
			catch (RemoteException remoteexception) {
				// A RemoteException means the service binding failed, so the activity reconnects.
				// The timer cleanup below still runs.
				remoteexception.printStackTrace();
				ActivityMain.reconnectService();
			}

			if (activity.isSeeking) {
				activity.isSeeking = false;
				
				// seekCount is reset only when a timer existed to cancel.
				if (activity.seekTimer != null) {
					activity.seekTimer.cancel();
					activity.seekTimer = null;
					activity.seekCount = 0;
				}
			}
			
			break;
		}

		return false;
	}
}

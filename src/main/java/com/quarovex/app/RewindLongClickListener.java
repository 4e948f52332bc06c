/*
 * Handles a long press on the stop button and ignores the panel not in use. If the playing
 * playlist exists and has tracks, it starts a timer that seeks backward every 200 ms, using
 * RewindTimerTask when the player view is visible and RewindTurnTimerTask outside top-level tab 1.
 * On top-level tab 1 nothing starts, but the press is still consumed.
 */
package com.quarovex.app;

import android.view.View;

import java.util.Timer;

class RewindLongClickListener implements View.OnLongClickListener {
	final ActivityMain activity;
	
	RewindLongClickListener(ActivityMain activitymain) {
		activity = activitymain;
	}

	public boolean onLongClick(View view) {		
		if ((ActivityMain.useLeftPanel == true && view == ActivityMain.stopButtonRight) || (ActivityMain.useLeftPanel == false && view == ActivityMain.stopButtonLeft)) {
			return false;
		}

		try {
			if(ActivityMain.playlists == null || ActivityMain.playlists.get(ActivityMain.playingTurnId) == null || ActivityMain.playlists.get(ActivityMain.playingTurnId).size() == 0) {
				return true;
			}
			
			if (ActivityMain.playerView.getVisibility() == View.VISIBLE) {
				activity.isSeeking = true;
				activity.seekTimer = new Timer();
				activity.seekTimer.schedule(new RewindTimerTask(RewindLongClickListener.this), 0L, 200L);
			}
			else if (ActivityMain.currentTab != 1 || ActivityMain.isNestedView()) {
				activity.isSeeking = true;
				activity.seekTimer = new Timer();
				activity.seekTimer.schedule(new RewindTurnTimerTask(RewindLongClickListener.this), 0L, 200L);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// True is returned even when no timer started, so no normal click follows the long press.
		return true;
	}
}

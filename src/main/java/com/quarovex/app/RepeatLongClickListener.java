/*
 * Handles a long press on the next button and ignores the panel not in use. If the playing
 * playlist is missing or empty, it consumes the press and does nothing. Otherwise it starts a
 * timer that seeks forward every 200 ms, using RepeatTimerTask when the player view is visible and
 * RepeatTurnTimerTask for other views outside top-level tab 1. On top-level tab 1 it runs a
 * TrackLoadTask instead.
 */
package com.quarovex.app;

import android.view.View;

import java.util.Timer;

class RepeatLongClickListener implements View.OnLongClickListener {
	final ActivityMain activity;
	
	RepeatLongClickListener(ActivityMain activitymain) {
		activity = activitymain;
	}
	
	private void runLibraryTask() {
		// TrackLoadTask is an inner class of ActivityMain, so it is created through the activity
		// instance.
		activity.new TrackLoadTask().execute(new Void[0]);
	}

	public boolean onLongClick(View v) {		
		if ((ActivityMain.useLeftPanel == true && v == ActivityMain.nextButtonRight) || (ActivityMain.useLeftPanel == false && v == ActivityMain.nextButtonLeft)) {				
			return false;
		}
		
		if(ActivityMain.playlists == null || ActivityMain.playlists.get(ActivityMain.playingTurnId) == null || ActivityMain.playlists.get(ActivityMain.playingTurnId).size() == 0) {
			return true;
		}

		try {
			if (ActivityMain.playerView.getVisibility() == View.VISIBLE) {
				activity.isSeeking = true;
				// The seek state set here is cleared by RepeatTouchListener when the touch ends or
				// is cancelled.
				activity.seekStartPosition = ActivityMain.currentTrackPosition;
				activity.seekTimer = new Timer();
				activity.seekTimer.schedule(new RepeatTimerTask(RepeatLongClickListener.this), 0L, 200L);
			}
			else if (ActivityMain.currentTab != 1 || ActivityMain.isNestedView()) {
				activity.isSeeking = true;
				activity.seekStartPosition = ActivityMain.currentTrackPosition;
				activity.seekTimer = new Timer();
				activity.seekTimer.schedule(new RepeatTurnTimerTask(RepeatLongClickListener.this), 0L, 200L);
			}
			else {
				runLibraryTask();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Returning true consumes the long click, so Android does not also fire a normal click
		// when the finger lifts.
		return true;
	}
}

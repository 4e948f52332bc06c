/*
 * Handles short taps on the three transport buttons by view id. Prev and next end an active rewind
 * or fast-forward instead of skipping, and they stop the position timer when playback is paused.
 */
package com.quarovex.lockscreen;

import android.view.View;

import com.quarovex.app.ResHelper;

class PlayerClickListener implements View.OnClickListener {
	final LockScreen lockScreen;

	PlayerClickListener(LockScreen lockScreen) {
		super();
		this.lockScreen = lockScreen;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResHelper.getViewId("prev_btn")) {
			if (lockScreen.player == null)
				return;
			if (lockScreen.player.rewinding) {
				lockScreen.player.stopFast();
				if (!lockScreen.player.isPlaying()) {
					lockScreen.stopTimer();
				}

			} else {
				lockScreen.player.prev();
			}
		} else if (v.getId() == ResHelper.getViewId("play_btn")) {
			// Falls back to the visualizer's playback start when a long press had stopped the
			// player, when the player is missing, or when play() returns false; the stopped flag
			// is cleared in every case.
			if (lockScreen.playerStopped || lockScreen.player == null || !lockScreen.player.play())
				lockScreen.visualizer.startPlayback();
			lockScreen.playerStopped = false;
			lockScreen.initPlayBtn();
		} else if (v.getId() == ResHelper.getViewId("next_btn")) {
			if (lockScreen.player == null)
				return;
			if (lockScreen.player.ffwding) {
				lockScreen.player.stopFast();
				if (!lockScreen.player.isPlaying())
					lockScreen.stopTimer();
			} else
				lockScreen.player.next();
		}
	}
}

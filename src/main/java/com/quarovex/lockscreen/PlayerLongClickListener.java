/*
 * On a long press, vibrates and then starts rewind on prev, stops playback on play, or starts
 * fast-forward on next. Rewind and fast-forward start the position timer when the player is not
 * playing, so the shown time still moves.
 */
package com.quarovex.lockscreen;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.quarovex.app.ResHelper;

class PlayerLongClickListener implements View.OnLongClickListener {
	final LockScreen lockScreen;

	PlayerLongClickListener(LockScreen lockScreen) {
		super();
		this.lockScreen = lockScreen;
	}

	@Override
	public boolean onLongClick(View v) {
		try {
			Vibrator vibrator = (Vibrator) lockScreen.getSystemService(Context.VIBRATOR_SERVICE);
			if (v.getId() == ResHelper.getViewId("prev_btn")) {
				lockScreen.player.rew();
				// The vibration length in milliseconds is the value returned by the service's
				// getVisTabIndex.
				vibrator.vibrate(LockScreen.iService.getVisTabIndex());
				if (!lockScreen.player.isPlaying()) {
					lockScreen.startTimer();
				}
			} else if (v.getId() == ResHelper.getViewId("play_btn")) {
				lockScreen.player.stop();
				vibrator.vibrate(LockScreen.iService.getVisTabIndex());
				lockScreen.stopTimer();
				lockScreen.playerStopped = true;
			} else if (v.getId() == ResHelper.getViewId("next_btn")) {
				lockScreen.player.ffwd();
				vibrator.vibrate(LockScreen.iService.getVisTabIndex());
				if (!lockScreen.player.isPlaying()) {
					lockScreen.startTimer();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a remote failure or a missing player or service, leads to a
			// reconnect.
			lockScreen.reconnectService();
		}
		// Returning false leaves the long press unconsumed, so the release can still count as a
		// click.
		return false;
	}
}

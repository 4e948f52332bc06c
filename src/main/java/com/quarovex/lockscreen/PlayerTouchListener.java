/*
 * Ends a rewind or fast-forward when the finger lifts or the gesture is cancelled on prev or next.
 * It clears the pressed look and stops the timer if playback is paused. Returning true consumes
 * that event, so no click follows, while every other event passes on.
 */
package com.quarovex.lockscreen;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.quarovex.app.ResHelper;

class PlayerTouchListener implements View.OnTouchListener {
	final LockScreen lockScreen;

	PlayerTouchListener(LockScreen lockScreen) {
		super();
		this.lockScreen = lockScreen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if ((event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL)
				&& (v.getId() == ResHelper.getViewId("prev_btn") || v.getId() == ResHelper.getViewId("next_btn"))
				&& lockScreen.player != null && (lockScreen.player.rewinding
						|| lockScreen.player.ffwding)) {
			lockScreen.player.stopFast();
			((ImageButton) v).setPressed(false);
			if (!lockScreen.player.isPlaying())
				lockScreen.stopTimer();
			return true;
		}
		return false;
	}
}

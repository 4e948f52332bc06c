package com.quarovex.audiolibscreen;

import android.os.Vibrator;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.pulltosort.PullToSortTypes;

/**
 * Reacts to pull states: vibration on release, hint shown while pulling, and hint hidden on reset.
 */
class PullToSortStateListener implements PullToSortTypes.PullEventListener {

	final AudioLibFragment3 owner;

	PullToSortStateListener(AudioLibFragment3 owner) {
		this.owner = owner;
	}

	@Override
	public void onPullStateChanged(PullToSortTypes refreshView, PullToSortTypes.State state, PullToSortTypes.Mode direction) {

		// Notified before the state checks, so every state change is reported.
		ActivityMain.notifyPullEvent();

		// Vibration failures are only logged, so a missing service or vibrator never breaks the
		// gesture.
		if (state == PullToSortTypes.State.RELEASE_TO_SORT) {
			try {
				((Vibrator) owner.m().getSystemService("vibrator")).vibrate(ActivityMain.service.getVibrationDuration());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (state == PullToSortTypes.State.PULL_TO_SORT) {
			ActivityMain.sortHint.show();
		}

		if (state == PullToSortTypes.State.RESET) {
			if (ActivityMain.sortHint.isShown()) {
				ActivityMain.sortHint.hide();
			}
		}

	}
}

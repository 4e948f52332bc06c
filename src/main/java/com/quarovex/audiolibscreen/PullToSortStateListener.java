/*
 * Reacts to each pull state change. It always notifies the main activity first, vibrates when the
 * release-to-sort point is reached, shows the sort hint while pulling, and hides the hint on reset
 * if it is showing.
 */
package com.quarovex.audiolibscreen;

import android.content.Context;
import android.os.Vibrator;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.pulltosort.PullToSortTypes;

class PullToSortStateListener implements PullToSortTypes.PullEventListener {

	final AudioLibTracksFragment owner;

	PullToSortStateListener(AudioLibTracksFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPullEvent(PullToSortTypes refreshView, PullToSortTypes.PullEvent state, PullToSortTypes.ListMode direction) {

		ActivityMain.notifyPullEvent();

		if (state == PullToSortTypes.PullEvent.RELEASE_TO_SORT) {
			// Any failure here, such as a detached fragment or a missing service, is printed and
			// ignored so the pull gesture goes on.
			try {
				((Vibrator) owner.getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ActivityMain.playerService.getVisTabIndex());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (state == PullToSortTypes.PullEvent.PULL_TO_SORT) {
			ActivityMain.sortHint.show();
		}

		if (state == PullToSortTypes.PullEvent.RESET) {
			if (ActivityMain.sortHint.isShown()) {
				ActivityMain.sortHint.hide();
			}
		}

	}
}

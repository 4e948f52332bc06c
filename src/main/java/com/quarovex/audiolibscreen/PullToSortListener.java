/*
 * On a pull-to-sort refresh, prepares the main activity's sort menu and shows it 300 ms later
 * through ReturnToSortRunnable. Host activities of any other type are ignored.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.pulltosort.PullToSortTypes;

class PullToSortListener implements PullToSortTypes.RefreshListener {

	final AudioLibTracksFragment owner;

	PullToSortListener(AudioLibTracksFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh(PullToSortTypes refreshView) {
		if (owner.getActivity() instanceof ActivityMain) {
			((ActivityMain) owner.getActivity()).prepareSortMenu();
			new Handler().postDelayed(new ReturnToSortRunnable(this), 300);
		}
	}
}

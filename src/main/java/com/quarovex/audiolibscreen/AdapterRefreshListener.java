/*
 * Refreshes the shared track list adapter whenever a resource change is reported, and skips the
 * call while no adapter exists yet.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.ResHelper;

class AdapterRefreshListener implements ResHelper.ResourceChangeListener {

	final AudioLibTracksFragment owner;

	AdapterRefreshListener(AudioLibTracksFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {

		if (AudioLibTracksFragment.adapter != null) {
			AudioLibTracksFragment.adapter.notifyDataSetChanged();
		}

	}
}

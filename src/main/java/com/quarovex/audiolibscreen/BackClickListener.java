/*
 * Passes a click to the hosting activity's back handling, so the fragment must still be attached.
 */
package com.quarovex.audiolibscreen;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final AudioLibTracksFragment owner;

	BackClickListener(AudioLibTracksFragment owner) {
		this.owner = owner;
	}


	@Override
	public void onClick(View v) {

		owner.getActivity().onBackPressed();

	}
}

/*
 * When sorting reports any state change, hides the update progress bar if one exists and fades the
 * list view in. The event value is not read.
 */
package com.quarovex.audiolibscreen;

import android.view.View;

import com.quarovex.app.SortController;

class RefreshDoneCallback implements SortController.SortListener {

	final AudioLibFragment owner;

	RefreshDoneCallback(AudioLibFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onStateChanged(int event) {
		if (AudioLibFragment.updateProgressBar != null) {
			AudioLibFragment.updateProgressBar.setVisibility(View.GONE);
		}
		owner.fadeInListView();
	}
}

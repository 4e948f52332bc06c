/*
 * Shows the fragment's grid view whenever sorting reports a state change, whatever the event value
 * is.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.SortController;

class UpdateCallback implements SortController.SortListener {

	final AudioLibFragment owner;

	UpdateCallback(AudioLibFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onStateChanged(int event) {
		owner.showGridView();
	}
}

/*
 * On a sort state change, hides the progress bar if one exists and posts ShowListRunnable, so the
 * list appears on a later message loop turn rather than inside this callback.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;
import android.view.View;

import com.quarovex.app.SortController;

class SortDoneCallback implements SortController.SortListener {

	final AudioLibFragment owner;

	SortDoneCallback(AudioLibFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onStateChanged(int event) {
		if (AudioLibFragment.updateProgressBar != null) {
			AudioLibFragment.updateProgressBar.setVisibility(View.GONE);
		}
		new Handler().post(new ShowListRunnable(this));
	}
}

package com.quarovex.audiolibscreen;

import android.view.View;

/**
 * Collapses the select bar to GONE only if it was left INVISIBLE. A visible bar stays as it is.
 */
class HideIndicatorRunnable2 implements Runnable {

	final AudioLibFragment3 owner;

	HideIndicatorRunnable2(AudioLibFragment3 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		if (AudioLibFragment3.selectBar.getVisibility() == View.INVISIBLE) {
			AudioLibFragment3.selectBar.setVisibility(View.GONE);
		}
	}
}

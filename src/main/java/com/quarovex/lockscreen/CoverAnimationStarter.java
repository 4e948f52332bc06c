/*
 * Starts the given animation on the weakly held album cover view, doing nothing if that view is
 * gone, and attaches a listener that hides the cover when it ends.
 */
package com.quarovex.lockscreen;

import android.view.animation.Animation;

class CoverAnimationStarter implements Runnable {
	final CoverLoader coverLoader;
	final Animation animation;

	CoverAnimationStarter(CoverLoader coverLoader, Animation animation) {
		super();
		this.coverLoader = coverLoader;
		this.animation = animation;
	}

	@Override
	public void run() {
		if (coverLoader.albumCoverWR.get() == null)
			return;
		coverLoader.albumCoverWR.get().startAnimation(animation);
		animation.setAnimationListener(new CoverHideListener(this));
	}
}

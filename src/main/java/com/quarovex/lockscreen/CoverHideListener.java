/*
 * Hides the album cover once the animation started by the cover starter ends, using INVISIBLE
 * rather than GONE so the view keeps its space in the layout.
 */
package com.quarovex.lockscreen;

import android.view.View;
import android.view.animation.Animation;

class CoverHideListener implements Animation.AnimationListener {
	final CoverAnimationStarter starter;

	CoverHideListener(CoverAnimationStarter starter) {
		super();
		this.starter = starter;
	}

	public void onAnimationEnd(Animation animation) {
		starter.coverLoader.albumCoverWR.get().setVisibility(View.INVISIBLE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}

/*
 * Sets the list bottom spacer to the given pixel value. Only when index equals count minus three,
 * for example index 7 of 10, it also smooth-scrolls the list by that amount over twice the
 * animation's duration hint.
 */
package com.quarovex.audiolibscreen;

import android.view.animation.Animation;

import com.quarovex.overscroll.EdgeEffectListView;

final class ScrollRunnable implements Runnable {

	final int position;
	final int index;
	final int count;
	final Animation animation;

	ScrollRunnable(int position, int index, int count, Animation animation) {
		this.position = position;
		this.index = index;
		this.count = count;
		this.animation = animation;
	}

	@Override
	public void run() {
		AudioLibTracksFragment.setListBottomSpacer(position);
		if (index == count - 3) {
			((EdgeEffectListView) AudioLibTracksFragment.pullToSortList.getRefreshableView()).smoothScrollBy(
					position, (int) animation.computeDurationHint() * 2);
		}
	}
}

/*
 * Sets selection mode from where a touch lands. The right edge of the drag handle in the list's
 * second child is the boundary: touches left of it turn selection mode on, and all others turn it
 * off. The event is never consumed.
 */
package com.quarovex.audiolibscreen;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.quarovex.app.ResHelper;

/**
 * Like DragTouchListener, but it measures the drag handle on each touch and does not cache the
 * value.
 */
class ListTouchListener implements View.OnTouchListener {


	final AudioLibTracksFragment owner;

	ListTouchListener(AudioLibTracksFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// With fewer than two children there is no child at index 1 to measure, so the previous
		// mode stays.
		if (AudioLibTracksFragment.pullToSortList.getChildCount() < 2) {
			return false;
		}

		RelativeLayout view = (RelativeLayout) AudioLibTracksFragment.pullToSortList.getChildAt(1).findViewById(ResHelper.getViewId("rl_drager"));

		if (view == null) {
			return false;
		}

		final int viewRight = view.getRight();

		// For example, a handle with right edge 80 and a touch at x 50 gives true, while x 80
		// gives false.
		if (viewRight > event.getX()) {

			owner.selectionMode = true;

		} else {
			owner.selectionMode = false;
		}

		return false;
	}
}

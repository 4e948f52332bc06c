/*
 * Tells a drag-handle touch on the track list from an ordinary one and records the result in
 * owner.selectionMode. The first touch that finds the list and its second row caches the handle's
 * right edge in owner.rightEdge. Every later touch only compares its x with that cached value.
 */
package com.quarovex.audiolibscreen;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.quarovex.app.ResHelper;

/**
 * Touch listener that sets the owner's selectionMode from where the touch lands relative to the
 * drag handle. It never consumes the event, so the list still scrolls and clicks.
 */
class DragTouchListener implements View.OnTouchListener {

	final AudioLibFragment owner;

	DragTouchListener(AudioLibFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// the right edge of the drag handle is measured once, from the second row
		if (owner.rightEdge < 0) {
			// Row 1 is used because row 0 may not be a track row. Until both the list and that row
			// exist, the touch is passed on and measuring is retried on the next touch.
			if (AudioLibFragment.listView != null && AudioLibFragment.listView.getChildAt(1) != null) {
				RelativeLayout relativeLayoutDragHandle = (RelativeLayout) AudioLibFragment.listView.getChildAt(1).findViewById(ResHelper.getViewId("rl_drager"));
				if (relativeLayoutDragHandle != null) {
					// Once this is non-negative it is never measured again, so later layout
					// changes to the handle do not update it.
					owner.rightEdge = relativeLayoutDragHandle.getRight();
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		// A touch left of the handle's right edge counts as a selection gesture. Any other touch
		// clears selection mode.
		if (owner.rightEdge > event.getX()) {
			// Example: with rightEdge 96, a touch at x 40 sets true, while one at x 200 or exactly
			// 96 sets false.
			owner.selectionMode = true;
		} else {
			owner.selectionMode = false;
		}

		return false;
	}
}

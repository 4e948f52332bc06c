/*
 * Finishes a cover change started by SlideDownRunnable. It shows the new bitmap, makes the view
 * visible, and then either plays slide_up or, after a stop with an orientation change, puts the
 * view at zero translation and resets state on a later post. Finally it records the current
 * orientation and clears wasStopped for the next change.
 */
package com.quarovex.app;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.view.View;

import com.quarovex.player.FragmentPlayer;

	// Old album cover slide up animation
	class SlideUpRunnable implements java.lang.Runnable {
		final SlideDownRunnable owner;

		SlideUpRunnable(SlideDownRunnable owner) {
			this.owner = owner;
		}

		public void run() {
			// Cleared first, so a null or recycled bitmap leaves the view empty instead of showing
			// the previous cover.
			FragmentPlayer.albumCoverView.setImageBitmap(null);

			if (owner.bitmap != null
					&& !owner.bitmap.isRecycled())
				FragmentPlayer.albumCoverView.setImageBitmap(owner.bitmap);

			FragmentPlayer.albumCoverView
					.setVisibility(View.VISIBLE);

			if (FragmentPlayer.wasStopped && FragmentPlayer.initialOrientation != ActivityMain.currentActivity.getResources().getConfiguration().orientation) {
				// No animation plays in this case, so the translation is set directly and the
				// state reset is posted to the view's queue.
				FragmentPlayer.albumCoverView.setTranslationY(0);
				FragmentPlayer.albumCoverView.post(new ResetStateRunnable(this));
			}
			else {
				if (FragmentPlayer.albumCoverView != null) {
					AnimatorSet slideUp = (AnimatorSet) AnimatorInflater.loadAnimator(ActivityMain.currentActivity, ResHelper.getAnimatorId("slide_up"));
					slideUp.setTarget(FragmentPlayer.albumCoverView);
					slideUp.start();
				}

				ActivityMain.refreshCoverViews();
				ActivityMain.coverAnimating = false;
			}

			FragmentPlayer.wasStopped = false;
			FragmentPlayer.initialOrientation = ActivityMain.currentActivity.getResources().getConfiguration().orientation;
		}
	}

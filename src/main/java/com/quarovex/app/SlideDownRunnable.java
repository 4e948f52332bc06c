/*
 * Begins a cover change. Unless the cover view is still invisible from a first run, it plays
 * slide_down on the view. It then schedules a SlideUpRunnable, stores the new bitmap as
 * coverBitmap and sends message 4 to the player fragment's handler. The slide-down is skipped
 * after a stop followed by an orientation change.
 */
package com.quarovex.app;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.quarovex.player.FragmentPlayer;

// Old album cover slide down animation
class SlideDownRunnable implements java.lang.Runnable {
	final ActivityMain activity;
	final Bitmap bitmap;

	SlideDownRunnable(ActivityMain activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	public void run() {
		boolean firstRun = FragmentPlayer.albumCoverView.getVisibility() == View.INVISIBLE;

		if (!firstRun) {
			if (!FragmentPlayer.wasStopped || FragmentPlayer.initialOrientation == ActivityMain.currentActivity.getResources().getConfiguration().orientation)
				if (FragmentPlayer.albumCoverView != null) {
					AnimatorSet slideDown = (AnimatorSet) AnimatorInflater.loadAnimator(ActivityMain.currentActivity, ResHelper.getAnimatorId("slide_down"));
					slideDown.setTarget(FragmentPlayer.albumCoverView);
					slideDown.start();
				}
		}

		// The slide-up waits 350 ms on later runs and runs with no delay on the first run.
		new Handler().postDelayed(new SlideUpRunnable(this), !firstRun ? 350 : 0);

		ActivityMain.coverBitmap = bitmap;
	
		if (FragmentPlayer.messageHandler != null)
			FragmentPlayer.messageHandler.sendEmptyMessage(4);
	}
}

/*
 * Shows a loaded cover: it sets the bitmap on the weakly held cover view, makes the view visible,
 * queues a squaring pass for after layout, and plays the slide-up animation, whose end triggers
 * the background update with the blurred bitmap.
 */
package com.quarovex.lockscreen;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quarovex.app.ResHelper;

class CoverShowRunnable implements Runnable {
	final CoverLoader coverLoader;
	final Bitmap bitmap;
	final Bitmap blurredBitmap;

	CoverShowRunnable(CoverLoader coverLoader, Bitmap bitmap, Bitmap blurredBitmap) {
		super();
		this.coverLoader = coverLoader;
		this.bitmap = bitmap;
		this.blurredBitmap = blurredBitmap;
	}

	@Override
	public void run() {
		try {
			String s = coverLoader.LOG_TAG;
			if (coverLoader.albumCoverWR.get() == null)
				return;
			// A null bitmap is still set and clears the view; only a recycled one is skipped,
			// since drawing it would fail.
			if (bitmap == null || !bitmap.isRecycled()) {
				coverLoader.albumCoverWR.get().setImageBitmap(bitmap);
			}
			coverLoader.albumCoverWR.get().setVisibility(View.VISIBLE);

			coverLoader.albumCoverWR.get().post(new CoverLayoutRunnable(this));

			Animation animation = AnimationUtils.loadAnimation(coverLoader.context, ResHelper.getAnimId("slide_up"));
			// Any earlier animation is dropped first, so the slide-up always starts from its
			// beginning.
			coverLoader.albumCoverWR.get().setAnimation(null);
			coverLoader.albumCoverWR.get().clearAnimation();
			coverLoader.albumCoverWR.get().startAnimation(animation);
			animation.setAnimationListener(new BackgroundAnimationListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

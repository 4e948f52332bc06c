/*
 * Runs when the cover's slide-up animation ends and updates the background view that the loader
 * holds weakly: a drawable blurred bitmap is faded in through the loader's transition, otherwise
 * the background is animated away.
 */
package com.quarovex.lockscreen;

import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Animation;
import android.widget.ImageView;

class BackgroundAnimationListener implements Animation.AnimationListener {
	final CoverShowRunnable showRunnable;

	BackgroundAnimationListener(CoverShowRunnable showRunnable) {
		super();
		this.showRunnable = showRunnable;
	}

	public void onAnimationEnd(Animation animation) {
		ImageView backgroundIv = (ImageView) showRunnable.coverLoader.backgroundWR.get();
		// The weak reference may already be cleared, and then nothing happens.
		if (backgroundIv != null) {
			BitmapDrawable drawableFadeIn = null;
			// A bitmap with zero width or height cannot be drawn, so it takes the disappear branch
			// just as null does.
			if (showRunnable.blurredBitmap != null && showRunnable.blurredBitmap.getHeight() > 0 && showRunnable.blurredBitmap.getWidth() > 0) {
				String s = showRunnable.coverLoader.LOG_TAG;
				drawableFadeIn = new BitmapDrawable(showRunnable.coverLoader.context.getResources(), showRunnable.blurredBitmap);

				showRunnable.coverLoader.transitBackground(drawableFadeIn, backgroundIv);
			} else {
				String s = showRunnable.coverLoader.LOG_TAG;
				CoverLoader.disappearAnimation(backgroundIv);
			}
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}

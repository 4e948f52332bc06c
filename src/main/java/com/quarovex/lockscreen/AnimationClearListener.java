/*
 * When a view animation ends, detaches it from the image view and blanks the image, so nothing
 * stays on screen after it fades.
 */
package com.quarovex.lockscreen;

import android.graphics.drawable.ColorDrawable;
import android.view.animation.Animation;
import android.widget.ImageView;

final class AnimationClearListener implements Animation.AnimationListener {
	final ImageView imageView;

	AnimationClearListener(ImageView imageView) {
		super();
		this.imageView = imageView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		imageView.clearAnimation();
		imageView.setAnimation(null);
		// Color 0 has zero alpha, so the old image stops showing while the view itself stays
		// visible.
		imageView.setImageDrawable(new ColorDrawable(0));

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}

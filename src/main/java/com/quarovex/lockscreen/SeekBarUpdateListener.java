/*
 * Copies each animated integer into the seek bar's progress field and requests a redraw, so
 * progress moves in steps across the animation.
 */
package com.quarovex.lockscreen;

import android.animation.ValueAnimator;

class SeekBarUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final LockScreenSeekBar seekBar;

	SeekBarUpdateListener(LockScreenSeekBar seekBar) {
		super();
		this.seekBar = seekBar;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		seekBar.progress = (Integer) animation.getAnimatedValue();
		seekBar.postInvalidate();
	}

}

/*
 * Passes each animated float to the layout's transform as a shift and requests a redraw;
 * postInvalidate also works when called off the UI thread.
 */
package com.quarovex.lockscreen;

import android.animation.ValueAnimator;

class DraggingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final DraggingLayout draggingLayout;

	DraggingUpdateListener(DraggingLayout draggingLayout) {
		super();
		this.draggingLayout = draggingLayout;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float shift = (Float)animation.getAnimatedValue();
		draggingLayout.transformLayout(shift);
		draggingLayout.postInvalidate();
	}
}

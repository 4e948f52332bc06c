/*
 * Relays a drag animator's lifecycle to the hosting context, which must implement the dragging
 * listener interface. When the layout is marked for exit, it closes the lock screen after the
 * animation ends.
 */
package com.quarovex.lockscreen;

import android.animation.Animator;

class DraggingAnimatorListener implements Animator.AnimatorListener {
	final DraggingLayout draggingLayout;

	DraggingAnimatorListener(DraggingLayout draggingLayout) {
		super();
		this.draggingLayout = draggingLayout;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {
		((DraggingLayout.DraggingListener) draggingLayout.getContext()).startAnimation();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		((DraggingLayout.DraggingListener) draggingLayout.getContext()).stopAnimation();
		if (draggingLayout.prepareToExit) {
			// An upward move passes false to closeLockScreen, and any other direction passes true.
			if (draggingLayout.moveUp)
				((DraggingLayout.DraggingListener) draggingLayout.getContext()).closeLockScreen(false);
			else
				((DraggingLayout.DraggingListener) draggingLayout.getContext()).closeLockScreen(true);
		}
	}

	/**
	 * Cancellation only ends the animation state and never closes the screen.
	 */
	@Override
	public void onAnimationCancel(Animator animation) {
		((DraggingLayout.DraggingListener) draggingLayout.getContext()).stopAnimation();
	}
}

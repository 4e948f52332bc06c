/*
 * Moves and fades the lock screen's root with a vertical drag, then animates it off screen or back
 * on release. The hosting Context must implement DraggingListener, because it is cast to it when a
 * swipe starts. Once an exit swipe sets prepareToExit, no new drag is intercepted until initLayout
 * clears it.
 */
package com.quarovex.lockscreen;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Root of the lock screen: a vertical swipe moves and fades it, and a swipe past a third of the
 * height closes the lock screen (DraggingListener, the hosting activity).
 */
public class DraggingLayout extends RelativeLayout {

	public interface DraggingListener {
		void startAnimation();

		void stopAnimation();

		void startSwype();

		void closeLockScreen(boolean result);
	}

	boolean prepareToExit;
	boolean moveUp;
	private final int touchSlop;
	private float downY;
	private boolean dragging;

	public DraggingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Puts the layout back in place, fully shown. */
	public void initLayout() {
		prepareToExit = false;
		dragging = false;
		transformLayout(0f);
	}

	/** Moves the layout by shift pixels and fades it with the distance. */
	void transformLayout(float shift) {
		setTranslationY(shift);
		int height = getHeight();
		// Height 900 and shift -300 give alpha 1 - 300/900 = 0.67; a shift of one full height or
		// more gives 0, and a view not yet laid out (height 0) stays opaque.
		setAlpha(height > 0 ? Math.max(0f, 1f - Math.abs(shift) / height) : 1f);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because translationY moves the view, which would
			// shift view-local coordinates under the finger.
			downY = ev.getRawY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!prepareToExit && Math.abs(ev.getRawY() - downY) > touchSlop) {
				dragging = true;
				((DraggingListener) getContext()).startSwype();
			}
			break;
		}
		// Once this returns true, the rest of the gesture goes to onTouchEvent and the child
		// receives a cancel.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getRawY() - downY) > touchSlop) {
				dragging = true;
				((DraggingListener) getContext()).startSwype();
			}
			if (dragging)
				transformLayout(ev.getRawY() - downY);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging)
				release(ev.getRawY() - downY);
			dragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Animates off the screen when the swipe went far enough, otherwise back into place. */
	private void release(float shift) {
		moveUp = shift < 0;
		// With height 900 the threshold is 300: a shift of 350 animates to 900, and a shift of
		// -200 springs back to 0.
		prepareToExit = Math.abs(shift) > getHeight() / 3f;
		float end = prepareToExit ? (moveUp ? -getHeight() : getHeight()) : 0f;
		ValueAnimator animator = ValueAnimator.ofFloat(shift, end);
		animator.setDuration(300);
		animator.addUpdateListener(new DraggingUpdateListener(this));
		animator.addListener(new DraggingAnimatorListener(this));
		animator.start();
	}
}

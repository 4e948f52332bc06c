/*
 * Extends ListView with a single-row drag: onInterceptTouchEvent claims a press that lands on a
 * row's handle and records that row in dragFrom, then onTouchEvent takes the rest of the gesture
 * and reports the move on release. While dragFrom is set, normal scrolling and clicks are
 * bypassed. Positions passed to the listener do not count header rows.
 */
package com.as.quarovex.dragndrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quarovex.turn.NowPlayingFragment;

import com.quarovex.app.ResHelper;

/**
 * A ListView whose rows are moved by dragging their handle: a press inside the drag bounds (or on
 * the row's "rl_drager" view when no bounds are set, anywhere on a row without one) picks the row up, and the release tells the
 * DropListener the row's old and new adapter positions.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	/**
	 * -1 means unset: with dragLeft negative the row's handle view decides, and with dragTop
	 * negative any height within the row counts.
	 */
	private int dragLeft = -1, dragRight = -1, dragTop = -1, dragBottom = -1;
	private int dragFrom = INVALID_POSITION;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setDragHorizontalBounds(int left, int right) {
		dragLeft = left;
		dragRight = right;
	}

	public void setDragVerticalBounds(int top, int bottom) {
		dragTop = top;
		dragBottom = bottom;
	}

	/**
	 * Rows scrolled off screen have no child view, so they cannot be picked up.
	 */
	private boolean onHandle(int position, int x, int y) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		// Vertical bounds are measured from the row's top; e.g. y 130 on a row whose top is 100
		// gives 30.
		int rowY = y - row.getTop();
		if (dragLeft >= 0) {
			return x >= dragLeft && x <= dragRight && (dragTop < 0 || (rowY >= dragTop && rowY <= dragBottom));
		}
		View handle = row.findViewById(ResHelper.getViewId("rl_drager"));
		// Rows without a handle (the arrange dialog's) are dragged from anywhere.
		return handle == null || (x >= handle.getLeft() && x <= handle.getRight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The queue's click listener compares the press with the row's artist text: left of it selects.
			NowPlayingFragment.artistLeftOffset = NowPlayingFragment.artistLeftLimit = (int) event.getX();
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && dropListener != null && isEnabled()) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			// Header and footer rows are never picked up.
			if (position != INVALID_POSITION && position >= getHeaderViewsCount()
					&& position < getCount() - getFooterViewsCount() && onHandle(position, (int) event.getX(), (int) event.getY())) {
				dragFrom = position;
				// Keeps parent views from taking over the gesture while a row is dragged.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragFrom == INVALID_POSITION) {
			return super.onTouchEvent(event);
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int to = pointToPosition((int) event.getX(), (int) event.getY());
			// A release below the last item or outside any row drops onto the last non-footer row,
			// and a release above the items drops onto the first.
			if (to == INVALID_POSITION || to >= getCount() - getFooterViewsCount()) {
				to = getCount() - getFooterViewsCount() - 1;
			} else if (to < getHeaderViewsCount()) {
				to = getHeaderViewsCount();
			}
			int from = dragFrom;
			dragFrom = INVALID_POSITION;
			// CANCEL clears the drag without calling the listener.
			if (action == MotionEvent.ACTION_UP) {
				dropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
			}
		}
		return true;
	}
}

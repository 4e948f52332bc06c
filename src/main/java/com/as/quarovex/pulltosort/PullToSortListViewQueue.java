/*
 * Wraps a DragSortListView in the pull-to-sort layout and forwards drag-and-drop setup, drop
 * handling and scroll placement to it; it also stores the horizontal offsets of the last tapped
 * row.
 */
package com.as.quarovex.pulltosort;

import android.content.Context;
import android.util.AttributeSet;

import com.as.quarovex.dragndrop.DragSortListView;

/** The queue's pull-to-sort list, over a DragSortListView whose rows are dragged by their handle. */
public class PullToSortListViewQueue extends PullToSortTypes<DragSortListView> {

	int swipeStart;
	int swipeTextLeft;

	public PullToSortListViewQueue(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected DragSortListView createRefreshableView(Context context, AttributeSet attrs) {
		// Built with no attributes, so the list takes its defaults rather than anything the layout
		// file sets.
		return new DragSortListView(context, null);
	}

	public void setDropListener(DragSortListView.DropListener listener) {
		getRefreshableView().setDropListener(listener);
	}

	/**
	 * The bounds limit where a dragged row may go; they are handed straight to the list.
	 */
	public void setDragHorizontalBounds(int left, int right) {
		getRefreshableView().setDragHorizontalBounds(left, right);
	}

	public void setDragVerticalBounds(int top, int bottom) {
		getRefreshableView().setDragVerticalBounds(top, bottom);
	}

	/** Remembers the horizontal offsets of the last tapped row (its start and its text's left). */
	public void setSwipeOffset(int start, int textLeft) {
		swipeStart = start;
		swipeTextLeft = textLeft;
	}

	/**
	 * Places row position top pixels below the list's top edge, as ListView.setSelectionFromTop
	 * does.
	 */
	public void setSelectionOffset(int position, int top) {
		getRefreshableView().setSelectionFromTop(position, top);
	}
}

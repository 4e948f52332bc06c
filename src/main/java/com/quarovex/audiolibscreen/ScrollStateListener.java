/*
 * Pauses Glide image requests for the library activity while the list moves, whether by touch or
 * fling. It resumes them once scrolling goes idle.
 */
package com.quarovex.audiolibscreen;

import android.widget.AbsListView;

import com.bumptech.glide.Glide;

class ScrollStateListener implements AbsListView.OnScrollListener {

	final AudioLibFragment owner;

	ScrollStateListener(AudioLibFragment owner) {
		this.owner = owner;
	}

	/**
	 * Per-frame scroll callbacks do nothing, because only state changes drive image loading.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// image loading resumes once scrolling stops
			Glide.with(AudioLibFragment.activity).resumeRequests();

		} else {
			Glide.with(AudioLibFragment.activity).pauseRequests();
		}
	}

}

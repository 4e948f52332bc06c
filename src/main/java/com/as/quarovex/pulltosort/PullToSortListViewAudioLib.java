/*
 * Gives PullToSortTypes an EdgeEffectListView as its scrolling child; the layout attributes reach
 * only the outer layout, because the list is built from the context alone.
 */
package com.as.quarovex.pulltosort;

import android.content.Context;
import android.util.AttributeSet;

import com.quarovex.overscroll.EdgeEffectListView;

/** The library's pull-to-sort list, over an EdgeEffectListView. */
public class PullToSortListViewAudioLib extends PullToSortTypes<EdgeEffectListView> {

	public PullToSortListViewAudioLib(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected EdgeEffectListView createRefreshableView(Context context, AttributeSet attrs) {
		return new EdgeEffectListView(context);
	}
}

/*
 * Binds the pull-to-sort behaviour to an AsyncGridView built from the layout's attributes, and
 * passes an ItemManager on to it so grid cells load their covers after each layout.
 */
package com.as.quarovex.pulltosort;

import android.content.Context;
import android.util.AttributeSet;

import com.as.quarovex.smoothie.AsyncGridView;
import com.as.quarovex.smoothie.ItemManager;

/** The album grid's pull-to-sort wrapper, over an AsyncGridView. */
public class PullToSortGridView extends PullToSortTypes<AsyncGridView> {

	public PullToSortGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected AsyncGridView createRefreshableView(Context context, AttributeSet attrs) {
		return new AsyncGridView(context, attrs);
	}

	/**
	 * Until this is called the grid lays out its cells without loading any items into them.
	 */
	public void setItemManager(ItemManager itemManager) {
		getRefreshableView().setItemManager(itemManager);
	}
}

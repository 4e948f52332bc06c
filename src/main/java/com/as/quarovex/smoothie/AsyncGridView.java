/*
 * A GridView that asks its ItemManager to load the items of the visible cells after every layout
 * pass and tells it each scroll state change. Every constructor installs its own scroll listener,
 * while the app's listener is kept apart and called from inside it, so the manager and the app
 * both get scroll callbacks through the one slot GridView has.
 */
package com.as.quarovex.smoothie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * GridView whose rows get their items (covers) from an ItemManager after each layout. The scroll
 * listener set by the app still gets every call.
 */
public class AsyncGridView extends GridView {

    private ItemManager itemManager;
    private OnScrollListener outerScrollListener;

    public AsyncGridView(Context context) {
        super(context);
        // super is used because the override below only stores an outer listener and would not
        // install this one.
        super.setOnScrollListener(new ManagerScrollListener());
    }

    public AsyncGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new ManagerScrollListener());
    }

    public AsyncGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(new ManagerScrollListener());
    }

    public void setItemManager(ItemManager itemManager) {
        this.itemManager = itemManager;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The real listener slot keeps ManagerScrollListener; the app's listener is only called
        // from it.
        outerScrollListener = listener;
    }

    @Override
    protected void layoutChildren() {
        // Loading runs after the children are placed, so getChildAt and getFirstVisiblePosition
        // already match the new layout.
        super.layoutChildren();
        if (itemManager != null) {
            itemManager.loadVisibleItems(this);
        }
    }

    private class ManagerScrollListener implements OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (itemManager != null) {
                // The manager sees the new state before the app does, so loads resume as soon as a
                // fling ends.
                itemManager.setScrollState(view, scrollState);
            }
            if (outerScrollListener != null) {
                outerScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (outerScrollListener != null) {
                outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}

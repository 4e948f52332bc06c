/*
 * Holds the loader, a two-thread pool and the set of item params already queued. loadVisibleItems
 * walks the visible rows on the main thread: a memory hit is displayed at once, otherwise a
 * LoadTask is queued unless the list is being flung or the same params are pending. A task loads
 * on a worker thread and posts its result back to the main thread, where it is displayed only if
 * the row view still shows the position it was started for.
 */
package com.as.quarovex.smoothie;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the items of the visible rows of an AsyncGridView through its ItemLoader. Items in memory
 * are shown at once; the others are loaded on worker threads, but not while the list is flung.
 */
public class ItemManager {

    private final ItemLoader loader;
    /**
     * Bound to the main looper so results are shown on the UI thread and the pending set is only
     * read and changed there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most two loads run at once; further tasks wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Params of loads queued or running; keeps one load per item even when layout passes repeat.
     */
    private final HashSet<Object> pending = new HashSet<Object>();
    private boolean flinging;

    public ItemManager(ItemLoader loader) {
        this.loader = loader;
    }

    void setScrollState(AbsListView listView, int scrollState) {
        // Only SCROLL_STATE_FLING pauses loading; ending a fling or a touch scroll loads the rows
        // now visible.
        flinging = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
        if (!flinging) {
            loadVisibleItems(listView);
        }
    }

    /**
     * Runs on the main thread after each layout and when a fling ends.
     */
    void loadVisibleItems(AbsListView listView) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int first = listView.getFirstVisiblePosition();
        for (int i = 0; i < listView.getChildCount(); i++) {
            // Child i shows adapter position first + i; children past the adapter's count end the
            // loop.
            int position = first + i;
            if (position >= adapter.getCount()) {
                break;
            }
            View view = listView.getChildAt(i);
            Object params = loader.getItemParams(adapter, position);
            Object result = loader.loadItemFromMemory(params);
            if (result != null) {
                loader.displayItem(view, result, true);
            } else if (!flinging && pending.add(params)) {
                executor.execute(new LoadTask(listView, view, position, params));
            }
        }
    }

    /**
     * Loads one item, then shows it if its row still holds the same position.
     */
    private class LoadTask implements Runnable {
        final AbsListView listView;
        final View view;
        final int position;
        final Object params;

        LoadTask(AbsListView listView, View view, int position, Object params) {
            this.listView = listView;
            this.view = view;
            this.position = position;
            this.params = params;
        }

        @Override
        public void run() {
            final Object result = loader.loadItem(params);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Removed whether or not the load gave a result, so an item that failed can be
                    // tried again in a later pass.
                    pending.remove(params);
                    // Rows are recycled while loading; e.g. a task started for position 5 whose
                    // view now shows position 17 is dropped, so a cover never lands on the wrong
                    // row.
                    if (result != null && listView.getPositionForView(view) == position) {
                        loader.displayItem(view, result, false);
                    }
                }
            });
        }
    }
}

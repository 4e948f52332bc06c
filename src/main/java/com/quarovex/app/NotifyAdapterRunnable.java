/*
 * UI-thread step queued by SetPlayingItemRunnable. It redraws the now-playing list, then clears
 * the adapter's posted progress update.
 */
package com.quarovex.app;

import com.quarovex.turn.NowPlayingFragment;

class NotifyAdapterRunnable implements Runnable {
    final SetPlayingItemRunnable parent;

    NotifyAdapterRunnable(SetPlayingItemRunnable task) {
        parent = task;
    }

    @Override
    public void run() {
        NowPlayingFragment.listAdapter.notifyDataSetChanged();
        NowPlayingFragment.listAdapter.clearPostedProgress();
    }
}

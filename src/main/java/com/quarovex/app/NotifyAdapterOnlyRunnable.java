/*
 * Posted to the UI thread by UiUpdateReceiver so the now-playing list redraws after an item's
 * marker changes.
 */
package com.quarovex.app;

import com.quarovex.turn.NowPlayingFragment;

class NotifyAdapterOnlyRunnable implements Runnable {
    final UiUpdateReceiver owner;

    NotifyAdapterOnlyRunnable(UiUpdateReceiver receiver) {
        owner = receiver;
    }

    @Override
    public void run() {
        NowPlayingFragment.listAdapter.notifyDataSetChanged();
    }
}

/*
 * The pause-side counterpart: redraws the now-playing list and clears any posted progress update.
 * It does nothing if the static adapter is null.
 */
package com.quarovex.player;

import com.quarovex.turn.NowPlayingFragment;

class RefreshListSecondRunnable
implements Runnable {
    final PlaybackTask task;

    RefreshListSecondRunnable(PlaybackTask playbackTask) {
        this.task = playbackTask;
    }

    @Override
    public void run() {
        if (NowPlayingFragment.listAdapter == null) return;
        NowPlayingFragment.listAdapter.notifyDataSetChanged();
        NowPlayingFragment.listAdapter.clearPostedProgress();
    }
}

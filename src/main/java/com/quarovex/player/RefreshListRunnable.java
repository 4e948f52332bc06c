/*
 * Runs on the UI thread after playback resumes. It redraws the now-playing list and schedules the
 * list's progress update with 500, and it is skipped when no adapter exists.
 */
package com.quarovex.player;

import com.quarovex.turn.NowPlayingFragment;

class RefreshListRunnable
implements Runnable {
    final PlaybackTask task;

    RefreshListRunnable(PlaybackTask playbackTask) {
        this.task = playbackTask;
    }

    @Override
    public void run() {
        if (NowPlayingFragment.listAdapter == null) return;
        NowPlayingFragment.listAdapter.notifyDataSetChanged();
        NowPlayingFragment.listAdapter.postProgressUpdate(500);
    }
}

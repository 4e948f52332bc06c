/*
 * Starts the quick queue-out animation for a play-tracks click and, after the delay that call
 * returns, runs RefreshListRunnable to queue the tracks.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;

import com.quarovex.turn.NowPlayingFragment;

class DelayedRefreshRunnable implements Runnable {

    final AudioLibTracksFragment.PlayTracksClickListener owner;

    DelayedRefreshRunnable(AudioLibTracksFragment.PlayTracksClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        long delay = NowPlayingFragment.animateQueueOutQuick();
        new Handler().postDelayed(new RefreshListRunnable(this), delay);
    }
}

/*
 * Delayed step that re-enables the queue list and then starts a PlaylistLoadTask for its turn
 * index. The load runs only while the activity exists and that index is still the current
 * playlist.
 */
package com.quarovex.turn;

import com.quarovex.app.ActivityMain;

class DelayedTabLoader implements Runnable {
    final TurnMessageHandler outer;
    final int turnIndex;

    DelayedTabLoader(TurnMessageHandler outer, int turnIndex) {
        this.outer = outer;
        this.turnIndex = turnIndex;
    }
    @Override
    public void run() {
        NowPlayingFragment.queueList.setEnabled(true);

        if (NowPlayingFragment.activity == null)
            return;

        // If a newer tab switch changed the current index during the delay, this stale load is
        // dropped.
        if (turnIndex != ActivityMain.currentPlaylistIndex)
            return;

        new PlaylistLoadTask(this).execute();
    }
}

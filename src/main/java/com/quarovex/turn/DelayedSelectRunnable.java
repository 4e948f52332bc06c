/*
 * Marks the displayed playlist as the playing one, then selects and starts its first track once a
 * shuffled queue is ready.
 */
package com.quarovex.turn;

import com.quarovex.app.ActivityMain;

class DelayedSelectRunnable implements Runnable {

    final ShuffleCallback callback;

    DelayedSelectRunnable(ShuffleCallback listener) {

        callback = listener;
    }

    public void run() {

        ActivityMain.playingTurnId = ActivityMain.currentPlaylistIndex;

        // start shuffled playlist
        ActivityMain.selectTrack(0);
        ActivityMain.startPlayback(0);
    }

}

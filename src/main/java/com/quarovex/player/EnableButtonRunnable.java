/*
 * Re-enables the static play button. PlaybackTask posts it from its finally block, so it runs
 * after both success and error.
 */
package com.quarovex.player;

class EnableButtonRunnable
implements Runnable {
    final PlaybackTask task;

    EnableButtonRunnable(PlaybackTask playbackTask) {
        this.task = playbackTask;
    }

    @Override
    public void run() {
        FragmentPlayer.playButton.setEnabled(true);
    }
}

/*
 * Disables the static play button. PlaybackTask posts this to the UI thread before it calls the
 * service.
 */
package com.quarovex.player;

class DisableButtonRunnable
implements Runnable {
    final PlaybackTask task;

    DisableButtonRunnable(PlaybackTask playbackTask) {
        this.task = playbackTask;
    }

    @Override
    public void run() {
        FragmentPlayer.playButton.setEnabled(false);
    }
}

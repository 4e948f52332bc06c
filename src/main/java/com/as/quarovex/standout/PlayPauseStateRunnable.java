/*
 * Runs when a touch that began on the play/pause button moves away, rebinding its image from
 * lsPlayer's state; a null lsPlayer counts as not playing.
 */
package com.as.quarovex.standout;

class PlayPauseStateRunnable implements Runnable {
    final PlayerOverlayWindow window;

    PlayPauseStateRunnable(PlayerOverlayWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        if (window.lsPlayer != null && window.lsPlayer.isPlaying())
            window.playPauseEffect.bind("float_pause");
        else
            window.playPauseEffect.bind("float_play");
    }
}

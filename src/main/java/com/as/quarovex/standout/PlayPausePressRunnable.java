/*
 * Picks the pressed image from the player's state: the pause image while playing, the play image
 * otherwise.
 */
package com.as.quarovex.standout;

/**
 * Shows the play/pause button pressed, in the image of the current state.
 */
class PlayPausePressRunnable implements Runnable {
    final PlayerOverlayWindow window;

    PlayPausePressRunnable(PlayerOverlayWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        // With no player, the play image is shown.
        if (window.lsPlayer != null && window.lsPlayer.isPlaying())
            window.playPauseEffect.bind("float_pause_p");
        else
            window.playPauseEffect.bind("float_play_p");
    }
}

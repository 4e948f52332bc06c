/*
 * On release, restores the previous button's normal image and then, if no tap was accepted in the
 * last 500 ms, stops a running rewind or steps back a track and plays a click.
 */
package com.as.quarovex.standout;

import android.view.SoundEffectConstants;

/**
 * Release on the previous button: ends a rewind, or goes to the previous track.
 */
class PreviousClickRunnable implements Runnable {
    final PlayerOverlayWindow window;

    PreviousClickRunnable(PlayerOverlayWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.previousEffect.bind("float_rw");
        if (System.currentTimeMillis() - window.lastTapTime > 500) {
            window.lastTapTime = System.currentTimeMillis();
            // Without a player only the click sound plays.
            if (window.lsPlayer != null) {
                // A release while rewinding ends the rewind instead of changing track.
                if (window.lsPlayer.rewinding)
                    window.lsPlayer.stopFast();
                else
                    window.lsPlayer.prev();
            }
            window.previousButton.playSoundEffect(SoundEffectConstants.CLICK);
        }
    }
}

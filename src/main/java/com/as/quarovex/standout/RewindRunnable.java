/*
 * Runs when a touch that began on the previous button moves away; it restores the "float_rw" style
 * and stops rewinding if it was on.
 */
package com.as.quarovex.standout;

class RewindRunnable implements Runnable {
    final PlayerOverlayWindow window;


    RewindRunnable(PlayerOverlayWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.previousEffect.bind("float_rw");
        if (window.lsPlayer != null && window.lsPlayer.rewinding)
            window.lsPlayer.stopFast();
    }
}

/*
 * Runs when a touch that began on the next button moves away; it rebinds the button style and
 * stops fast-forwarding if it was on.
 */
package com.as.quarovex.standout;

class FastForwardStopRunnable implements Runnable {
    final PlayerOverlayWindow window;

    FastForwardStopRunnable(PlayerOverlayWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.nextEffect.bind("float_ff");
        if (window.lsPlayer != null && window.lsPlayer.ffwding)
            window.lsPlayer.stopFast();
    }
}

/*
 * Binds the previous button's pressed image; PreviousClickRunnable binds the normal one again on
 * release.
 */
package com.as.quarovex.standout;

/**
 * Shows the previous button pressed.
 */
class PreviousPressRunnable implements Runnable {
    final PlayerOverlayWindow window;

    PreviousPressRunnable(PlayerOverlayWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.previousEffect.bind("float_rw_p");
    }
}

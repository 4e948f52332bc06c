/*
 * Binds the close button's pressed image; CloseClickRunnable binds the normal one again on
 * release.
 */
package com.as.quarovex.standout;

/**
 * Shows the close button pressed.
 */
class ClosePressRunnable implements Runnable {
    final PlayerOverlayWindow window;

    ClosePressRunnable(PlayerOverlayWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.closeEffect.bind("float_close_p");
    }
}

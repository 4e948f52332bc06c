/*
 * Binds the next button's pressed image; only the image changes, no track action runs here.
 */
package com.as.quarovex.standout;

/**
 * Shows the next button pressed.
 */
class NextPressRunnable implements Runnable {
    final PlayerOverlayWindow window;

    NextPressRunnable(PlayerOverlayWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.nextEffect.bind("float_ff_p");
    }
}

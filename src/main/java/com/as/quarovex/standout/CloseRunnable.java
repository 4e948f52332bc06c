/*
 * Rebinds the close button to the "float_close" style; onBodyTouch runs this whenever a touch that
 * began on that button moves.
 */
package com.as.quarovex.standout;

class CloseRunnable implements Runnable {
    final PlayerOverlayWindow window;

    CloseRunnable(PlayerOverlayWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.closeEffect.bind("float_close");
    }
}

/*
 * Switches the close button back to its normal image and then closes the window with a click
 * sound.
 */
package com.as.quarovex.standout;

import android.view.SoundEffectConstants;

/**
 * Release on the close button: closes the window.
 */
class CloseClickRunnable implements Runnable {
    final PlayerOverlayWindow window;

    CloseClickRunnable(PlayerOverlayWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.closeEffect.bind("float_close");
        // A release within 500 ms of the last accepted tap still restores the image but does
        // nothing else; lastTapTime is shared with the window's other buttons.
        if (System.currentTimeMillis() - window.lastTapTime > 500) {
            window.lastTapTime = System.currentTimeMillis();
            window.closeButton.playSoundEffect(SoundEffectConstants.CLICK);
            window.closeByUser(window.windowId);
        }
    }
}

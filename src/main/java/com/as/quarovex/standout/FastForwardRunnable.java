/*
 * Handles a release on the next button: it rebinds the button style, then, at most once per 500
 * ms, either ends a running fast-forward or skips to the next track, and plays a click.
 */
package com.as.quarovex.standout;

class FastForwardRunnable implements Runnable {
    final PlayerOverlayWindow window;

    FastForwardRunnable(PlayerOverlayWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.nextEffect.bind("float_ff");
        // lastTapTime is shared with the window's other tap handlers, so any tap handled in the
        // last 500 ms blocks this one.
        if (System.currentTimeMillis() - window.lastTapTime > 500) {
            window.lastTapTime = System.currentTimeMillis();

            if (window.lsPlayer != null) {
                if (window.lsPlayer.ffwding)
                    window.lsPlayer.stopFast();
                else
                    window.lsPlayer.next();
            }
            window.nextButton.playSoundEffect(android.view.SoundEffectConstants.CLICK);
        }
    }
}

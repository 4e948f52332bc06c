/*
 * Handles a release on the play/pause button. It rebinds the button image from the current play
 * state, then, if no tap was handled in the last 500 ms, calls play() on lsPlayer and plays a
 * click.
 */
package com.as.quarovex.standout;

import android.view.SoundEffectConstants;

class PlayPauseRunnable implements Runnable {
    final PlayerOverlayWindow window;


    PlayPauseRunnable(PlayerOverlayWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        if (window.lsPlayer != null && window.lsPlayer.isPlaying())
            window.playPauseEffect.bind("float_play");
        else
            window.playPauseEffect.bind("float_pause");

        if (System.currentTimeMillis() - window.lastTapTime > 500) {
            window.lastTapTime = System.currentTimeMillis();
            if (window.lsPlayer != null)
                window.lsPlayer.play();
            window.playPauseButton.playSoundEffect(SoundEffectConstants.CLICK);
        }
    }
}

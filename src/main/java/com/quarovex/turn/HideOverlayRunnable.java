/*
 * Runnable that hides the shared pressed-glow view after the fade-out started by TouchFadeListener
 * has had time to run.
 */
package com.quarovex.turn;

import android.view.View;

class HideOverlayRunnable implements Runnable {
    final TouchFadeListener owner;

    HideOverlayRunnable(TouchFadeListener owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        NowPlayingFragment.pressedGlow.setVisibility(View.INVISIBLE);
    }
}

package com.quarovex.audiolibscreen;

import android.view.View;

class HideOverlayRunnable implements Runnable {

    final AudioLibFragment2 owner;

    HideOverlayRunnable(AudioLibFragment2 audioLibFragment2) {
        owner = audioLibFragment2;
    }

    /**
     * Removes the selection bar from the layout.
     */
    @Override
    public void run() {
        AudioLibFragment2.selectBar.setVisibility(View.GONE);
    }
}

/*
 * Hides the home fragment's static selection bar with View.GONE, so the bar no longer takes up
 * layout space.
 */
package com.quarovex.audiolibscreen;

import android.view.View;

class HideOverlayRunnable implements Runnable {

    final AudioLibHomeFragment owner;

    HideOverlayRunnable(AudioLibHomeFragment audioLibHomeFragment) {
        owner = audioLibHomeFragment;
    }

    @Override
    public void run() {
        AudioLibHomeFragment.selectBar.setVisibility(View.GONE);
    }
}

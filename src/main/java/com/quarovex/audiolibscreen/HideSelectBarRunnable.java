/*
 * Reads the static select bar's visibility when the task runs, not when it was posted. A bar made
 * VISIBLE in between is left alone.
 */
package com.quarovex.audiolibscreen;

import android.view.View;

/**
 * Changes an INVISIBLE select bar to GONE so it stops taking up layout space.
 */
class HideSelectBarRunnable implements Runnable {
    final AudioLibFragment fragment;

    HideSelectBarRunnable(AudioLibFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (AudioLibFragment.selectBar.getVisibility() == View.INVISIBLE) {
            AudioLibFragment.selectBar.setVisibility(View.GONE);
        }
    }
}

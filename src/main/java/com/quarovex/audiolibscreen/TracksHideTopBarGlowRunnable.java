/*
 * Holds the tracks fragment's TopBarTouchListener and reaches topbarPressedGlow through its
 * fragment field. INVISIBLE keeps the top bar's layout unchanged.
 */
package com.quarovex.audiolibscreen;

import android.view.View;

class TracksHideTopBarGlowRunnable implements Runnable {

    final AudioLibTracksFragment.TopBarTouchListener owner;

    TracksHideTopBarGlowRunnable(AudioLibTracksFragment.TopBarTouchListener topBarTouchListener) {
        owner = topBarTouchListener;
    }

    /**
     * Ends the top bar's pressed look by hiding its glow.
     */
    public void run() {
        owner.fragment.topbarPressedGlow.setVisibility(View.INVISIBLE);
    }
}

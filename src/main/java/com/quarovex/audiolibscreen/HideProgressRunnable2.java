package com.quarovex.audiolibscreen;

import android.view.View;

class HideProgressRunnable2 implements Runnable {

    final AudioLibTracksFragment.TopBarTouchListener owner;

    HideProgressRunnable2(AudioLibTracksFragment.TopBarTouchListener topBarTouchListener) {
        owner = topBarTouchListener;
    }

    /**
     * Ends the top bar's pressed look by hiding its glow.
     */
    public void run() {
        owner.fragment.topbarPressedGlow.setVisibility(View.INVISIBLE);
    }
}

package com.quarovex.audiolibscreen;

import android.view.View;

class HideProgressRunnable2 implements Runnable {

    final AudioLibFragment3.TopBarTouchListener owner;

    HideProgressRunnable2(AudioLibFragment3.TopBarTouchListener topBarTouchListener) {
        owner = topBarTouchListener;
    }

    /**
     * Ends the top bar's pressed look by hiding its glow.
     */
    public void run() {
        owner.fragment.topbarPressedGlow.setVisibility(View.INVISIBLE);
    }
}

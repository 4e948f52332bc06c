/*
 * Uses FragmentPlayer's static glowLeft and glowRight, so both must be set before it runs.
 * INVISIBLE keeps their layout space.
 */
package com.quarovex.player;

import android.view.View;

/**
 * Hides both glow views.
 */
class HideViewsRunnable
implements Runnable {
    final FragmentPlayer.InfoPanelTouchListener holder;

    HideViewsRunnable(FragmentPlayer.InfoPanelTouchListener infoPanelTouchListener) {
        this.holder = infoPanelTouchListener;
    }

    @Override
    public void run() {
        FragmentPlayer.glowLeft.setVisibility(View.INVISIBLE);
        FragmentPlayer.glowRight.setVisibility(View.INVISIBLE);
    }
}

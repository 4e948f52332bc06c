/*
 * Hides the top bar's pressed glow; TopbarTouchListener posts it to run after the fade-out
 * animation's duration hint.
 */
package com.as.quarovex.visualizator;

import android.view.View;

class HideGlowRunnable implements Runnable {
    final VisualizerSettingsFragment.TopbarTouchListener listener;

    HideGlowRunnable(VisualizerSettingsFragment.TopbarTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.topbarGlow.setVisibility(View.INVISIBLE);
    }
}

/*
 * Hides the fragment's top-bar glow, reached through the FadeTouchListener's fragment. INVISIBLE
 * keeps the view's layout space.
 */
package com.as.quarovex.trackinfo;

import android.view.View;

class HideGridRunnable implements Runnable {
    final InfoTrackFragment.FadeTouchListener owner;
    HideGridRunnable(final InfoTrackFragment.FadeTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.topbarGlow.setVisibility(View.INVISIBLE);
    }
}

package com.as.quarovex.equalizer;

import android.view.View;

class HideViewTask implements Runnable {
    final EqualizerFragment.TopBarTouchListener owner;

    HideViewTask(EqualizerFragment.TopBarTouchListener owner) {
        this.owner = owner;
    }

    public void run() {
        // INVISIBLE, so the glow still keeps its layout space.
        owner.fragment.topBarGlow.setVisibility(View.INVISIBLE);
    }
}

package com.as.quarovex.equalizer;

class HideViewTask implements Runnable {
    final EqualizerFragment.TopBarTouchListener owner;

    HideViewTask(EqualizerFragment.TopBarTouchListener owner) {
        this.owner = owner;
    }

    public void run() {
        // Value 4 is View.INVISIBLE, so the glow still keeps its layout space.
        owner.fragment.topBarGlow.setVisibility(4);
    }
}

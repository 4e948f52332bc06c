package com.quarovex.player;

/**
 * Hides both glow views; 4 is View.INVISIBLE.
 */
class HideViewsRunnable
implements Runnable {
    final FragmentPlayer.InfoPanelTouchListener holder;

    HideViewsRunnable(FragmentPlayer.InfoPanelTouchListener infoPanelTouchListener) {
        this.holder = infoPanelTouchListener;
    }

    @Override
    public void run() {
        FragmentPlayer.glowLeft.setVisibility(4);
        FragmentPlayer.glowRight.setVisibility(4);
    }
}

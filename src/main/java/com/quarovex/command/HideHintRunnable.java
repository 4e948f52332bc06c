package com.quarovex.command;

import com.quarovex.app.ActivityMain;

/**
 * Hides the help container on the UI thread; 8 is View.GONE.
 */
class HideHintRunnable implements Runnable {
    final DelayedHideRunnable delayedHide;

    HideHintRunnable(DelayedHideRunnable delayedHide) {
        this.delayedHide = delayedHide;
    }

    @Override
    public void run() {
        ActivityMain.helpContainer.setVisibility(8);
    }
}

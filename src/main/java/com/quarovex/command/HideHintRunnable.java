/*
 * Last step of dismissing help. DelayedHideRunnable creates and posts this once its wait ends, or
 * after the wait is interrupted.
 */
package com.quarovex.command;

import android.view.View;
import com.quarovex.app.ActivityMain;

/**
 * Hides the help container on the UI thread.
 */
class HideHintRunnable implements Runnable {
    final DelayedHideRunnable delayedHide;

    HideHintRunnable(DelayedHideRunnable delayedHide) {
        this.delayedHide = delayedHide;
    }

    @Override
    public void run() {
        ActivityMain.helpContainer.setVisibility(View.GONE);
    }
}

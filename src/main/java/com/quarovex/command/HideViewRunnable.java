/*
 * Runs on the UI thread when the caption animation ends. It reaches the caption through the
 * listener that created it and removes the caption from layout.
 */
package com.quarovex.command;

import android.view.View;

class HideViewRunnable implements Runnable {
    final HelpAnimationListener animationListener;

    HideViewRunnable(HelpAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void run() {
        animationListener.helpView.setVisibility(View.GONE);
    }
}

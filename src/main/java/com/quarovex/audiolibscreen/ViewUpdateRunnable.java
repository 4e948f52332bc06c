package com.quarovex.audiolibscreen;

import android.view.View;

class ViewUpdateRunnable implements Runnable {

    final View view;
    final AudioLibFragment2 owner;

    ViewUpdateRunnable(AudioLibFragment2 audioLibFragment2, View paramView) {
        owner = audioLibFragment2;
        view = paramView;
    }

    /**
     * Returns the given view to normal scale once it is posted.
     */
    public void run() {
        owner.scaleButton(false, view);
    }
}

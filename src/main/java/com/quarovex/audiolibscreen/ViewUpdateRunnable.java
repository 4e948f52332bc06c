/*
 * When run, calls scaleButton(false, view) on the owning home fragment for the stored view.
 */
package com.quarovex.audiolibscreen;

import android.view.View;

class ViewUpdateRunnable implements Runnable {

    final View view;
    final AudioLibHomeFragment owner;

    ViewUpdateRunnable(AudioLibHomeFragment audioLibHomeFragment, View paramView) {
        owner = audioLibHomeFragment;
        view = paramView;
    }

    public void run() {
        owner.scaleButton(false, view);
    }
}

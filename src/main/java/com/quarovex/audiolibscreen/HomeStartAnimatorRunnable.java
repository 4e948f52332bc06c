/*
 * Wraps an animator supplied by the home list's ItemClickListener so it can be posted and started
 * later.
 */
package com.quarovex.audiolibscreen;

import android.animation.Animator;

class HomeStartAnimatorRunnable implements Runnable {

    final AudioLibHomeFragment.ItemClickListener owner;
    final Animator animator;

    HomeStartAnimatorRunnable(AudioLibHomeFragment.ItemClickListener itemClickListener, Animator minimizeScreen) {
        owner = itemClickListener;
        animator = minimizeScreen;
    }

    /**
     * Starts the given animator when this is posted, not when it is created.
     */
    public void run() {
        // Each run calls start again on the same animator instance.
        animator.start();
    }
}

/*
 * Starts the folder-click flow. It first runs an optional animator, then posts a
 * FolderClickRunnable on a Handler. The post waits 350 ms when the animator was started, so the
 * animation can play, and has no delay otherwise.
 */
package com.quarovex.audiolibscreen;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

class AnimationRunnable implements Runnable {
    final boolean m_enableAnimation;
    final Animator m_firstAnimator;
    final int position;
    final AudioLibFragment fragment;
    final View view;

    AnimationRunnable(AudioLibFragment fragment, boolean enableAnimation, Animator firstAnimator, int position, View view) {
        this.fragment = fragment;
        m_enableAnimation = enableAnimation;
        m_firstAnimator = firstAnimator;
        this.position = position;
        this.view = view;
    }

    public void run() {
        if ((m_enableAnimation) && (m_firstAnimator != null)) {
            m_firstAnimator.start();
        }
        // The delay is 350 times 1 or 0. For example, it is 350 ms with an enabled, non-null
        // animator and 0 ms in every other case.
        new Handler().postDelayed(new FolderClickRunnable(this), 350 * ((m_enableAnimation) && (m_firstAnimator != null) ? 1 : 0));
    }
}

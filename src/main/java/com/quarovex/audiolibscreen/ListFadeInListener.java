/*
 * Copies each animated value into the static category list's alpha. The animator must produce
 * Float values or the cast fails, and the list must exist on every frame.
 */
package com.quarovex.audiolibscreen;

import android.animation.ValueAnimator;

/**
 * Sets the list's alpha to each animated value of the fade-in.
 */
class ListFadeInListener implements ValueAnimator.AnimatorUpdateListener {

    final AudioLibFragment owner;

    ListFadeInListener(AudioLibFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        AudioLibFragment.listView.setAlpha((Float) animation.getAnimatedValue());
    }
}

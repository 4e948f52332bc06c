/*
 * When the animation ends, runs the optional end action and then makes the holder's art view
 * visible. It then hides the static coverAnimView overlay and detaches and clears its animation.
 * The end action runs first, so the overlay is still in place when it runs. The start and repeat
 * callbacks do nothing.
 */
package com.as.quarovex.trackinfo;

import android.view.View;
import android.view.animation.Animation;

class ViewFadeOutListener implements Animation.AnimationListener {

    final Runnable endAction;
    final CoverGridAdapter.ViewHolder holder;
    final InfoTrackFragment owner;

    ViewFadeOutListener(final InfoTrackFragment owner, Runnable endAction, final CoverGridAdapter.ViewHolder holder) {
        this.owner = owner;
        this.endAction = endAction;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (endAction != null) {
            endAction.run();
        }

        holder.artView.setVisibility(View.VISIBLE);
        InfoTrackFragment.coverAnimView.setVisibility(View.GONE);
        InfoTrackFragment.coverAnimView.setAnimation(null);
        InfoTrackFragment.coverAnimView.clearAnimation();

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

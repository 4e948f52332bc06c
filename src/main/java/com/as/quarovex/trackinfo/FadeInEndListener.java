/*
 * When the animation ends, runs the optional end action first. It then reveals the tile's art view
 * and hides the static coverAnimView overlay, detaching and clearing its animation. The start and
 * repeat callbacks do nothing.
 */
package com.as.quarovex.trackinfo;

import android.view.View;
import android.view.animation.Animation;

final class FadeInEndListener implements Animation.AnimationListener {

    final Runnable endAction;
    final CoverGridAdapter.ViewHolder holder;

    FadeInEndListener(Runnable endAction, final CoverGridAdapter.ViewHolder holder) {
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

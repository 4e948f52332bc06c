/*
 * Brings the select bar up over the bottom area after the selection changes. It refreshes the
 * bar's figures first, then resizes the spacer, whose height depends on which bar is showing.
 */
package com.quarovex.turn;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.quarovex.app.ResHelper;

/**
 * Shows the select bar with the selection's count and size in place of the source bar; unless
 * silent it fades in. With playOnComplete the list scrolls so its last row stays above the bar.
 */
final class RefreshQueueRunnable implements Runnable {
    final boolean silent;
    final Context context;
    final boolean playOnComplete;

    RefreshQueueRunnable(boolean silent, Context context, boolean playOnComplete) {
        this.silent = silent;
        this.context = context;
        this.playOnComplete = playOnComplete;
    }

    @Override
    public void run() {
        NowPlayingFragment.updateSelectedInfo();
        // The source background is hidden and the fade played only on the switch from hidden, so
        // repeated refreshes while the bar is up just update the figures.
        if (NowPlayingFragment.selectBar.getVisibility() != View.VISIBLE) {
            NowPlayingFragment.botPathBackground.setVisibility(View.GONE);
            NowPlayingFragment.selectBar.setVisibility(View.VISIBLE);
            if (!silent) {
                NowPlayingFragment.selectBar.startAnimation(AnimationUtils.loadAnimation(context, ResHelper.getAnimId("fade_in")));
            }
        }
        // Runs after the visibility switch, so the spacer is sized against the bar now on screen.
        NowPlayingFragment.updateSpacerHeight();
        if (playOnComplete) {
            // The scroll distance is read from selectBarForSize after the spacer is resized, with
            // 300 passed as the second argument.
            NowPlayingFragment.scrollToEndBy(NowPlayingFragment.selectBarForSize.getHeight(), 300);
        }
    }
}

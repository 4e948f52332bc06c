/*
 * Applies values captured when a home list item expands, once the task is posted. It sets the
 * bottom spacer to the given height. When the first visible row sits near the end, it also scrolls
 * the list down by that same height.
 */
package com.quarovex.audiolibscreen;

import android.view.animation.Animation;

import com.quarovex.overscroll.EdgeEffectListView;

final class HomeSmoothScrollRunnable implements Runnable {

    /**
     * Used both as the spacer height and as the scroll distance, so the two always match.
     */
    final int distance;
    final int position;
    final int count;
    final Animation animation;

    /**
     * The values are copied at construction, so a later change to the list does not affect this
     * run.
     */
    HomeSmoothScrollRunnable(int spaceHeight, int firstVisiblePosition, int totalItemCount, Animation expandAnimation) {
        distance = spaceHeight;
        position = firstVisiblePosition;
        count = totalItemCount;
        animation = expandAnimation;
    }

    /**
     * The spacer always grows, but the list only scrolls when the first visible row is three from
     * the end.
     */
    public void run() {
        AudioLibHomeFragment.setBottomSpacer(distance);
        // Example: with 20 items it scrolls only when position is 17, taking twice the expand
        // animation's duration hint.
        if(position == count - 3) {
            ((EdgeEffectListView)AudioLibHomeFragment.listView.getRefreshableView()).smoothScrollBy(distance, (int)animation.computeDurationHint() * 2);
        }
    }
}

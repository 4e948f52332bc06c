/*
 * Sets the bottom spacer to height. Only when position equals visible minus 3 does it
 * smooth-scroll the list by that height, over twice the animation's duration hint. For example,
 * visible 10 with position 7 scrolls, but position 6 does not.
 */
package com.quarovex.audiolibscreen;

import android.view.animation.Animation;

import com.quarovex.overscroll.EdgeEffectListView;

final class SmoothScrollRunnable implements Runnable {
    final Animation animation;
    final int height;
    final int position;
    final int visible;

    SmoothScrollRunnable(int height, int position, int visible, Animation animation) {
        this.height = height;
        this.position = position;
        this.visible = visible;
        this.animation = animation;
    }

    public void run() {
        AudioLibFragment.setBottomSpacer(height);
        if (position == visible - 3) {
            ((EdgeEffectListView) AudioLibFragment.listView.getRefreshableView()).smoothScrollBy
                    (height,
                            2 * (int) animation.computeDurationHint());
        }
    }
}

/*
 * After layout, compares visPanel's height-to-width ratio against 1.05. If the ratio is lower, it
 * shrinks trackInfoLayout by the shortfall, and in every case it then shows the root view.
 */
package com.quarovex.player;

import android.view.View;
import android.widget.RelativeLayout;

class CoverResizeRunnable
implements Runnable {
    final FragmentPlayer player;
    float scale = 1.05f;
    final View view;

    CoverResizeRunnable(FragmentPlayer fragmentPlayer, View view) {
        this.player = fragmentPlayer;
        this.view = view;
    }

    @Override
    public void run() {
        this.view.getHeight();
        this.player.nextPanel.getHeight();
        float f = (float)this.player.visPanel.getHeight() / (float)this.player.visPanel.getWidth();
        if (f < this.scale) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.player.trackInfoLayout.getLayoutParams();
            // Example: width 400 and height 380 give a ratio of 0.95, which is below 1.05. The
            // shortfall is 400×1.05−380 = 40, so the info layout loses 40 pixels.
            layoutParams.height = this.player.trackInfoLayout.getHeight() - (int)((float)this.player.visPanel.getWidth() * this.scale - (float)this.player.visPanel.getHeight());
            this.player.trackInfoLayout.setLayoutParams(layoutParams);
        }
        this.player.rootView.setVisibility(View.VISIBLE);
    }
}

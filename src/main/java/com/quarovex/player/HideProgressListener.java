package com.quarovex.player;

import android.view.View;

import com.as.quarovex.equalizer.ProgressSeekBar;

/**
 * Hides the info scroller once the seek bar has drawn, and keeps it hidden until its layout has
 * been adjusted.
 */
class HideProgressListener implements ProgressSeekBar.OnSeekBarDrawnListener {

    final FragmentPlayer task;

    HideProgressListener(FragmentPlayer fragmentPlayer) {
        task = fragmentPlayer;
    }

    @Override
    public void onDrawn() {
        task.infoScroller.setVisibility(View.INVISIBLE);

        // keep trying to resize and place the view until we have the geometry set properly
        task.infoScroller.post(new WaitForReadyRunnable(this));
    }
}

/*
 * Swaps the bottom area from the select bar back to the source bar by hiding one and starting a
 * SourceHeaderTask, built from the stored context, for the other.
 */
package com.quarovex.turn;

import android.content.Context;
import android.view.View;

/**
 * Nothing is selected any more: hides the select bar and reloads the source bar in its place.
 */
final class QueueUpdatedRunnable implements Runnable {
    final Context context;

    QueueUpdatedRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        NowPlayingFragment.selectBar.setVisibility(View.GONE);
        new NowPlayingFragment.SourceHeaderTask(context).execute();
    }
}

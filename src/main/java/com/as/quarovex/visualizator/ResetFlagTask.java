/*
 * Clears the static VisualizerViewer.running flag on a background thread one second after the task
 * starts.
 */
package com.as.quarovex.visualizator;

import android.os.AsyncTask;

import java.util.concurrent.TimeUnit;

class ResetFlagTask extends AsyncTask<Void, Void, Void> {
    final VisualizerViewer viewer;

    ResetFlagTask(VisualizerViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    protected Void doInBackground(Void... ignored) {
        try {
            TimeUnit.SECONDS.sleep(1);
            // If the sleep is interrupted, this line is skipped and the flag stays set.
            VisualizerViewer.running = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }
}

/*
 * When run, schedules the viewer's updateRunnable on its updateHandler once, 100 ms later; it does
 * not repost itself.
 */
package com.as.quarovex.visualizator;

class DelayedRepostRunnable implements Runnable {
    final VisualizerViewer viewer;

    DelayedRepostRunnable(VisualizerViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        viewer.updateHandler.postDelayed(viewer.updateRunnable, 100);
    }
}

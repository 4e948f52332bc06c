/*
 * Calls viewer.refresh() when a handler runs it and does nothing else.
 */
package com.as.quarovex.visualizator;

class RefreshRunnable implements Runnable {
    final VisualizerViewer viewer;

    RefreshRunnable(VisualizerViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        viewer.refresh();
    }
}

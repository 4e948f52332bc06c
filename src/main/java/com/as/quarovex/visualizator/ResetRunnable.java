/*
 * Refreshes the viewer once, then sets its drawHandler to null, in that order.
 */
package com.as.quarovex.visualizator;

class ResetRunnable implements Runnable {
    final VisualizerViewer viewer;

    ResetRunnable(VisualizerViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        viewer.refresh();
        viewer.drawHandler = null;
    }
}

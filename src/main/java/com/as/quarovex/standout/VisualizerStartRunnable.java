/*
 * Prepares the window's visualizer first, then hands it the shared static playerService if one is
 * set; without one it stays prepared but has no service.
 */
package com.as.quarovex.standout;

/**
 * Starts the window's visualizer, on the player service once it is bound.
 */
class VisualizerStartRunnable implements Runnable {
    final PlayerOverlayWindow window;

    VisualizerStartRunnable(PlayerOverlayWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.visualizer.prepare();
        if (PlayerOverlayWindow.playerService != null)
            window.visualizer.setPlayerService(PlayerOverlayWindow.playerService);
    }
}

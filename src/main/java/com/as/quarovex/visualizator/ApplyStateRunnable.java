/*
 * Carries the arguments of a deferred WaveformRenderer.applyState call; applyState posts one with
 * a 500 ms delay when it gets no player, and running it repeats the call with the same captured
 * values.
 */
package com.as.quarovex.visualizator;

import android.content.Context;

import com.quarovex.player.UpdateService;

class ApplyStateRunnable implements Runnable {
    final WaveformRenderer renderer;
    final Context context;
    final boolean active;
    final UpdateService player;
    final VisualizerViewer viewer;

    ApplyStateRunnable(WaveformRenderer renderer, Context context, boolean active, UpdateService player, VisualizerViewer viewer) {
        this.renderer = renderer;
        this.context = context;
        this.active = active;
        this.player = player;
        this.viewer = viewer;
    }

    @Override
    public final void run() {
        renderer.applyState(context, active, player, viewer);
    }
}

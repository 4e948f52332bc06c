/*
 * Waits until 60 s have passed since OscilloscopeSettingsFragment.lastResumeTime, then, if
 * FragmentPlayer.isLoaded is false, clears the viewer's data and shows a message while
 * ActivityMain is active.
 */
package com.as.quarovex.visualizator;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.quarovex.player.FragmentPlayer;

class ProTimeoutRunnable implements Runnable {
    final WaveformRenderer renderer;
    final VisualizerViewer viewer;
    VisualizerViewer currentViewer;

    ProTimeoutRunnable(WaveformRenderer renderer, VisualizerViewer viewer) {
        this.renderer = renderer;
        this.viewer = viewer;
        currentViewer = this.viewer;
    }

    @Override
    public final void run() {
        if (OscilloscopeSettingsFragment.lastResumeTime + 60000L > System.currentTimeMillis()) {
            // Reposts for the time left: resumed at t=0 and run at 45000 ms, it waits another
            // 15000 ms.
            renderer.timeoutHandler.postDelayed(this, OscilloscopeSettingsFragment.lastResumeTime - System.currentTimeMillis() + 60000L);
        } else {
            if (!FragmentPlayer.isLoaded) {
                currentViewer.updateData(null);
                if (ActivityMain.isActive) {
                    ActivityMain.showMessage(ResHelper.getStringId("dialog_pro_only_visualiser"));
                }
            }
            // Clearing the handler lets loadSettings schedule a new timeout later.
            renderer.timeoutHandler = null;
        }
    }
}

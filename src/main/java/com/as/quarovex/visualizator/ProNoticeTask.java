/*
 * Waits until 60 s have passed since MultiWaveSettingsFragment.lastResumeTime, rescheduling itself
 * for the remaining time if it runs early. Once the time has passed and FragmentPlayer.isLoaded is
 * false, it clears the viewer's data and shows the dialog when ActivityMain is in the foreground.
 * In either case it then clears renderer.trialHandler, so loadStyle may schedule it again.
 */
package com.as.quarovex.visualizator;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.quarovex.player.FragmentPlayer;

class ProNoticeTask implements Runnable {
    VisualizerViewer activeViewer;
    final VisualizerRenderer renderer;
    final VisualizerViewer viewer;

    ProNoticeTask(VisualizerRenderer renderer, VisualizerViewer view) {
        this.renderer = renderer;
        this.viewer = view;
        this.activeViewer = view;
    }

    @Override
    public void run() {
        if((MultiWaveSettingsFragment.lastResumeTime + 60000 <= System.currentTimeMillis())) {
            if((!FragmentPlayer.isLoaded)) {
                this.activeViewer.updateData((byte[]) null);
                if(ActivityMain.isInForeground) {
                    ActivityMain.dialogManager.showVisProDialog();
                }
            }
            renderer.trialHandler = null;
        } else {
            renderer.trialHandler.postDelayed(this, MultiWaveSettingsFragment.lastResumeTime - System.currentTimeMillis() + 60000);
        }

    }
}

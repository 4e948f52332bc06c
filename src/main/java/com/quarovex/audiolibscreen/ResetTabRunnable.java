/*
 * Runs on the UI thread when a file is clicked. It switches to the first tab when the tab host
 * exists, then hides the progress indicator.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.ActivityMain;
import com.quarovex.turn.FragmentTurn;

class ResetTabRunnable implements Runnable {
    final FolderClickRunnable parent;

    ResetTabRunnable(FolderClickRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        if (FragmentTurn.tabHost != null) {
            FragmentTurn.tabHost.setCurrentTab(0);
        }
        ActivityMain.progress.hideProgress();
    }
}

/*
 * When the owner has a done listener, hides the cover grid, shows the loading bar and then calls
 * onDone. With no listener, the views are left untouched.
 */
package com.as.quarovex.trackinfo;

import android.view.View;

class ControlPanelRunnable implements Runnable {
    final TrackCoverFragment owner;
    ControlPanelRunnable(final TrackCoverFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.doneListener != null) {
            owner.gridView.setVisibility(View.INVISIBLE);
            owner.loadingBar.setVisibility(View.VISIBLE);
            owner.doneListener.onDone();
        }
    }
}

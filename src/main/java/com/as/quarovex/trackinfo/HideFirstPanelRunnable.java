/*
 * Hides the static search-string container and puts its Y position back at 0, so it is no longer
 * offset when shown again.
 */
package com.as.quarovex.trackinfo;

import android.view.View;

class HideFirstPanelRunnable implements Runnable {
    final InfoTrackFragment owner;
    HideFirstPanelRunnable(final InfoTrackFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        InfoTrackFragment.searchStringContainer.setVisibility(View.GONE);
        InfoTrackFragment.searchStringContainer.setY(0);
    }
}

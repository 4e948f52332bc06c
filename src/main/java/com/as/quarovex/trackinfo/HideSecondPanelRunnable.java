/*
 * Hides the static searchCoverApplyContainer and resets its Y position to 0.
 */
package com.as.quarovex.trackinfo;

import android.view.View;

final class HideSecondPanelRunnable implements Runnable {
    @Override
    public void run() {
        InfoTrackFragment.searchCoverApplyContainer.setVisibility(View.GONE);
        InfoTrackFragment.searchCoverApplyContainer.setY(0);
    }
}

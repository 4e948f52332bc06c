/*
 * Runs after the delay that LowRatingLogger posts, and shows ActivityMain.rateDialogHolder again
 * when one is set.
 */
package com.quarovex.dialogs;

import com.quarovex.app.ActivityMain;

class DelayedRefresh implements Runnable {
    final LowRatingLogger parent;

    DelayedRefresh(LowRatingLogger logger) {
        this.parent = logger;
    }

    @Override
    public void run() {
        if (ActivityMain.rateDialogHolder != null) {
            ActivityMain.rateDialogHolder.show();
        }
    }
}

/*
 * Posted by TabLoadTask once a new tab is shown. It hides the progress indicator and re-enables
 * the library list.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.ActivityMain;

class EnableButtonRunnable implements Runnable {
    final TabLoadTask parent;

    EnableButtonRunnable(TabLoadTask parent) {
        this.parent = parent;
    }

    public void run() {
        ActivityMain.progress.hideProgress();
        AudioLibFragment.listView.setEnabled(true);
    }
}

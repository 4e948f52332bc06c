package com.quarovex.audiolibscreen;

import com.quarovex.app.ActivityMain;

/**
 * Commits the transaction, then re-enables the grid in mode 3 or the list in other modes.
 */
class DialogDismissRunnable implements Runnable {
    final android.support.v4.app.FragmentTransaction ddf;
    final AudioLibFragment fragment;

    DialogDismissRunnable(AudioLibFragment fragment, android.support.v4.app.FragmentTransaction ddf) {
        this.fragment = fragment;
        this.ddf = ddf;
    }

    public void run() {
        ddf.commit();
        if (ActivityMain.contextMode == 3) {
            AudioLibFragment.gridView.setEnabled(true);
            return;
        }
        AudioLibFragment.listView.setEnabled(true);
    }
}

/*
 * Selects the tab tagged with i as a string and shows the tab for the turn at
 * ActivityMain.pendingPosition. It then hides progress and re-enables the list.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.ActivityMain;
import com.quarovex.turn.FragmentTurn;

class SelectTabRunnable implements Runnable {
    final int i;
    final AudioLibFragment fragment;

    SelectTabRunnable(AudioLibFragment fragment, int i) {
        this.fragment = fragment;
        this.i = i;
    }

    public void run() {
        FragmentTurn.tabHost.setCurrentTabByTag(String.valueOf(i));
        FragmentTurn.showTab(FragmentTurn.indexOfTurn(ActivityMain.pendingPosition));
        ActivityMain.progress.hideProgress();
        AudioLibFragment.listView.setEnabled(true);
    }
}

/*
 * Switches the shared FragmentTurn tab host to its first tab, index 0, and resets the static sort
 * hint of ActivityMain.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.ActivityMain;
import com.quarovex.turn.FragmentTurn;

class ShowTurnTabRunnable implements Runnable {

    final AudioLibHomeFragment.ItemClickListener parent;

    ShowTurnTabRunnable(AudioLibHomeFragment.ItemClickListener itemClickListener) {
        parent = itemClickListener;
    }

    public void run() {
        FragmentTurn.tabHost.setCurrentTab(0);
        ActivityMain.sortHint.reset();
    }
}

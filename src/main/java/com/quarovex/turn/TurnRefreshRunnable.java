/*
 * Runnable that switches, with animation, to the tab page of the current playlist index, using the
 * turn's activity.
 */
package com.quarovex.turn;

import com.quarovex.app.ActivityMain;

class TurnRefreshRunnable implements Runnable {
    final FragmentTurn turn;

    TurnRefreshRunnable(FragmentTurn turn) {
        this.turn = turn;
    }
    @Override
    public void run() {
        FragmentTurn.switchTab(FragmentTurn.indexOfTurn(ActivityMain.currentPlaylistIndex), turn.getActivity(), true);
    }
}

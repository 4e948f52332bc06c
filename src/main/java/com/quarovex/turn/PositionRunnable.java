package com.quarovex.turn;

import com.quarovex.app.ActivityMain;

/**
 * Selects and plays the track at position of the turn the service now holds, then selects the tab
 * for turnId.
 */
final class PositionRunnable implements Runnable {

    final int position;
    final int turnId;

    PositionRunnable(int listIndex, int listTurn) {

        position = listIndex;
        turnId = listTurn;
    }

    public void run() {

        ActivityMain.selectTrack(position);
        ActivityMain.startPlayback(position);
        FragmentTurn.showTab(FragmentTurn.indexOfTurn(turnId));
    }

}

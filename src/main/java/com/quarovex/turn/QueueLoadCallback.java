/*
 * Sort listener that sets ActivityMain.needsRefresh on every state change reported while
 * PlayerReadyWaiter's sort runs, ignoring the state value.
 */
package com.quarovex.turn;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.SortController;

class QueueLoadCallback implements SortController.SortListener {
    final PlayerReadyWaiter owner;

    QueueLoadCallback(PlayerReadyWaiter owner) {
        this.owner = owner;
    }
    @Override
    public void onStateChanged(int state) {
        ActivityMain.needsRefresh = true;
    }
}

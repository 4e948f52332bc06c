/*
 * Runnable that sends the main handler an int array message holding command 2 and then the current
 * playlist index, and skips sending when no handler exists.
 */
package com.quarovex.turn;

import android.os.Message;

import com.quarovex.app.ActivityMain;

class SendQueueIndexMessage implements Runnable {
    final PlayerReadyWaiter owner;

    SendQueueIndexMessage(PlayerReadyWaiter owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        if (ActivityMain.mainHandler != null) {
            Message message = new Message();
            // The index is read when this runs, not when the runnable was queued.
            message.obj = new int[]{2, ActivityMain.currentPlaylistIndex};
            ActivityMain.mainHandler.sendMessage(message);
        }
    }
}

package com.quarovex.player;

import android.os.Message;

import com.quarovex.app.ActivityMain;

/**
 * Sends message {7} to the player's UI handler, which reads an int array from obj rather than from what.
 */
class SendMessageRunnable implements Runnable {
    final PlaylistSwitchListener sendMessageRunnable;

    SendMessageRunnable(PlaylistSwitchListener playlistSwitchListener) {
        sendMessageRunnable = playlistSwitchListener;
    }

    @Override
    public void run() {
        if (ActivityMain.uiHandler != null) {
            Message m = new Message();
            m.obj = new int[] {7};
            // Dropped without notice when uiHandler is null.
            ActivityMain.uiHandler.sendMessage(m);
        }
    }
}

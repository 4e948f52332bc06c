package com.quarovex.player;

import android.os.Message;

import com.quarovex.app.ActivityMain;

/**
 * Sends message 7 to the activity's UI handler, which reads it from obj rather than from what.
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
            m.obj = 7;
            // Dropped without notice when uiHandler is null.
            ActivityMain.uiHandler.sendMessage(m);
        }
    }
}

/*
 * Sends a new Message whose obj is the int pair {30, 255} to ActivityMain's static messageHandler,
 * with what left at 0. While that handler is null, the tap is ignored.
 */
package com.as.quarovex.trackinfo;

import android.os.Message;
import android.view.View;

import com.quarovex.app.ActivityMain;

class MessageSendClickListener implements View.OnClickListener {
    final InfoTrackFragment owner;
    MessageSendClickListener(final InfoTrackFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (ActivityMain.messageHandler == null) {
            return;
        }

        final Message msg = new Message();
        msg.obj = new int[] { 30, 255 };
        ActivityMain.messageHandler.sendMessage(msg);
    }
}

/*
 * When run, posts a message carrying the int array {17, 0} to the main activity's shared handler,
 * and does nothing if that handler is not set.
 */
package com.as.quarovex.audiolib;

import android.os.Message;

import com.quarovex.app.ActivityMain;

class SendMessageTask implements Runnable {
    final MediaScanListener task;

    SendMessageTask(MediaScanListener mediaScanListener) {
        this.task = mediaScanListener;
    }

    @Override
    public void run() {
        if(ActivityMain.messageHandler != null) {
            Message msg = new Message();
            int[] ar = {17, 0};
            msg.obj = ar;
            ActivityMain.messageHandler.sendMessage(msg);
        }
    }
}

/*
 * Sends a message carrying Integer[]{21} to ActivityMain.runtimeHandler. While that handler is
 * still null, it reposts itself on the given handler every 100 ms until the handler exists.
 */
package com.quarovex.app;

import android.os.Handler;
import android.os.Message;

class RetryMessageRunnable implements Runnable {

    /**
     * The handler whose thread runs each retry.
     */
    final Handler handler;
    final UserPresentBroadcastReceiver receiver;

    RetryMessageRunnable(UserPresentBroadcastReceiver receiver, Handler handler) {
        this.receiver = receiver;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (ActivityMain.runtimeHandler != null) {
            Message msg = new Message();
            msg.obj = new Integer[] {
                    21
            };
            ActivityMain.runtimeHandler.sendMessage(msg);
        } else {
            // retry until the handler is available
            handler.postDelayed(this, 100);
        }
    }
}

/*
 * When run, queues a Message on ActivityMain.mainHandler whose obj is the array {2, what}; if that
 * handler is still null, the run does nothing and the request is dropped.
 */
package com.quarovex.app;

import android.os.Message;

class ActivityMessageRunnable implements Runnable {

    final SortController owner;
    final int what;

    ActivityMessageRunnable(SortController owner, int what)
    {
        this.owner = owner;
        this.what = what;
    }

    @Override
    public void run()
    {
        if (ActivityMain.mainHandler != null) {
            Message message = new Message();
            message.obj = new int[] {2, what};
            ActivityMain.mainHandler.sendMessage(message);
        }
    }
}

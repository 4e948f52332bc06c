/*
 * Acts on the number of button presses collected in ServicePlayer.pendingCount. Counts 1, 2 and 3
 * each send a different command array straight to ServicePlayer.sHandlerCallback; any other count
 * sends nothing. In every case the count is then reset to zero and the receiver's doubleTapHandler
 * is cleared.
 */
package com.quarovex.app;

import android.os.Message;

import com.quarovex.player.ServicePlayer;

class ServiceCommandRunnable implements Runnable {

    final RemoteMediaControlReceiver receiver;

    ServiceCommandRunnable(RemoteMediaControlReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public void run()
    {
        // Send the player command that matches the number of collected button presses
        if (ServicePlayer.pendingCount == 1)
        {
            if (ServicePlayer.sHandlerCallback != null)
            {
                Message message = new Message();
                message.obj = new Integer[] {8, 0};
                // handleMessage runs the command at once on this thread instead of queueing it; a
                // null callback skips the command, but the reset below still happens.
                ServicePlayer.sHandlerCallback.handleMessage(message);
            }
        }
        else if (ServicePlayer.pendingCount == 2)
        {
            if (ServicePlayer.sHandlerCallback != null)
            {
                Message message = new Message();
                message.obj = new Integer[] {7, 0};
                ServicePlayer.sHandlerCallback.handleMessage(message);
            }
        }
        else if (ServicePlayer.pendingCount == 3)
        {
            if (ServicePlayer.sHandlerCallback != null)
            {
                Message message = new Message();
                message.obj = new Integer[] {6, 0};
                ServicePlayer.sHandlerCallback.handleMessage(message);
            }
        }
        ServicePlayer.pendingCount = 0;

        receiver.doubleTapHandler = null;
    }
}

/*
 * Routes messages by their what code to the player's visualizer. Code 0 enables and refreshes it,
 * 3 and 4 pass null data, 5 and 6 start and stop it, and 8 reattaches it. Code 9 clears its data,
 * and other codes do nothing.
 */
package com.quarovex.player;

import android.os.Handler;
import android.os.Message;

class PlayerMessageHandler
implements Handler.Callback {
    final FragmentPlayer player;

    PlayerMessageHandler(FragmentPlayer fragmentPlayer) {
        this.player = fragmentPlayer;
    }

    public boolean handleMessage(Message message) {
        // With no visualizer, every message is consumed without effect. All paths return true, so
        // each message counts as handled.
        if (this.player.visualizer == null) return true;
        switch (message.what) {
            default: {
                return true;
            }
            case 0: {
                this.player.visualizer.ensureEnabled();
                this.player.visualizer.refresh();
                return true;
            }
            case 4: {
                this.player.visualizer.updateData((byte[])null);
                return true;
            }
            case 3: {
                this.player.visualizer.updateData((byte[])null);
                return true;
            }
            case 5: {
                this.player.visualizer.start();
                return true;
            }
            case 6: {
                this.player.visualizer.stop();
                return true;
            }
            case 8: {
                this.player.visualizer.reattach();
                return true;
            }
            // Code 9 falls through to clearData() below.
            case 9: 
        }
        this.player.visualizer.clearData();
        return true;
    }
}

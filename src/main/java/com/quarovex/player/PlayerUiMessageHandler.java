/*
 * Turns coded messages into UI updates of the player fragment, on the Handler's thread. The code
 * is the first slot of an int[] obj, and each case calls fixed FragmentPlayer methods.
 */
package com.quarovex.player;

import android.os.Handler;
import android.os.Message;

class PlayerUiMessageHandler implements Handler.Callback {
    final FragmentPlayer player;

    PlayerUiMessageHandler(FragmentPlayer fragmentPlayer) {
        player = fragmentPlayer;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // obj must be an int[] whose first element is the code; any other type throws
        // ClassCastException.
        switch (((int[])msg.obj)[0]) {
            case 16:
                // update the audio information
                player.updateInfo();

                // refresh the player controls
                FragmentPlayer.togglePlayback(player.getActivity());
                break;
            case 18:
                // update the track time
                player.updateTime();
                break;

            case 19:
                // adjust the info layout
                player.adjustInfoLayout();
                break;
        }
        // Unknown codes are still reported as handled.
        return true;
    }
}

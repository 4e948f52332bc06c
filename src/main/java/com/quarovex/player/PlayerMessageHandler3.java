package com.quarovex.player;

import android.os.Handler;
import android.os.Message;

class PlayerMessageHandler3 implements Handler.Callback {
    final FragmentPlayer msgHandler3;

    PlayerMessageHandler3(FragmentPlayer fragmentPlayer) {
        msgHandler3 = fragmentPlayer;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // obj must be an int[] whose first element is the code; any other type throws
        // ClassCastException.
        switch (((int[])msg.obj)[0]) {
            case 16:
                // update the audio information
                msgHandler3.updateInfo();

                // refresh the player controls
                FragmentPlayer.togglePlayback(msgHandler3.getActivity());
                break;
            case 18:
                // update the track time
                msgHandler3.updateTime();
                break;

            case 19:
                // adjust the info layout
                msgHandler3.adjustInfoLayout();
                break;
        }
        // Unknown codes are still reported as handled.
        return true;
    }
}

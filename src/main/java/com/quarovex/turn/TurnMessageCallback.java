/*
 * Handler callback that reads a command from obj, taken either from the first int of an int array
 * or from a boxed integer. It acts on commands 7, 17 and 22, then forwards every message to the
 * turn's dispatchMessage. Returning false lets the Handler's own handleMessage run as well.
 */
package com.quarovex.turn;

import android.os.Handler;
import android.os.Message;

class TurnMessageCallback implements Handler.Callback {
    final FragmentTurn turn;

    TurnMessageCallback(FragmentTurn turn) {
        this.turn = turn;
    }
    @Override
    public boolean handleMessage(Message message) {

        // Any other obj type throws here: ClassCastException for a wrong type, and
        // NullPointerException when obj is null.
        int command = message.obj instanceof int[] ? ((int[]) message.obj)[0] : (int) message.obj;

        switch (command) {
            case 7:
                new LoadSortTask(this).execute();
                break;
            case 17:
                turn.playQueue(false);
                break;

            case 22:
                turn.playQueue(true);
                break;
        }

        turn.dispatchMessage(message);

        return false;
    }
}

/*
 * Dialog button handler that does nothing, so the dialog's own behavior is the only effect.
 */
package com.quarovex.turn;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {

    final NowPlayingFragment owner;

    NoopDialogListener(NowPlayingFragment parent) {

        owner = parent;
    }

    public void onClick(DialogInterface dialog, int which) {}

}

package com.quarovex.audiolibscreen;

import android.content.DialogInterface;

/**
 * Negative-button handler for the delete-tracks dialog; clicking only lets the dialog close, with
 * nothing deleted or changed.
 */
class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    final AudioLibFragment3.DeleteTracksClickListener owner;

    EmptyDialogClickListener(AudioLibFragment3.DeleteTracksClickListener deleteTracksClickListener) {
        owner = deleteTracksClickListener;
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}

/*
 * onClick is empty, so the only effect of this button is the dialog's own dismissal when a button
 * is pressed.
 */
package com.quarovex.audiolibscreen;

import android.content.DialogInterface;

/**
 * Cancel of the delete dialog: the dialog closes with nothing deleted.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {

    final AudioLibFragment owner;

    NoOpClickListener(AudioLibFragment owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}

/*
 * Passes the delete dialog's positive button on to the owning fragment, which does the deleting.
 */
package com.quarovex.audiolibscreen;

import android.content.DialogInterface;

/**
 * OK of the delete dialog: deletes the selected tracks or files.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {

    final AudioLibFragment owner;

    ConfirmClickListener(AudioLibFragment owner) {
        this.owner = owner;
    }

    /**
     * The dialog and button id are not read, so any click routed here deletes.
     */
    public void onClick(DialogInterface dialog, int id) {
        owner.deleteSelected();
    }
}

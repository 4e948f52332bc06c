/*
 * Cancel handler for the delete-track confirmation that TrackMenuDialog.deleteTrack builds; its
 * click handler does nothing itself.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class DeleteCancelListener
        implements DialogInterface.OnClickListener {
    final TrackMenuDialog dialog;

    DeleteCancelListener(TrackMenuDialog paramTrackMenuDialog) {
        this.dialog = paramTrackMenuDialog;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}

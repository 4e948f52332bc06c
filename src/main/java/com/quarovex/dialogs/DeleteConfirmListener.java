/*
 * OK handler for the delete-track confirmation from TrackMenuDialog.deleteTrack; it forwards the
 * click to confirmDelete, which deletes the track's file.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class DeleteConfirmListener
        implements DialogInterface.OnClickListener {
    final TrackMenuDialog dialog;

    DeleteConfirmListener(TrackMenuDialog paramTrackMenuDialog) {
        this.dialog = paramTrackMenuDialog;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.dialog.confirmDelete();
    }
}

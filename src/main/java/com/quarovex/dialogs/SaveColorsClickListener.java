/*
 * Positive button of the notification color dialog. It calls saveSelection, which stores both
 * indexes, schedules the broadcast and notifies any listener.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class SaveColorsClickListener implements DialogInterface.OnClickListener {
    final NotificationColorDialog colorDialog;

    SaveColorsClickListener(NotificationColorDialog colorDialog) {
        this.colorDialog = colorDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        colorDialog.saveSelection();
    }
}

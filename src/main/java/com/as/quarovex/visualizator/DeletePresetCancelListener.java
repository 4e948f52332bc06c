/*
 * Cancel handler for the delete-preset dialog built by DeletePresetClickListener; its click does
 * nothing, so no preset is removed.
 */
package com.as.quarovex.visualizator;

import android.content.DialogInterface;

class DeletePresetCancelListener implements DialogInterface.OnClickListener {
    final DeletePresetClickListener clickListener;

    DeletePresetCancelListener(DeletePresetClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

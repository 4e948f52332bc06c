/*
 * Negative button of the overlay permission dialog: it only dismisses the dialog, which still runs
 * the dialog's onDismiss preference write.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class OverlayAskLaterListener implements DialogInterface.OnClickListener {
    final OverlayPermissionDialog dialog;

    OverlayAskLaterListener(OverlayPermissionDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}

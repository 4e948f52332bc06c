/*
 * Handles the dialog's Cancel button: a press while the help panel is showing only closes the
 * help, and a press with help hidden dismisses the dialog.
 */
package com.as.quarovex.dialogs.skin;

import android.content.DialogInterface;
import android.view.View;

class CancelClickListener implements DialogInterface.OnClickListener {

    final SkinSelectorDialog dialog;

    CancelClickListener(SkinSelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (dialog.helpView.getVisibility() == View.VISIBLE) {
            dialog.hideHelp();
        } else {
            dialog.dismiss();
        }
    }
}

/*
 * On click, sets the dialog's main color index to 0, then re-checks all six radios from both
 * indexes without saving.
 */
package com.quarovex.dialogs;

import android.view.View;

class MainColorAutoListener implements View.OnClickListener {
    final NotificationColorDialog colorDialog;

    MainColorAutoListener(NotificationColorDialog dialog) {
        this.colorDialog = dialog;
    }

    public void onClick(View v) {
        colorDialog.mainColorIndex = 0;
        colorDialog.refreshRadios();
    }
}

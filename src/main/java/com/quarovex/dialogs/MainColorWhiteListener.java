/*
 * On click, sets the dialog's main color index to 2, then re-checks all six radios from both
 * indexes without saving.
 */
package com.quarovex.dialogs;

import android.view.View;

class MainColorWhiteListener implements View.OnClickListener {
    final NotificationColorDialog colorDialog;

    MainColorWhiteListener(NotificationColorDialog colorDialog) {
        this.colorDialog = colorDialog;
    }

    public void onClick(View v) {
        colorDialog.mainColorIndex = 2;
        colorDialog.refreshRadios();
    }
}

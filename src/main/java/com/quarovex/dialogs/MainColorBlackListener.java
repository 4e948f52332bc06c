/*
 * On click, sets the dialog's main color index to 1, then re-checks all six radios from both
 * indexes without saving.
 */
package com.quarovex.dialogs;

import android.view.View;

class MainColorBlackListener implements View.OnClickListener {
    final NotificationColorDialog colorDialog;

    MainColorBlackListener(NotificationColorDialog colorDialog) {
        this.colorDialog = colorDialog;
    }

    public void onClick(View v) {
        colorDialog.mainColorIndex = 1;
        colorDialog.refreshRadios();
    }
}

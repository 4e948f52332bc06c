/*
 * On click, sets the dialog's second color index to 1, then re-checks all six radios from both
 * indexes without saving.
 */
package com.quarovex.dialogs;

import android.view.View;

class SecondColorBlackListener implements View.OnClickListener {
    final NotificationColorDialog colorDialog;

    SecondColorBlackListener(NotificationColorDialog colorDialog) {
        this.colorDialog = colorDialog;
    }

    public void onClick(View v) {
        colorDialog.secondColorIndex = 1;
        colorDialog.refreshRadios();
    }
}

/*
 * On click, sets the dialog's second color index to 0, then re-checks all six radios from both
 * indexes without saving.
 */
package com.quarovex.dialogs;

import android.view.View;

class SecondColorAutoListener implements View.OnClickListener {
    final NotificationColorDialog colorDialog;

    SecondColorAutoListener(NotificationColorDialog colorDialog) {
        this.colorDialog = colorDialog;
    }

    public void onClick(View v) {
        colorDialog.secondColorIndex = 0;
        colorDialog.refreshRadios();
    }
}

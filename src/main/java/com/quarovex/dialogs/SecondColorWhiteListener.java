/*
 * On click, sets the dialog's second color index to 2, then re-checks all six radios from both
 * indexes without saving anything.
 */
package com.quarovex.dialogs;

import android.view.View;

class SecondColorWhiteListener implements View.OnClickListener {
    final NotificationColorDialog mainDialog;

    SecondColorWhiteListener(NotificationColorDialog notificationColorDialog) {
        mainDialog = notificationColorDialog;
    }

    public void onClick(View v) {
        mainDialog.secondColorIndex = 2;
        mainDialog.refreshRadios();
    }
}

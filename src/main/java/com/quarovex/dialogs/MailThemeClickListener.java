/*
 * Lets a tap anywhere on the theme row open the theme spinner's dropdown by forwarding it as
 * performClick.
 */
package com.quarovex.dialogs;

import android.view.View;

class MailThemeClickListener implements View.OnClickListener {
    final RateDialogFragment dialog;

    MailThemeClickListener(RateDialogFragment fragment) {
        this.dialog = fragment;
    }

    @Override
    public void onClick(View v) {
        this.dialog.mailThemeSpinner.performClick();
    }
}

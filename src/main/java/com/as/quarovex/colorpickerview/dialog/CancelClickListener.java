/*
 * Serves as the negative-button handler for the color picker dialog; its click handler runs no
 * code, so cancelling reports no color.
 */
package com.as.quarovex.colorpickerview.dialog;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ColorPickerDialog dialog;

    CancelClickListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

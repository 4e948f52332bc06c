/*
 * Forwards the positive-button click of the color picker dialog to applyColor, which notifies the
 * target and dismisses.
 */
package com.as.quarovex.colorpickerview.dialog;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {
    final ColorPickerDialog dialog;

    OkClickListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.applyColor();
    }
}

/*
 * Positive-button handler for PresetNameDialog; a click calls confirm, which hands the typed name
 * to the target and dismisses the dialog.
 */
package com.as.quarovex.visualizator;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {
    final PresetNameDialog dialog;

    OkClickListener(PresetNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.confirm();
    }
}

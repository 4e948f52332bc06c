/*
 * Negative-button handler for PresetNameDialog; its click takes no action and never reads the
 * dialog it holds.
 */
package com.as.quarovex.visualizator;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final PresetNameDialog dialog;

    CancelClickListener(PresetNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}

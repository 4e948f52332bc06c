/*
 * Negative-button handler for a PresetPanel dialog; its click takes no action and leaves the panel
 * unchanged.
 */
package com.as.quarovex.visualizator;

import android.content.DialogInterface;

class PresetPanelCancelListener implements DialogInterface.OnClickListener {
    final PresetPanel panel;

    PresetPanelCancelListener(PresetPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}

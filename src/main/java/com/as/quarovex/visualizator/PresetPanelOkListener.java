/*
 * Positive-button handler that asks the PresetPanel's listener to delete the current preset; when
 * the panel has no listener the click does nothing.
 */
package com.as.quarovex.visualizator;

import android.content.DialogInterface;

class PresetPanelOkListener implements DialogInterface.OnClickListener {
    final PresetPanel panel;

    PresetPanelOkListener(PresetPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (panel.listener != null) {
            panel.listener.deleteCurrentPreset();
        }
    }
}

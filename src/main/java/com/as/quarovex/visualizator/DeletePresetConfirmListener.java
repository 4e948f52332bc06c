/*
 * Confirm handler for the delete-preset dialog: it removes the selected spectrum preset from the
 * database by name, then rebuilds the preset list and the spinner.
 */
package com.as.quarovex.visualizator;

import android.content.DialogInterface;

class DeletePresetConfirmListener implements DialogInterface.OnClickListener {
    final DeletePresetClickListener clickListener;

    DeletePresetConfirmListener(DeletePresetClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clickListener.fragment.dataBaseDB.deleteVisualizerPreset(((VisualizerPreferences) clickListener.fragment.preArrayList
                .get(clickListener.fragment.spinnerPos)).getName());
        // Resets to position 0 before reloading, because the old index may be past the end of the
        // shortened list.
        clickListener.fragment.spinnerPos = 0;
        clickListener.fragment.getPresets();
        clickListener.fragment.makeSpinner();
    }
}

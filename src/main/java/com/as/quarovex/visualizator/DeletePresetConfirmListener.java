package com.as.quarovex.visualizator;

import android.content.DialogInterface;

/**
 * Deletes the selected preset by name, then resets to position 0 and reloads.
 */
class DeletePresetConfirmListener implements DialogInterface.OnClickListener {
    final DeletePresetClickListener clickListener;

    DeletePresetConfirmListener(DeletePresetClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clickListener.fragment.presetStore.deletePreset(((SpectrumPreset) clickListener.fragment.presets
                .get(clickListener.fragment.presetPosition)).getName());
        clickListener.fragment.presetPosition = 0;
        clickListener.fragment.loadPresetsFromDb();
        clickListener.fragment.refreshPresetList();
    }
}

/*
 * Asks for confirmation before a spectrum preset is deleted. The dialog's cancel and confirm
 * buttons get listeners that reach the fragment through this object.
 */
package com.as.quarovex.visualizator;

import android.view.View;

import com.quarovex.app.ResHelper;
import com.quarovex.dialogs.CustomDialog;

class DeletePresetClickListener implements View.OnClickListener {
    final SpectrumSettingsFragment fragment;

    DeletePresetClickListener(SpectrumSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Spinner positions 0 and 1 cannot be deleted: the click returns before any dialog is
        // built.
        if (fragment.spinnerPos < 2)
            return;

        new CustomDialog.Builder(fragment.getActivity()).setTitle(ResHelper.getStringId("visualizer_settings_del_title"))
                .setMessage(ResHelper.getStringId("visualizer_settings_del_msg"))
                .setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"),
                        new DeletePresetCancelListener(this))
                .setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new DeletePresetConfirmListener(this))
                .create().show();
    }
}

/*
 * Opens a PresetNameDialog with the spectrum settings fragment as its target and the current
 * preset names array, shown on the activity's support fragment manager under the tag
 * vis_edit_name.
 */
package com.as.quarovex.visualizator;

import android.support.v4.app.FragmentManager;
import android.view.View;

class EditNameClickListener implements View.OnClickListener {
    final SpectrumSettingsFragment settings;

    EditNameClickListener(SpectrumSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        FragmentManager supportFragmentManager = settings.getActivity().getSupportFragmentManager();
        PresetNameDialog presetNameDialog = new PresetNameDialog();
        presetNameDialog.setTarget(settings, settings.preNames);
        presetNameDialog.show(supportFragmentManager, "vis_edit_name");
    }
}

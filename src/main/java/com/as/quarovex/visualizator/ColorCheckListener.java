/*
 * Handles the five color checkboxes of the spectrum settings. It stops the user from dropping
 * below the minimum number of active colors and marks user edits with toMAnual. It then stores the
 * box state in the matching color flag of settings.pref and rebuilds the preview gradient.
 */
package com.as.quarovex.visualizator;

import android.widget.CompoundButton;

import com.quarovex.app.CustomToast;
import com.quarovex.app.ResHelper;

class ColorCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SpectrumSettingsFragment settings;

    ColorCheckListener(SpectrumSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // fromSpinnerSelect is set while a preset is being loaded; in that case both the
        // minimum-color guard and the toMAnual call are skipped.
        if(!settings.fromSpinnerSelect) {
            // Example: if countActiveColors() returns 2, then 2-1=1 is below 2 and the uncheck is
            // undone. setChecked(true) re-enters this listener with isChecked true, which stores
            // true and rebuilds the gradient before this call returns.
            if(isChecked==false && settings.countActiveColors()-1<2){
                buttonView.setChecked(true);
                CustomToast toast = CustomToast.makeText(
                        settings.getActivity().getApplicationContext(),
                        ResHelper.getStringId("visualizer_settings_toast"),
                        0
                );
                toast.show();
                return;
            } // if count<2

            settings.toMAnual();
        } // if not updating from preset

        // An id that matches none of the five boxes changes no flag, but the gradient below is
        // still rebuilt.
        if (buttonView.getId()==ResHelper.getViewId("viz_checkBox_color1")){
            settings.pref.setColor1Enabled(isChecked);
        }
        else if (buttonView.getId()==ResHelper.getViewId("viz_checkBox_color2")){
            settings.pref.setColor2Enabled(isChecked);
        } else if (buttonView.getId()==ResHelper.getViewId("viz_checkBox_color3")){
            settings.pref.setColor3Enabled(isChecked);
        } else if (buttonView.getId()==ResHelper.getViewId("viz_checkBox_color4")){
            settings.pref.setColor4Enabled(isChecked);
        } else if (buttonView.getId()==ResHelper.getViewId("viz_checkBox_color5")){
            settings.pref.setColor5Enabled(isChecked);
        }

        settings.mSpectrumPreview.buildGradient();
    }
}

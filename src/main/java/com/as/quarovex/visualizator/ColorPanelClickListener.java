/*
 * Opens the color picker for whichever of the six color panels was clicked, mapping panel ids 1 to
 * 6 onto zero-based indexes 0 to 5.
 */
package com.as.quarovex.visualizator;

import android.view.View;

import com.quarovex.app.ResHelper;

class ColorPanelClickListener implements View.OnClickListener {
    final SpectrumSettingsFragment settings;

    ColorPanelClickListener(SpectrumSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        int col;

        // In each branch settings.colorView gets the same index that is then passed to
        // openColorPicker, and it is set first; for example color_panel_6_tv gives 5 for both. A
        // click on a view matching none of the six ids does nothing.
        if (v.getId()==ResHelper.getViewId("color_panel_6_tv")){
            col = settings.colorPanel6.getColor();
            settings.colorView = 5;
            settings.openColorPicker(5);
        } else if (v.getId()==ResHelper.getViewId("color_panel_5_tv")){
            col = settings.colorPanel5.getColor();
            settings.colorView = 4;
            settings.openColorPicker(4);
        } else if (v.getId()==ResHelper.getViewId("color_panel_4_tv")){
            col = settings.colorPanel4.getColor();
            settings.colorView = 3;
            settings.openColorPicker(3);
        } else if (v.getId()==ResHelper.getViewId("color_panel_3_tv")){
            col = settings.colorPanel3.getColor();
            settings.colorView = 2;
            settings.openColorPicker(2);
        } else if (v.getId()==ResHelper.getViewId("color_panel_2_tv")){
            col = settings.colorPanel2.getColor();
            settings.colorView = 1;
            settings.openColorPicker(1);
        } else if (v.getId()==ResHelper.getViewId("color_panel_1_tv")){
            col = settings.colorPanel1.getColor();
            settings.colorView = 0;
            settings.openColorPicker(0);
        }
    }
}

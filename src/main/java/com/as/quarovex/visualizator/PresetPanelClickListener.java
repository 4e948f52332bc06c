/*
 * Routes clicks from PresetPanel's delete, save and spinner views to the matching panel method,
 * comparing the clicked view's id with ids looked up by name through ResHelper; other ids are
 * ignored.
 */
package com.as.quarovex.visualizator;

import android.view.View;

import com.quarovex.app.ResHelper;

class PresetPanelClickListener implements View.OnClickListener {
    final PresetPanel panel;

    PresetPanelClickListener(PresetPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == ResHelper.getViewId("vis_delete_preset")) {
            panel.onDeleteClicked();
        } else if (v.getId() == ResHelper.getViewId("vis_save_preset")) {
            panel.onSaveClicked();
        } else if (v.getId() == ResHelper.getViewId("spinner_tv")) {
            panel.onPresetSpinnerClicked();
        }
    }
}

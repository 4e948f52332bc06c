/*
 * One instance can serve every colour panel, since the view id tells showColorPicker which colour
 * is being edited.
 */
package com.as.quarovex.visualizator;

import android.view.View;

import com.as.quarovex.colorpickerview.view.ColorPanelView;

/**
 * Opens the picker seeded with the clicked panel's id and color.
 */
class OscilloscopeColorClickListener implements View.OnClickListener {
    final OscilloscopeSettingsFragment fragment;

    OscilloscopeColorClickListener(OscilloscopeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must be a ColorPanelView, or the cast throws.
        fragment.showColorPicker(v.getId(), ((ColorPanelView) v).getColor());
    }
}

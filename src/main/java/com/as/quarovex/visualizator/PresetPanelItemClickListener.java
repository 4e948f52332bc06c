/*
 * A new listener is built each time the drop-down opens, with that same dialog, so it closes the
 * dialog its list sits in.
 */
package com.as.quarovex.visualizator;

import android.view.View;
import android.widget.AdapterView;

import com.quarovex.dialogs.AnchoredDialog;

/**
 * Handles a spinner pick: stores the index, notifies the listener, updates the label and closes
 * the popup.
 */
class PresetPanelItemClickListener implements AdapterView.OnItemClickListener {
    final PresetPanel panel;
    final AnchoredDialog adapter;

    PresetPanelItemClickListener(PresetPanel presetPanel, AnchoredDialog anchoredDialog) {
        panel = presetPanel;
        adapter = anchoredDialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        // selectedIndex is written before the listener runs, so a listener that reads the panel
        // already sees the new selection.
        panel.selectedIndex = position;
        if(panel.listener != null)
        {
            panel.listener.selectPreset(position);
        }
        // The position must index presetNames, or this throws.
        panel.setSpinnerText(panel.presetNames[position]);
        adapter.dismissInner();
    }
}

/*
 * Loads the preset whose index equals the clicked list position through the preset menu's
 * fragment, then dismisses the AnchoredDialog; if loadPreset throws, dismissInner is not reached.
 */
package com.as.quarovex.equalizer;

import android.view.View;
import android.widget.AdapterView;

import com.quarovex.dialogs.AnchoredDialog;

class SortItemClickListener implements AdapterView.OnItemClickListener {
    final EqualizerFragment.PresetMenuClickListener presetMenu;
    final AnchoredDialog sortItem;

    SortItemClickListener(EqualizerFragment.PresetMenuClickListener presetMenu, AnchoredDialog sortItem) {
        this.presetMenu = presetMenu;
        this.sortItem = sortItem;
    }

    public void onItemClick(AdapterView parent,
                            View view, int position, long id) {
        presetMenu.fragment.loadPreset(position);
        sortItem.dismissInner();
    }
}

/*
 * Handles a tap in the preset list: stores the tapped position as spinnerPos, loads that preset
 * through startSpinnerPresetSelect, then closes the dialog with dismissInner.
 */
package com.as.quarovex.visualizator;

import android.view.View;
import android.widget.AdapterView;

import com.quarovex.dialogs.AnchoredDialog;

class SpinnerItemClickListener implements AdapterView.OnItemClickListener {
    final SpinnerClickListener owner;
    final AnchoredDialog dialog;

    SpinnerItemClickListener(SpinnerClickListener owner, AnchoredDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        owner.settings.spinnerPos = position;
        owner.settings.startSpinnerPresetSelect(owner.settings.spinnerPos);

        dialog.dismissInner();
    }
}

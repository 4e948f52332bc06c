/*
 * Shows the preset list as an anchored dialog: a styled list of preNames with the row at
 * spinnerPos checkmarked. Item taps go to a SpinnerItemClickListener that holds this listener and
 * the dialog, so it can select the preset and close the dialog.
 */
package com.as.quarovex.visualizator;

import android.view.View;

import com.quarovex.app.ResHelper;
import com.quarovex.dialogs.AnchoredDialog;
import com.quarovex.overscroll.EdgeEffectListView;

class SpinnerClickListener implements View.OnClickListener {
    final SpectrumSettingsFragment settings;

    SpinnerClickListener(SpectrumSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        AnchoredDialog d = new AnchoredDialog(settings.getActivity());
        SpinnerItemAdapter spa = new SpinnerItemAdapter(settings.getActivity(), ResHelper.getLayoutId("visualizator_spinner"), settings.preNames);

        EdgeEffectListView list = new EdgeEffectListView(settings.getActivity());
        list.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
        list.setSelector(ResHelper.getDrawable("dialog_item_selector"));

        // getView draws the checkmark on the row whose position equals this value.
        spa.setSelectedPosition(settings.spinnerPos);
        list.setAdapter(spa);
        list.setDivider(ResHelper.getDrawable("menu_divider"));
        list.setOnItemClickListener(new SpinnerItemClickListener(this, d));

        d.wrapContent(list).show();
    }
}

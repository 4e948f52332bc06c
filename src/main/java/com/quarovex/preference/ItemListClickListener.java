/*
 * On a preference click, opens a DialogBuilder dialog that pairs a radio list with a sensitivity
 * seek bar and a close button.
 */
package com.quarovex.preference;

import android.content.Context;
import android.preference.Preference;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.Constants;
import com.quarovex.app.ResHelper;
import com.quarovex.dialogs.DialogBuilder;
import com.quarovex.dialogs.RadioArrayAdapter;

class ItemListClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;
    final RadioArrayAdapter adapter;
    final Preference preference;

    ItemListClickListener(SettingsFragment _owner, RadioArrayAdapter _adapter, Preference _preference) {
        owner = _owner;
        adapter = _adapter;
        preference = _preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Preselects the adapter entry whose text equals the current summary. The summary must
        // therefore be set, and must match an item's text, for a row to be checked.
        int selected = adapter.getPosition(this.preference.getSummary().toString());
        DialogBuilder dialogBuilder = new DialogBuilder(owner.getActivity());
        // The seek bar maximum is 100, and it starts at the stored sensorSensKey value, or 30 if
        // unset. MODE_MULTI_PROCESS makes the preferences reload if another process changed them.
        // setDismissOnItemClick(false) keeps the dialog open after a row is picked, so the slider
        // stays usable.
        dialogBuilder.setListAdapter(adapter, selected, new ModeItemClickListener(this, dialogBuilder))
                .setSeekBar(100, owner.getActivity().getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).getInt(Constants.sensorSensKey, 30), ActivityMain.sensitivityLabels, SettingsFragment.volumeSeekBar, new ProgressSeekListener(this)).applyContent().setDismissOnItemClick(false);
        dialogBuilder.setTitle(owner.getString(ResHelper.getStringId("preference_title_sidebar"))).setNegativeButton(ResHelper.getStringId("shop_close"), new DismissClickListener(this)).create().show();
        return true;
    }
}

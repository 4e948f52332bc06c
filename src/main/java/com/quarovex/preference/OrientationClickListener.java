/*
 * Opens the screen-orientation picker when its preference is tapped. It reads the lock flag from
 * the shared preferences file and finds the current mode by matching the preference's summary text
 * in the adapter. It then shows a dialog with the radio list, a lock check box and a cancel
 * button. Item picks and check changes go to PrefItemClickListener and PrefCheckedListener, which
 * receive this object to reach the fragment, adapter and preference through its fields.
 */
package com.quarovex.preference;

import android.content.Context;
import android.preference.Preference;

import com.quarovex.app.Constants;
import com.quarovex.app.ResHelper;
import com.quarovex.dialogs.DialogBuilder;
import com.quarovex.dialogs.RadioArrayAdapter;

class OrientationClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;
    final RadioArrayAdapter orientationAdapter;
    final Preference orientationPreference;

    OrientationClickListener(SettingsFragment parent, RadioArrayAdapter orientationAdapter,
                                    Preference orientationPreference) {
        this.fragment = parent;
        this.orientationAdapter = orientationAdapter;
        this.orientationPreference = orientationPreference;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        // The lock flag counts as true when it has never been stored.
        boolean state = fragment.getActivity().getSharedPreferences(Constants.getPreferencesName(),
                Context.MODE_MULTI_PROCESS).getBoolean(Constants.orientationLockKey, true);
        // The summary holds the chosen item's text, so it doubles as the current selection. It
        // must be non-null or toString throws.
        int mode = orientationAdapter.getPosition(orientationPreference.getSummary().toString());

        new DialogBuilder(fragment.getActivity())
                .setListAdapter(orientationAdapter, mode,
                        new PrefItemClickListener(this))
                .addCheckBox(fragment.getString(ResHelper.getStringId("orientation_chb_title")),
                        state, new PrefCheckedListener(this))
                .applyContent()
                .setTitle(fragment.getString(ResHelper.getStringId("preference_title_orientation")))
                .setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new EmptyOrientationDialogListener(this))
                .create().show();
        // Returning true marks the click as handled.
        return true;
    }

}

/*
 * Opens the scrobbler picker when its preference is tapped. It finds the current entry by matching
 * the preference summary against the adapter's titles and shows a dialog with that entry
 * preselected. Item clicks go to ScrobblerItemClickListener and cancel goes to
 * EmptyScrobblingDialogListener. Both reach the fragment, adapter and preference through this
 * object's fields.
 */
package com.quarovex.preference;

import android.preference.Preference;

import com.quarovex.app.ResHelper;
import com.quarovex.dialogs.DialogBuilder;

class ScrobblingClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;
    final AppListAdapter scrobblerAdapter;
    final Preference scrobblingPreference;

    ScrobblingClickListener(SettingsFragment parent, AppListAdapter scrobblerAdapter, Preference scrobblingPreference) {
        this.fragment = parent;
        this.scrobblerAdapter = scrobblerAdapter;
        this.scrobblingPreference = scrobblingPreference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // This relies on the summary holding an item title, which is what setSummaryAndSave
        // writes.
        int scrobbleMode = scrobblerAdapter.indexOfTitle(scrobblingPreference.getSummary().toString());
        new DialogBuilder(fragment.getActivity())
                .setPreferenceAdapter(scrobblerAdapter, scrobbleMode,
                        new ScrobblerItemClickListener(this))
                .applyContent()
                .setTitle(fragment.getString(ResHelper.getStringId("preference_title_scrobbler")))
                .setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new EmptyScrobblingDialogListener(this))
                .create().show();
        return true;
    }
}

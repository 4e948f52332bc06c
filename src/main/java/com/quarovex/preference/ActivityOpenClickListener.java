/*
 * Preference click handler that opens ActivityMain with the owning settings fragment's activity
 * and returns true to mark the click handled.
 */
package com.quarovex.preference;

import android.preference.Preference;

import com.quarovex.app.ActivityMain;

class ActivityOpenClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;

    ActivityOpenClickListener(SettingsFragment _owner) {
        owner = _owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ActivityMain.open(owner.getActivity());
        return true;
    }
}

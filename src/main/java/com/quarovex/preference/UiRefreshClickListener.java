/*
 * When the preference is clicked, asks ActivityMain's UI controller to refresh, skipping the call
 * if no controller exists, and always returns true.
 */
package com.quarovex.preference;

import android.preference.Preference;

import com.quarovex.app.ActivityMain;

class UiRefreshClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;

    UiRefreshClickListener(SettingsFragment _owner) {
        owner = _owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if(ActivityMain.uiController != null)
            ActivityMain.uiController.refresh();
        return true;
    }
}

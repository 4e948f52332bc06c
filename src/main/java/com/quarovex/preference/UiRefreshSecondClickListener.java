/*
 * Preference click handler that calls refresh on ActivityMain.uiController when it is non-null,
 * then returns true to mark the click as handled.
 */
package com.quarovex.preference;

import android.preference.Preference;

import com.quarovex.app.ActivityMain;

class UiRefreshSecondClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;

    UiRefreshSecondClickListener(SettingsFragment _owner) {
        owner = _owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (ActivityMain.uiController != null)
            ActivityMain.uiController.refresh();
        return true;
    }
}

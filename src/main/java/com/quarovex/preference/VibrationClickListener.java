/*
 * On a preference click, shows the vibration time dialog through ActivityMain's fragment manager
 * with a VibrationCallback attached. The callback updates the preference captured in the
 * constructor, not the click's argument.
 */
package com.quarovex.preference;

import android.preference.Preference;

import com.quarovex.app.ActivityMain;
import com.quarovex.dialogs.VibrationTimeDialog;

class VibrationClickListener implements Preference.OnPreferenceClickListener{
    final SettingsFragment owner;
    final Preference preference;

    VibrationClickListener(SettingsFragment _owner, Preference _preference) {
        owner = _owner;
        preference = _preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final VibrationTimeDialog dialog = new VibrationTimeDialog();
        dialog.setListener(new VibrationCallback(this));
        dialog.show(ActivityMain.fragmentManager, "vibrationTimeDialog");
        return true;
    }
}

/*
 * Opens the notification text color dialog when the preference is clicked. It keeps the preference
 * and the color adapter so that ColorDialogCallback can rewrite the summary once the colors are
 * saved.
 */
package com.quarovex.preference;

import android.preference.Preference;

import com.quarovex.app.ActivityMain;
import com.quarovex.dialogs.NotificationColorDialog;
import com.quarovex.dialogs.RadioArrayAdapter;

class ColorDialogClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;
    final Preference preference;
    final RadioArrayAdapter list;

    ColorDialogClickListener(SettingsFragment _owner, Preference _preference, RadioArrayAdapter _list) {
        owner = _owner;
        preference = _preference;
        list = _list;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The click's preference argument shadows the field; the callback reads the preference
        // captured in the constructor, not this argument.
        final NotificationColorDialog dialog = new NotificationColorDialog();
        dialog.setListener(new ColorDialogCallback(this));
        dialog.show(ActivityMain.fragmentManager, "NotificationColorTextsDialog");
        return true;
    }
}

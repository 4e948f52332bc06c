/*
 * A second preference entry that opens the same FadeDialog, under the same tag as
 * BaShowClickListener, through the static ActivityMain.fragmentManager.
 */
package com.quarovex.preference;

import android.preference.Preference;

import com.quarovex.app.ActivityMain;
import com.quarovex.dialogs.FadeDialog;

/**
 * Opens the fade / crossfade dialog; the summary is updated when the dialog closes.
 */
class BaShowSecondClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;

    BaShowSecondClickListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A fresh dialog instance is built for each click.
        new FadeDialog().show(ActivityMain.fragmentManager, "tag_crossfade_dialog");
        return true;
    }
}

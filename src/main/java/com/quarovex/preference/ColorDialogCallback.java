/*
 * Callback run after the notification color dialog saves; it rebuilds the parent preference's
 * summary from the two stored color indexes.
 */
package com.quarovex.preference;

import android.content.Context;
import com.quarovex.app.Constants;
import com.quarovex.dialogs.NotificationColorDialog;

class ColorDialogCallback implements NotificationColorDialog.ColorsSavedListener {
    final ColorDialogClickListener parent;

    ColorDialogCallback(ColorDialogClickListener _parent) {
        parent = _parent;
    }

    @Override
    public void onColorsSaved() {
        // Each index is read from the preference's shared preferences and looked up in the
        // parent's adapter. Indexes 2 and 5 give "#1 " plus item 2, then ", #2 " plus item 5. An
        // unset key falls back to Context.MODE_PRIVATE, which is 0, so the first item is used.
        parent.preference.setSummary("#1 " + parent.list.getItem(parent.preference.getSharedPreferences().getInt(Constants.notificationMainTextColorKey, Context.MODE_PRIVATE)).toString() + ", #2 " + parent.list.getItem(parent.preference.getSharedPreferences().getInt(Constants.notificationSecondTextColorKey, Context.MODE_PRIVATE)).toString());
    }
}

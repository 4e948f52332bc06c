/*
 * Redraws the settings list whenever resources change by telling its adapter the data changed.
 * SettingsAttachListener creates it, registers it and removes it.
 */
package com.quarovex.preference;

import android.widget.BaseAdapter;

import com.quarovex.app.ResHelper;

class AdapterRefreshCallback implements ResHelper.ResourceChangeListener {

    final SettingsAttachListener attachListener;

    AdapterRefreshCallback(SettingsAttachListener parent) {
        attachListener = parent;
    }

    @Override
    public void onChanged() {
        // Both checks skip the refresh before the list exists or while it has no adapter. The
        // adapter must be a BaseAdapter or the cast throws.
        if (attachListener.settingsFragment.listView != null &&
                attachListener.settingsFragment.listView.getAdapter() != null)
            ((BaseAdapter) attachListener.settingsFragment.listView.getAdapter()).notifyDataSetChanged();
    }
}

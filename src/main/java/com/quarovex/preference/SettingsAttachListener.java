/*
 * Ties the resource-change callback to the settings list's window attachment. On attach it creates
 * one AdapterRefreshCallback on the fragment and registers it if none exists yet. On detach it
 * unregisters it.
 */
package com.quarovex.preference;

import android.view.View;

import com.quarovex.app.ResHelper;

class SettingsAttachListener implements View.OnAttachStateChangeListener {
    final SettingsFragment settingsFragment;

    SettingsAttachListener(SettingsFragment parent) {
        this.settingsFragment = parent;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // The null check keeps the fragment to a single callback.
        if (settingsFragment.adapterChangeCallback == null) {
            settingsFragment.adapterChangeCallback = new AdapterRefreshCallback(this);
            ResHelper.addListener(settingsFragment.adapterChangeCallback);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (settingsFragment.adapterChangeCallback != null)
            ResHelper.removeListener(settingsFragment.adapterChangeCallback);
    }
}

/*
 * Each time the orientation lock switch changes, saves its state under orientationLockKey. It
 * reaches the fragment through the owning OrientationClickListener.
 */
package com.quarovex.preference;

import android.content.Context;
import android.widget.CompoundButton;

import com.quarovex.app.Constants;

class PrefCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final OrientationClickListener owner;
    PrefCheckedListener(OrientationClickListener _owner) {
        owner = _owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton cb, boolean checked) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        owner.fragment.getActivity().getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).edit().putBoolean(Constants.orientationLockKey, checked).apply();
    }
}

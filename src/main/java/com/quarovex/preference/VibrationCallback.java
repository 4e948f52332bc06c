/*
 * Once the vibration time dialog saves, sets the parent preference's summary to the stored
 * vibrationTimerKey value plus " ms", for example "40 ms". It falls back to
 * Constants.defaultSensitivity when the key is unset.
 */
package com.quarovex.preference;

import com.quarovex.app.Constants;
import com.quarovex.dialogs.VibrationTimeDialog;

class VibrationCallback implements VibrationTimeDialog.VibrationChangeListener {
    final VibrationClickListener parent;

    VibrationCallback(VibrationClickListener _parent) {
        parent = _parent;
    }

    @Override
    public void onSaved() {
        parent.preference.setSummary(String.valueOf(parent.preference.getSharedPreferences().getInt(Constants.vibrationTimerKey, Constants.defaultSensitivity)) + " ms");
    }
}

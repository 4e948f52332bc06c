/*
 * Flips the equalizer on or off on each click and brings the fragment flag, the eqToggle skin, the
 * player service, the stored equalizer preference and the fragment's levels into line with the new
 * state; nothing happens while ActivityMain.playerService is null. Switching on sends the balance
 * bar's progress to the service before saving, while switching off saves first, runs applyLevels,
 * then sends a fixed balance.
 */
package com.as.quarovex.equalizer;

import android.content.Context;
import android.os.RemoteException;
import android.os.Vibrator;
import android.view.View;

import com.quarovex.app.ActivityMain;
import com.quarovex.preference.PreferenceCache;

/**
 * Click listener attached to the eqToggle button.
 */
class EqualizerToggleListener implements View.OnClickListener {
    final EqualizerFragment fragment;

    EqualizerToggleListener(EqualizerFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        if (ActivityMain.playerService == null) return;

        // The vibration length in milliseconds is whatever getVisTabIndex returns; any exception
        // here, including one from a null activity, is only printed.
        try {
            ((Vibrator) fragment.getActivity()
                    .getSystemService(Context.VIBRATOR_SERVICE))
                    .vibrate(ActivityMain.playerService.getVisTabIndex());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!fragment.equalizerEnabledFlag) {
            fragment.equalizerEnabledFlag = true;
            fragment.eqToggle
                    .bind("batton_work_eq_selector");
            try {
                ActivityMain.playerService.applyVolumePreset(fragment.balanceSeekBar.getProgress(),
                        fragment.equalizerEnabledFlag);
            } catch (RemoteException e) {
                e.printStackTrace();
                // A remote failure is printed and reported through onServiceError, yet the click
                // goes on to save and apply levels.
                ActivityMain.onServiceError();
            }
            ActivityMain.onEqualizerToggled(true);

            PreferenceCache prefs = PreferenceCache.getInstance(fragment.getActivity());
            prefs.putBoolean("equalizer", fragment.equalizerEnabledFlag);
            prefs.commit();

            fragment.applyLevels();
        } else {
            fragment.equalizerEnabledFlag = false;
            fragment.eqToggle
                    .bind("batton_work_eq_selector_off");

            PreferenceCache prefs = PreferenceCache.getInstance(fragment.getActivity());
            prefs.putBoolean("equalizer", fragment.equalizerEnabledFlag);
            prefs.commit();

            ActivityMain.onEqualizerToggled(false);

            fragment.applyLevels();

            try {
                // 5 matches the Balans default used by EqualizerSettings.
                ActivityMain.playerService.applyVolumePreset(5, fragment.equalizerEnabledFlag);
            } catch (RemoteException e) {
                e.printStackTrace();
                ActivityMain.onServiceError();
            }
        }
    }
}

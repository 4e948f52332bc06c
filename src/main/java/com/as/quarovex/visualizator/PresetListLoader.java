/*
 * Reloads the oscilloscope preset list from the player service into the fragment, then runs an
 * optional callback. While the service is unbound, or when a remote call fails, it reposts itself
 * on the fragment's handler every 100 ms. If Default or Manual is missing, it asks the service to
 * add the defaults and then reads the names again. presetNames and presets are rebuilt together so
 * each index refers to the same preset.
 */
package com.as.quarovex.visualizator;

import android.os.RemoteException;

import com.quarovex.app.ActivityMain;

import java.util.ArrayList;

class PresetListLoader implements Runnable {

    final OscilloscopeSettingsFragment fragment;
    final Runnable callback;

    PresetListLoader(OscilloscopeSettingsFragment fragment, Runnable callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Relies on fragment.handler having been created by postWhenReady.
        if(ActivityMain.playerService == null) {
            fragment.handler.postDelayed(this, 100);
            return;
        }

        try {
            String[] mPresetNames = ActivityMain.playerService.getOscPresetNames();
            boolean hasManual = false;
            boolean hasDefault = false;

            if (null != mPresetNames) {
                if (mPresetNames.length > 0) {
                    for (String preset : mPresetNames) {
                        if (preset != null && preset.equals("Manual"))
                            hasManual = true;
                        if (preset != null && preset.equals("Default"))
                            hasDefault = true;
                        if (hasManual && hasDefault)
                            break;
                    }
                }
            }
            if(!hasDefault || !hasManual){
                ActivityMain.playerService.addDefaultOscPresets();
                mPresetNames = ActivityMain.playerService.getOscPresetNames();
            }

            fragment.presetNames = new String[mPresetNames.length];
            fragment.presets = new ArrayList();
            for (int i = 0; i < mPresetNames.length; i++) {
                String[] p = ActivityMain.playerService.getOscPresetSettings(mPresetNames[i]);
                // Element 0 of the settings array is the name; the whole array builds the
                // VisualizerSettings.
                fragment.presetNames[i] = p[0];
                fragment.presets.add(new VisualizerSettings(p));
            }

            fragment.presetPanel.setSpinnerData(fragment.presetNames);
            // Cleared so postWhenReady can schedule later loads.
            fragment.handler = null;

            if(callback != null) {
                callback.run();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            ActivityMain.onServiceError();
            fragment.handler.postDelayed(this, 100);
        }
    }
}

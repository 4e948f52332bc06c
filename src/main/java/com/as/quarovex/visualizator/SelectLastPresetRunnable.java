/*
 * Selects the last preset after a reload; onNameChosen runs it once a preset is saved under a new
 * name.
 */
package com.as.quarovex.visualizator;

class SelectLastPresetRunnable implements Runnable {

    final OscilloscopeSettingsFragment fragment;

    SelectLastPresetRunnable(OscilloscopeSettingsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        fragment.selectPreset(fragment.presetNames.length - 1);
    }
}

/*
 * Selects index 1 after a reload; deleteCurrentPreset uses it because the deleted index may be
 * gone.
 */
package com.as.quarovex.visualizator;

class SelectFirstPresetRunnable implements Runnable {

    final OscilloscopeSettingsFragment fragment;

    SelectFirstPresetRunnable(OscilloscopeSettingsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        fragment.selectPreset(1);
    }
}

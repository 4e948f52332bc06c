/*
 * First-time setup that runs once presets are loaded. It applies the current preset, then attaches
 * the fragment's listeners to the controls.
 */
package com.as.quarovex.visualizator;

class SettingsInitializer implements Runnable {
    final OscilloscopeSettingsFragment fragment;

    SettingsInitializer(OscilloscopeSettingsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        fragment.applyCurrentPreset();

        // Attached only after applyCurrentPreset, so its programmatic changes to the controls
        // never reach saveManualPreset through these listeners.
        fragment.transparencySeekBar.setOnSeekBarChangeListener(fragment.seekBarListener);
        fragment.graphStepSeekBar.setOnSeekBarChangeListener(fragment.seekBarListener);

        fragment.shadowColorCheckBox.setOnCheckedChangeListener(fragment.checkedListener);
        fragment.filledCheckBox.setOnCheckedChangeListener(fragment.checkedListener);

        fragment.hasEchoCheckBox.setOnCheckedChangeListener(fragment.checkedListener);
        fragment.darkenArtCheckBox.setOnCheckedChangeListener(fragment.checkedListener);

        fragment.lineColorPanel.setOnClickListener(fragment.colorClickListener);
        fragment.shadowColorPanel.setOnClickListener(fragment.colorClickListener);

        // Posted to the panel's queue rather than set directly.
        fragment.presetPanel.post(fragment.refreshRunnable);
    }
}

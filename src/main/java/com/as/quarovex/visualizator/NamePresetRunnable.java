/*
 * Saves the spectrum preset under the name typed into the fragment's name field, then rebuilds the
 * preview gradient.
 */
package com.as.quarovex.visualizator;

class NamePresetRunnable implements Runnable {
    final SpectrumSettingsFragment fragment;

    NamePresetRunnable(SpectrumSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.savePreset(fragment.presetName.getText().toString());
        fragment.mSpectrumPreview.buildGradient();
    }
}

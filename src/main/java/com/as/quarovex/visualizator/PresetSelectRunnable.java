/*
 * Highlights fragment.currentItem in the preset panel; SettingsInitializer posts it to the panel's
 * queue instead of running it at once.
 */
package com.as.quarovex.visualizator;

class PresetSelectRunnable implements Runnable {
    final OscilloscopeSettingsFragment fragment;

    PresetSelectRunnable(OscilloscopeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.presetPanel.setSelectedItem(fragment.currentItem);
    }
}

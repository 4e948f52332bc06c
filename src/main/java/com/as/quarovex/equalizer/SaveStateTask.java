/*
 * Saves the fragment's equalizer state through EqualizerSettings when run, reading pre-amp, bass,
 * height and balance from seek bars and the eight bands from bandLevel2 to bandLevel9, stores
 * presetIndex again as equalizer_current, then clears fragment.handler.
 */
package com.as.quarovex.equalizer;

import com.quarovex.preference.PreferenceCache;

class SaveStateTask implements Runnable {

    final EqualizerFragment fragment;

    SaveStateTask(EqualizerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.store.saveSettings(fragment.getActivity(),
                fragment.preAmpSeekBar.getProgress(),
                fragment.bandLevel2, fragment.bandLevel3,
                fragment.bandLevel4, fragment.bandLevel5,
                fragment.bandLevel6, fragment.bandLevel7,
                fragment.bandLevel8, fragment.bandLevel9,
                fragment.bassSeekBar.getProgress(),
                fragment.heightSeekBar.getProgress(),
                fragment.balanceSeekBar.getProgress(),
                fragment.presetIndex);
        PreferenceCache.getInstance(
                EqualizerFragment.hostActivity).putInt(
                "equalizer_current", fragment.presetIndex);
        // This commit covers equalizer_current; saveSettings already committed its own puts.
        PreferenceCache.getInstance(
                EqualizerFragment.hostActivity)
                .commit();

        fragment.handler = null;
    }
}

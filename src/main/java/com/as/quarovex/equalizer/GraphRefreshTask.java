/*
 * Runnable that resets an out-of-range preset index to zero, shows the selected preset name,
 * places help markers on three of the fragment's views and refreshes the help overlay.
 */
package com.as.quarovex.equalizer;

import com.quarovex.command.HelpFragment;

class GraphRefreshTask implements Runnable
{
    final EqualizerFragment fragment;


    GraphRefreshTask(EqualizerFragment equalizerFragment)
    {

        fragment = equalizerFragment;
    }


    @Override
    public void run() {
        // Resetting first keeps the array lookup below in range once the index reaches the preset
        // count.
        if (fragment.selectedIndex >= fragment.presetNames.length) {
            fragment.selectedIndex = 0;
        }
        fragment.showPresetName(fragment.presetNames[fragment.selectedIndex]);

        HelpFragment.addMarker(8, fragment.bandSeekBar5, 4, 4, 0, 0, false);
        HelpFragment.addMarker(9, fragment.preAmpSeekBar, 4, 4, 0, 0, false);
        HelpFragment.addMarker(10, fragment.eqToggleImage, 4, 4, 0, -20, false);

        HelpFragment.refreshHelp();
    }
}

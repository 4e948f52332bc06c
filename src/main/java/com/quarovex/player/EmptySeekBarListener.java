/*
 * A seek bar listener whose three callbacks are empty, so a bar using it triggers no action here
 * on progress changes or touch tracking.
 */
package com.quarovex.player;

import android.widget.SeekBar;

class EmptySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FragmentPlayer p;

    EmptySeekBarListener(FragmentPlayer fragmentPlayer) {
        p = fragmentPlayer;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}

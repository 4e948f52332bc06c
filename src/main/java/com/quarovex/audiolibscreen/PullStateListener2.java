package com.quarovex.audiolibscreen;

import android.os.Vibrator;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.pulltosort.PullToSortTypes;

class PullStateListener2 implements PullToSortTypes.PullEventListener {

    final AudioLibFragment2 owner;

    PullStateListener2(AudioLibFragment2 audioLibFragment2) {
        owner = audioLibFragment2;
    }

    public void onPullEvent(PullToSortTypes v, PullToSortTypes.PullEventType state, PullToSortTypes.ListMode dir) {
        // Vibration failures are only logged, so a missing vibrator never stops the pull.
        if(state == PullToSortTypes.PullEventType.RELEASE_TO_SORT) {
            try {
                ((Vibrator)owner.m().getSystemService("vibrator")).vibrate(ActivityMain.settings.getVibrationDuration());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(state == PullToSortTypes.PullEventType.PULL_TO_SORT) {
            ActivityMain.sortHint.show();
        } else if(state == PullToSortTypes.PullEventType.RESET && ActivityMain.sortHint.isVisible()) {
            ActivityMain.sortHint.hide();
        }
    }
}

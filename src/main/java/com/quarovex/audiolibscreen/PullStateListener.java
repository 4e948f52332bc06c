/*
 * Handles pull states the same way as the home screen's listener, but through an AudioLibFragment
 * owner. The owner's activity supplies the vibrator service, and ActivityMain.settings supplies
 * the duration.
 */
package com.quarovex.audiolibscreen;

import android.content.Context;
import android.os.Vibrator;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.pulltosort.PullToSortTypes;

/**
 * Pull states of a category list or the album grid: vibration on release, hint shown while
 * pulling, hint hidden on reset.
 */
class PullStateListener implements PullToSortTypes.PullEventListener {

    final AudioLibFragment owner;

    PullStateListener(AudioLibFragment owner) {
        this.owner = owner;
    }

    /**
     * The whole vibrate call is inside the try, so a detached owner whose activity is null is also
     * only logged.
     */
    public void onPullEvent(PullToSortTypes v, PullToSortTypes.PullEvent state, PullToSortTypes.ListMode dir) {
        // Vibration failures are only logged, so a missing vibrator never stops the pull.
        if(state == PullToSortTypes.PullEvent.RELEASE_TO_SORT) {
            try {
                ((Vibrator)owner.getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ActivityMain.settings.getVibrationDuration());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(state == PullToSortTypes.PullEvent.PULL_TO_SORT) {
            ActivityMain.sortHint.show();
        } else if(state == PullToSortTypes.PullEvent.RESET && ActivityMain.sortHint.isVisible()) {
            // Hiding only when visible avoids repeated hide calls; the view and direction
            // arguments are not read.
            ActivityMain.sortHint.hide();
        }
    }
}

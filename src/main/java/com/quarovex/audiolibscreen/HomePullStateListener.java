/*
 * Reacts to pull-to-sort states on the library home list. It vibrates when the pull passes the
 * release point, shows the sort hint while pulling, and hides it once the pull resets. The hint is
 * a static on ActivityMain, so the category lists' PullStateListener drives the same hint.
 */
package com.quarovex.audiolibscreen;

import android.content.Context;
import android.os.Vibrator;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.pulltosort.PullToSortTypes;

class HomePullStateListener implements PullToSortTypes.PullEventListener {

    final AudioLibHomeFragment owner;

    HomePullStateListener(AudioLibHomeFragment audioLibHomeFragment) {
        owner = audioLibHomeFragment;
    }

    /**
     * The view and direction arguments are not read; only the event state decides what happens.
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
            // Hiding only when visible means repeated RESET events cause no extra hide calls.
            ActivityMain.sortHint.hide();
        }
    }
}

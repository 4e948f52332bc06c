/*
 * Reacts to pull-to-sort gestures. It vibrates when the pull reaches the release point, starts
 * sorting mode while pulling, and finishes sorting on reset if a sort is active.
 */
package com.quarovex.turn;

import android.content.Context;
import android.os.Vibrator;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.pulltosort.PullToSortTypes;

class PullToSortListener implements PullToSortTypes.PullEventListener {

    final NowPlayingFragment owner;

    PullToSortListener(NowPlayingFragment parent) {

        owner = parent;
    }

    public void onPullEvent(PullToSortTypes view, PullToSortTypes.PullEvent event, PullToSortTypes.ListMode mode) {

        if (event == PullToSortTypes.PullEvent.RELEASE_TO_SORT) {

            try {

                // The outer catch covers a missing activity or vibrator service, and the inner one
                // covers a failing service call; either failure is only logged.
                Vibrator v = (Vibrator) owner.getActivity().getSystemService(Context.VIBRATOR_SERVICE);

                try {

                    // The vibration length in milliseconds is whatever getVisTabIndex returns.
                    v.vibrate(ActivityMain.playerService.getVisTabIndex());

                } catch (Exception ex) {

                    ex.printStackTrace();
                }

            } catch (Exception ex) {

                ex.printStackTrace();
            }

        } else if (event == PullToSortTypes.PullEvent.PULL_TO_SORT) {


            ActivityMain.pullToSortHelper.startSorting();

        } else if (event == PullToSortTypes.PullEvent.RESET) {

            // Because of this check, a reset without an active sort leaves the helper untouched.
            if (ActivityMain.pullToSortHelper.isSortActive()) {

                ActivityMain.pullToSortHelper.finishSorting();
            }
        }
    }

}

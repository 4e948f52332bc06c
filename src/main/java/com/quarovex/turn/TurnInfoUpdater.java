/*
 * Copies the current count, time and size values into the on-screen labels once resources are
 * available. It uses the FragmentTurn labels in landscape and the NowPlayingFragment ones
 * otherwise. When the context or configuration is not ready, it retries every 100 ms through
 * refreshHandler. After a successful pass, it stores the shown values and clears the handler.
 */
package com.quarovex.turn;

import android.content.res.Configuration;

import com.quarovex.app.ResHelper;

final class TurnInfoUpdater implements Runnable {

    @Override
    public void run() {

        // Each level is checked, so a missing context, resources or configuration leads to a retry
        // instead of an exception.
        if (!(FragmentTurn.context == null || FragmentTurn.context.getResources() == null ||
                FragmentTurn.context.getResources().getConfiguration() == null)) {

            if (FragmentTurn.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                if (FragmentTurn.countLabel != null) {

                    FragmentTurn.countLabel.setText(FragmentTurn.countValue);
                }

                if (FragmentTurn.timeLabel != null) {

                    FragmentTurn.timeLabel.setText(FragmentTurn.timeValue);
                }

                if (FragmentTurn.sizeLabel != null) {

                    if (FragmentTurn.sizeValue != null) {

                        // The size gets a short megabytes suffix from resources. A null size shows
                        // an empty label rather than the text null.
                        FragmentTurn.sizeLabel.setText(FragmentTurn.sizeValue + " " + FragmentTurn.context.getString(ResHelper.getStringId("common_megabytes_small_short")));

                    } else {

                        FragmentTurn.sizeLabel.setText("");
                    }
                }

            } else {

                if (NowPlayingFragment.infoCountText != null) {

                    NowPlayingFragment.infoCountText.setText(FragmentTurn.countValue);
                }

                if (NowPlayingFragment.infoTimeText != null) {

                    NowPlayingFragment.infoTimeText.setText(FragmentTurn.timeValue);
                }

                if (NowPlayingFragment.infoSizeText != null) {

                    if (FragmentTurn.sizeValue != null) {

                        NowPlayingFragment.infoSizeText.setText(FragmentTurn.sizeValue + " " + FragmentTurn.context.getString(ResHelper.getStringId("common_megabytes_small_short")));

                    } else {

                        NowPlayingFragment.infoSizeText.setText("");
                    }
                }
            }

            FragmentTurn.lastCountValue = FragmentTurn.countValue;
            FragmentTurn.lastSizeValue = FragmentTurn.sizeValue;
            FragmentTurn.lastTimeValue = FragmentTurn.timeValue;
            FragmentTurn.refreshHandler = null;

        } else {

            // This repost needs refreshHandler to be non-null; the handler stays set until a pass
            // succeeds.
            FragmentTurn.refreshHandler.postDelayed(this, 100);
        }
    }

}

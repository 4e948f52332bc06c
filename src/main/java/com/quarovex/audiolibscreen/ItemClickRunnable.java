/*
 * Handles a click on track i of the library list after switching to the first tab. It chooses one
 * of three delayed paths, each posted 500 ms after the progress indicator is hidden. These are:
 * rebuild the play queue from the track list, re-sort the existing queue, or play track i
 * directly.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.preference.PreferenceCache;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

import java.util.ArrayList;

class ItemClickRunnable implements Runnable {
    final int i;
    final AudioLibFragment fragment;

    ItemClickRunnable(AudioLibFragment fragment, int i) {
        this.fragment = fragment;
        this.i = i;
    }

    public void run() {
        if (FragmentTurn.tabHost != null) {
            FragmentTurn.tabHost.setCurrentTab(0);
        }
        ActivityMain.inFileBrowser = true;
        // Entry 0 of FragmentTurn.plInfos describes the queue that the checks below compare
        // against.
        FragmentTurn.PlInfo plInfo = (FragmentTurn.PlInfo) FragmentTurn.plInfos.get(0);
        int j = plInfo.getSourceType();
        ArrayList trackList = ActivityMain.getTrackList(fragment.getActivity());
        // Rebuild when the queue's source type is not 1, when queue 0 in trackMap differs in size
        // from the list, or when the clicked item has flag bit 0x1 set.
        if ((j != 1) || (((ArrayList) ActivityMain.trackMap.get(Integer.valueOf(0))).size() != trackList.size()) || ((0x1 &
                ((Item) trackList.get(i)).getFlags()) != 0)) {
            ActivityMain.progress.hideProgress();
            NowPlayingFragment.sourceType = ActivityMain.audiolibMode;
            new Handler().postDelayed(new DelayedListRunnable(this, trackList), 500L);
        } else {
            PreferenceCache preferenceCache = PreferenceCache.getInstance(fragment.getActivity());
            // With the same source and size, only a differing sort by or sort order needs a
            // re-sort. Otherwise the queue already matches and playback starts at i.
            if ((plInfo.getSortBy() != preferenceCache.getInt("audiolib_sort_by", 0)) || (plInfo.getSortOrder
                    () != preferenceCache.getInt("audiolib_sort_order", 0))) {
                ActivityMain.progress.hideProgress();
                new Handler().postDelayed(new DelayedPostRunnable(this), 500L);
            } else {
                ActivityMain.selectedIndex = i;
                ActivityMain.progress.hideProgress();
                new Handler().postDelayed(new PlaybackStartRunnable(this), 500L);
            }
            fragment.scrollToTop();
        }
    }
}

/*
 * Runs on the worker thread started by StartSortThreadRunnable. It vibrates for the configured
 * duration and builds a TrackMenuDialog carrying the chosen item's title, artist and position. It
 * then hands the show call back to the UI thread through ShowFragmentRunnable.
 */
package com.quarovex.audiolibscreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;

import com.quarovex.app.ActivityMain;
import com.quarovex.dialogs.TrackMenuDialog;
import com.as.quarovex.dragndrop.Item;

class ShowContextDialogRunnable implements Runnable {

    final StartSortThreadRunnable parent;

    ShowContextDialogRunnable(StartSortThreadRunnable runnable) {
        parent = runnable;
    }

    public void run() {
        // Any exception from vibrating is printed and ignored, so the dialog still opens.
        try {
            ((Vibrator)parent.parent.owner.getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ActivityMain.settings.getVibrationDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentManager fragmentManager = parent.parent.owner.getFragmentManager();
        TrackMenuDialog dialogFragment = parent.parent.owner.createDialogHelper();
        Bundle args = new Bundle();
        // parent.index must be a valid index into the adapter's visible items, or get throws.
        args.putString("trackTitle", ((Item)AudioLibHomeFragment.libraryAdapter.getVisibleItems().get(parent.index)).getTitle());
        args.putString("trackArtist", ((Item)AudioLibHomeFragment.libraryAdapter.getVisibleItems().get(parent.index)).getArtist());
        args.putInt("trackPosition", parent.index);
        dialogFragment.setArguments(args);
        parent.parent.owner.getActivity().runOnUiThread(new ShowFragmentRunnable(this, dialogFragment, fragmentManager));
    }
}

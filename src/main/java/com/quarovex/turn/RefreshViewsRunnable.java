package com.quarovex.turn;

import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.dragndrop.Item;

/**
 * Sets the service to advancing, prepares player tracks for the chosen row when allowed, hands
 * them to the service and plays the row, then redraws the views.
 */
class RefreshViewsRunnable implements Runnable {

    final NowPlayingFragment owner;
    final View view;
    final AdapterView adapterView;
    final int position;

    RefreshViewsRunnable(NowPlayingFragment parent, int index, View currentView, AdapterView adapter) {

        owner = parent;
        position = index;
        view = currentView;
        adapterView = adapter;
    }

    public void run() {

        if (ActivityMain.playerService != null) {

            try {

                // A remote failure here is logged and reported, but it does not stop the row from
                // being played.
                ActivityMain.playerService.setWidgetFlag(true);

            } catch (RemoteException ex) {

                ex.printStackTrace();
                ActivityMain.handleServiceError();
            }
        }

        // The size check keeps a stale position from being read, for example 5 in a list that has
        // since shrunk to 3.
        if (ActivityMain.playlists.get(NowPlayingFragment.currentTurn).size() > position) {

            Item selectedItem = ActivityMain.playlists.get(NowPlayingFragment.currentTurn).get(position);

            // Rows with bit 4 set in their flags are not played, but the views are still
            // invalidated.
            if ((selectedItem.getFlags() & 4) == 0) {

                // The prepared arrays become the service's queue, then the row is played.
                if (ActivityMain.playerService != null) {
                    // Fills the shared player arrays and returns the index passed to the service
                    // as the queue start.
                    int index = NowPlayingFragment.preparePlayerTracks(owner.getActivity(), position, NowPlayingFragment.currentTurn);
                    try {
                        ActivityMain.playerService.setQueueAt(ActivityMain.playerFilePaths, ActivityMain.playerAlbums, ActivityMain.playerTitles,
                                ActivityMain.playerArtists, ActivityMain.playerLyrics, ActivityMain.playerRowIds, ActivityMain.playerDurations, index);
                    } catch (RemoteException ex) {
                        ex.printStackTrace();
                        ActivityMain.handleServiceError();
                    }
                }
                // playTrack runs even without a service; when a service exists, it runs after the
                // queue hand-off.
                NowPlayingFragment.playTrack(owner.getActivity(), NowPlayingFragment.currentTurn, position);
            }
        }

        view.invalidate();

        adapterView.invalidate();
    }

}

/*
 * Applies a drag-and-drop move in the queue list. It marks the turn as manually ordered, moves the
 * item in the adapter and renumbers the tracks. If this turn is playing, it also keeps the stored
 * track arrays and the player service in the same order, then refreshes the next-track label.
 */
package com.quarovex.turn;

import android.os.RemoteException;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.dragndrop.DragSortListView;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.player.FragmentPlayer;

class DragMoveListener implements DragSortListView.DropListener {

    final NowPlayingFragment owner;

    DragMoveListener(NowPlayingFragment parent) {

        owner = parent;
    }

    public void drop(int from, int to) {

        // Dropping a row onto its own place changes nothing except setting needsRefresh.
        if (from != to) {

            String tag = NowPlayingFragment.TAG;

            // Sort-by 9 and order 16 match the pair ShuffleClickListener hands to PlayTracksTask.
            FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(ActivityMain.currentPlaylistIndex)).setSortBy(9);
            FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(ActivityMain.currentPlaylistIndex)).setSortOrder(16);

            ActivityMain.notifyPlaylistChanged(2, 0, 0);

            Item item = (Item) NowPlayingFragment.listAdapter.getItem(from);
            // Because the item is removed first, to is an index into the shortened list. For
            // A,B,C,D with from 1 and to 3, the list becomes A,C,D and then A,C,D,B.
            NowPlayingFragment.listAdapter.removeItem(item);
            NowPlayingFragment.listAdapter.insertItem(item, to);

            owner.reindexTracks();

            try {

                if (NowPlayingFragment.currentTurn == ActivityMain.playingTurnId) {

                    // Without stored arrays, they are rebuilt from the list that has already been
                    // reordered.
                    if (ActivityMain.trackIds == null) {
                        NowPlayingFragment.preparePlayerTracks(owner.getActivity(), to, NowPlayingFragment.currentTurn);

                    } else {

                        // reorder items in stored track lists
                        ActivityMain.trackIds = owner.moveLongElement(ActivityMain.trackIds, from, to);
                        // Every parallel array moves with the same from and to, so index i still
                        // describes one track in all of them.
                        ActivityMain.trackPaths = owner.moveStringElement(ActivityMain.trackPaths, from, to);
                        ActivityMain.trackPositions = owner.moveIntElement(ActivityMain.trackPositions, from, to);
                        ActivityMain.trackTitles = owner.moveStringElement(ActivityMain.trackTitles, from, to);
                        ActivityMain.trackDurations = owner.moveLongElement(ActivityMain.trackDurations, from, to);
                        ActivityMain.trackTypes = owner.moveIntElement(ActivityMain.trackTypes, from, to);
                        ActivityMain.trackNames = owner.moveStringElement(ActivityMain.trackNames, from, to);
                    }

                    ActivityMain.playerService.moveTrack(from, to);
                    ActivityMain.playerService.setPlaylistName(MusicDatabase.getInstance(NowPlayingFragment.activity).getTurnName(ActivityMain.playingTurnId));
                }

                if (ActivityMain.playerService != null) {

                    FragmentPlayer.nextTrackText.setText(ActivityMain.playerService.getNextTrackTitle());
                }

            } catch (RemoteException ex) {

                ex.printStackTrace();
                // A remote failure is logged and reported, but the adapter change stays.
                ActivityMain.handleServiceError();
            }
        }

        ActivityMain.needsRefresh = true;
    }

}

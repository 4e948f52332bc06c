/*
 * Removes tracks from the numbered playlists in ActivityMain.playlists and keeps the player
 * service, the database and the on-screen lists in step. removeTracks works on one position or,
 * given a negative index, on every item whose lowest flag bit is set. List 1 is handed to
 * updateTracks, which runs a TrackUpdateTask, while other lists are edited here. refreshPlayback
 * and reloadCurrentTrack re-sync the service after its queue changes. The code works on static
 * state of ActivityMain, chiefly playingTurnId and currentIndex, and routes service failures to
 * ActivityMain.onServiceError.
 */
package com.quarovex.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;

import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.audiolib.MediaScanner;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

import java.util.ArrayList;

public class PlaylistManager {
    /**
     * removeTracks returns at once when this is null, and TrackUpdateTask uses it for the
     * favorites check and for file deletion.
     */
    Context context;

    /**
     * Leaves context null, so removeTracks on this instance does nothing.
     */
    public PlaylistManager() {
        context = null;
    }

    public PlaylistManager(Context context) {
        this.context = context;
    }

    /**
     * Linear scan that returns the position of the first Item whose path equals path, or -1 when
     * the list is null, empty or has no match. Every element must be an Item or the cast throws
     * ClassCastException. Example: paths [a, b, b] searched for b give 1.
     */
    public int indexOfTrack(String path, ArrayList items){
        if(items == null || items.size() == 0)return -1;
        int index = 0;
        for(Item item : (ArrayList<Item>)items){
            if (item.getPath().equals(path))return index;
            index++;
        }
        return -1;
    }

    /**
     * When at least one track is playable (size greater than the unplayable count), currentIndex
     * is clamped into the queue, so size 5 with index 7 becomes 4. The track then restarts at
     * position 0 if playing, or is only selected if not. Otherwise playback stops and the index
     * becomes -1. Any exception, including a null playerService, goes to onServiceError.
     */
    public void refreshPlayback() {
        try {
            if (ActivityMain.playerService.getPlaylistSize() > ActivityMain.playerService.countUnplayableTracks()) {
                // keep the current index inside the queue
                if (ActivityMain.currentIndex < 0) ActivityMain.currentIndex = 0;
                if (ActivityMain.playerService.getPlaylistSize() <= ActivityMain.currentIndex)
                    ActivityMain.currentIndex = ActivityMain.playerService.getPlaylistSize()-1;
                if (ActivityMain.playerService.isPlayingState()) {
                    ActivityMain.playerService.stopPlayback();
                    ActivityMain.playerService.playTrack(ActivityMain.currentIndex, 0);
                    ActivityMain.playerService.refreshUI();
                } else {
                    ActivityMain.playerService.stopPlayback();
                    ActivityMain.playerService.selectPlayableIndex(ActivityMain.currentIndex);
                    ActivityMain.playerService.refreshUI();
                }
            } else {
                ActivityMain.playerService.stopPlayback();
                ActivityMain.playerService.setCurrentIndex(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ActivityMain.onServiceError();
        }
    }

    /**
     * Removes the item at index from list listNumber, or every item whose lowest flag bit is set
     * when index is negative. removeFromMediaStore also deletes the files through MediaScanner:
     * directly for other lists, and through TrackUpdateTask for list 1.
     */
    public void removeTracks(int listNumber, int index, boolean removeFromMediaStore) {
        if (context == null) return;
        final MusicDatabase db = MusicDatabase.getInstance(context);
        ArrayList<Integer> tracksToDelete = new ArrayList<>();
        // Must be decided before any item leaves the list. It is true when the playing list is
        // edited and its current item is flagged or is the one at index.
        boolean isCurrentTrackAffected = false;
        if (ActivityMain.playingTurnId == listNumber && ActivityMain.playlists.size() > listNumber){
            if (ActivityMain.playlists.get(listNumber).size() > ActivityMain.currentIndex){
                if ((ActivityMain.playlists.get(listNumber).get(ActivityMain.currentIndex).getFlags() &
                        1) > 0 || ActivityMain.currentIndex == index)
                    isCurrentTrackAffected = true;
            }
        }
        // Only RemoteException is caught here, so any other exception ends the method before the
        // in-memory lists change.
        try {
            ArrayList<Item> items = new ArrayList<Item>();
            ArrayList<Long> datesAdded = new ArrayList<>();

            if (index < 0) {
                int s = ActivityMain.playlists.get(listNumber).size();
                // Walks backwards, so tracksToDelete holds positions in descending order, and
                // inserting at the front of items restores list order.
                for (int i = s - 1; i >= 0; i--) {
                    Item item = ActivityMain.playlists.get(listNumber).get(i);
                    if ((item.getFlags() & 1) > 0) {
                        if (listNumber == ActivityMain.playingTurnId)
                            tracksToDelete.add(i);

                        if (listNumber == 1) {
                            items.add(0, item);
                            datesAdded.add(item.getDateAdded());
                        } else {
                            if (ActivityMain.playingTurnId == listNumber) {
                                // Each removed item before the current one shifts it up a place.
                                // Removing positions 1 and 3 with currentIndex 4 leaves
                                // currentIndex at 2.
                                int indexOfCurrent = ActivityMain.playlists.get(listNumber).indexOf(item);
                                if (indexOfCurrent < ActivityMain.currentIndex) ActivityMain.currentIndex--;
                            }
                            if (removeFromMediaStore){
                                MediaScanner mediaScanner = new MediaScanner(context);
                                mediaScanner.deleteFile(item.getPath());
                            }
                        }
                    }
                }
            } else {
                Item item = null;
                item = ActivityMain.playlists.get(listNumber).get(index);
                if (listNumber == ActivityMain.playingTurnId) {
                    // A single removal goes to the service at once, while the batch path sends its
                    // positions together near the end.
                    ActivityMain.playerService.removeTrack(index);
                }
                if (listNumber == 1) {
                    items.add(0, item);
                    datesAdded.add(item.getDateAdded());
                } else {
                    if (ActivityMain.playingTurnId == listNumber) {
                        int indexOfCurrent = ActivityMain.playlists.get(listNumber).indexOf(item);
                        if (indexOfCurrent < ActivityMain.currentIndex) ActivityMain.currentIndex--;
                    }
                    if (removeFromMediaStore){
                        MediaScanner mediaScanner = new MediaScanner(context);
                        mediaScanner.deleteFile(item.getPath());
                    }
                }
            }

            // Resets the source type to 0 both in the database and in the matching
            // FragmentTurn.plInfos entry.
            db.setTurnSourceType(listNumber, 0);
            FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(listNumber)).setSourceType(0);
            // Only list 1 fills datesAdded, so other lists never reach this database delete.
            if (datesAdded.size() > 0)
                db.deleteSongsAsync(datesAdded);
            if(listNumber == 1){
                // isDeleted and removeFromPlaylist are false, so TrackUpdateTask takes the items
                // out of list 1 and, if list 1 is playing, out of the service. That is why the
                // block below skips list 1.
                updateTracks(items, false, removeFromMediaStore, false, null);
            }
            if(ActivityMain.currentPlaylistIndex == listNumber)
                ActivityMain.postOperation(9, 16);
            FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(listNumber)).setSourceType(0);
            FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(listNumber)).setSortBy(9);
            FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(listNumber)).setSortOrder(16);

        } catch (RemoteException e) {
            e.printStackTrace();
            ActivityMain.onServiceError();
        }

        // For lists other than 1, removes the items from memory and records their add dates in
        // ActivityMain.removedDates. The backward walk keeps the positions of unvisited items
        // valid, and remove(item) drops the first equal element.
        if (ActivityMain.playlists.get(listNumber).size() > 0
                && listNumber != 1) {
            if (index < 0) {
                int len = ActivityMain.playlists.get(listNumber).size();
                while (len > 0) {
                    len--;
                    Item item = ActivityMain.playlists.get(listNumber).get(len);

                    if ((item.getFlags() & 1) > 0){
                        item.setFlags(0);
                        ActivityMain.playlists.get(listNumber).remove(item);
                        ActivityMain.removedDates.add(item.getDateAdded());
                    }
                }
            } else {
                Item item = ActivityMain.playlists.get(listNumber).get(index);
                item.setFlags(0);
                ActivityMain.playlists.get(listNumber).remove(item);
                ActivityMain.removedDates.add(item.getDateAdded());
            }
        }
        // Order here: the adjusted currentIndex goes to the service first. Then the service skips
        // or reloads if the current track was affected. Only then are the collected batch
        // positions removed.
        if (listNumber == ActivityMain.playingTurnId) {
            try {
                if (ActivityMain.playerService != null) {
                    ActivityMain.playerService.setCurrentIndex(ActivityMain.currentIndex);
                    if (isCurrentTrackAffected) {
                        if (ActivityMain.playerService.isPlayingState()) {
                            ActivityMain.playerService.hasPlaylist();
                            ActivityMain.playerService.skipToNext();
                        }
                        else {
                            reloadCurrentTrack();
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                ActivityMain.onServiceError();
            }
            // tracksToDelete is filled only on the batch path, so a single-index removal sends
            // nothing here.
            int[] tracksToDeleteCopy = new int[tracksToDelete.size()];
            int k = 0;
            for (int i : tracksToDelete) {
                tracksToDeleteCopy[k] = i;
                k++;
            }
            if (ActivityMain.playerService != null && tracksToDeleteCopy != null && tracksToDeleteCopy.length > 0) {
                try {
                    ActivityMain.playerService.removeTracks(tracksToDeleteCopy);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    ActivityMain.onServiceError();
                }
            }
        }
        if (NowPlayingFragment.selectedItems != null && index < 0) NowPlayingFragment.selectedItems.clear();

        if (ActivityMain.currentPlaylistIndex == listNumber && listNumber != 1)
            NowPlayingFragment.loadSourceHeader();
        if (ActivityMain.currentPlaylistIndex == listNumber) {
            if (listNumber != 1 && NowPlayingFragment.listAdapter != null)
                NowPlayingFragment.listAdapter.notifyDataSetChanged();
            NowPlayingFragment.sourceType = 0;
        }
        // Explicit broadcast to the component named by Constants.getCommandAction, with action 4
        // and a removed count of 1.
        if (removeFromMediaStore) {
            Intent intent = new Intent(Constants.getUpdateAction());
            intent.setComponent(new ComponentName(context, Constants.getCommandAction()));
            intent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.action", 4);
            intent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksAddedCount", 0);
            intent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksRemovedCount", 1);
            intent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksUpdateShowDialog", false);
            intent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksUpdateAudiolibScreen", true );
            context.sendBroadcast(intent);
        }
        if (ActivityMain.audioLibHandler != null){
            Message msg = new Message();
            msg.obj = new int[]{1, 0};
            ActivityMain.audioLibHandler.sendMessage(msg);
        }
    }

    /**
     * Batch form of removeTracks: index -1 selects every item whose lowest flag bit is set.
     */
    public void removeTracksAt(int listNumber, boolean removeFromMediaStore){
        removeTracks(listNumber, -1, removeFromMediaStore);
    }

    /**
     * Wraps one item in a list for updateTracks.
     */
    public void updateTrack(Item item, boolean isDeleted, boolean removeFromMediaStore, boolean removeFromPlaylist, Runnable runOnFinish){
        ArrayList<Item> items = new ArrayList<>();
        items.add(item);
        updateTracks(items, isDeleted, removeFromMediaStore, removeFromPlaylist, runOnFinish);
    }

    /**
     * Each call builds a new TrackUpdateTask, since an AsyncTask runs only once. The execute
     * arguments must stay in the order items, isDeleted, removeFromPlaylist, removeFromMediaStore,
     * because updateTracksInBackground reads them by position. The parameters of this method list
     * the last two the other way round.
     */
    public void updateTracks(ArrayList<Item> items, boolean isDeleted, boolean removeFromMediaStore, boolean removeFromPlaylist, Runnable runOnFinish){
        TrackUpdateTask task = new TrackUpdateTask(this, runOnFinish);

        task.execute(items, isDeleted, removeFromPlaylist, removeFromMediaStore);
    }

    /**
     * Re-selects currentIndex in the service and refreshes its UI without a stop call.
     * removeTracks uses it when the affected current track is not playing, and TrackUpdateTask
     * uses it when the playing position was untouched.
     */
    public void reloadCurrentTrack(){
        try {
            ActivityMain.playerService.selectPlayableIndex(ActivityMain.currentIndex);
            ActivityMain.playerService.refreshUI();
        } catch (RemoteException e) {
            e.printStackTrace();
            ActivityMain.onServiceError();
        }
    }
}

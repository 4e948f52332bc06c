/*
 * Background job that applies a batch of track changes across the playlists and the library lists,
 * then reports which views need redrawing. AsyncTask first calls onPreExecute on the UI thread,
 * which sends 22 to ActivityMain.updateHandler. doInBackground then calls
 * updateTracksInBackground, which edits list 1 and the other lists, queues list-1 tracks in the
 * player service and deletes files. The seven Booleans it returns reach onPostExecute and
 * applyUpdates. applyUpdates refreshes only the changed adapters, sends 17 and runs the caller's
 * callback last.
 */
package com.quarovex.app;

import android.os.AsyncTask;
import android.os.Message;
import android.os.RemoteException;

import com.as.quarovex.audiolib.MediaScanner;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.audiolibscreen.AudioLibHomeFragment;
import com.quarovex.audiolibscreen.AudioLibTracksFragment;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

class TrackUpdateTask extends AsyncTask {

    /**
     * Supplies indexOfTrack, refreshPlayback and reloadCurrentTrack, and the context used for file
     * deletion and the favorites check.
     */
    final PlaylistManager manager;
    /**
     * Optional: it runs on the UI thread after all refreshes and is skipped when null.
     */
    final Runnable callback;

    TrackUpdateTask(PlaylistManager manager, Runnable callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (ActivityMain.updateHandler != null){
            Message msg = new Message();
            msg.obj = 22;
            ActivityMain.updateHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onPostExecute(Object p) {
        // The result is the Boolean[] built by updateTracksInBackground, and this cast depends on
        // that.
        applyUpdates((Boolean[]) p);
    }

    /**
     * Positions 0 to 6 must match the array returned by updateTracksInBackground. The queue
     * adapter and source header refresh when the queue changed or when list 1 is the list shown,
     * even if nothing in it changed.
     */
    protected void applyUpdates(Boolean[] params) {
        final boolean isDeleted = params[0];
        final boolean currentListChanged = params[1];
        final boolean queueListChanged = params[2];
        final boolean mainListChanged = params[3];
        final boolean songsListChanged = params[4];
        final boolean foldersListChanged = params[5];
        final boolean removeFromMediaStore = params[6];
        // The favorites button follows isDeleted only when the track at the playing position was
        // touched.
        if (currentListChanged && manager.context != null && FragmentPlayer.favoritesButton != null){
            FragmentPlayer.setFavoriteState(isDeleted);
        }
        if ((queueListChanged || ActivityMain.currentPlaylistIndex == 1)
                && NowPlayingFragment.listAdapter != null) {
            NowPlayingFragment.listAdapter.notifyDataSetChanged();
            NowPlayingFragment.loadSourceHeader();
        }
        if (mainListChanged && AudioLibHomeFragment.libraryAdapter != null) {
            AudioLibHomeFragment.libraryAdapter.notifyDataSetChanged();
        }
        if (songsListChanged && AudioLibFragment.trackAdapter != null) {
            AudioLibFragment.trackAdapter.notifyDataSetChanged();
        }
        if (foldersListChanged && AudioLibTracksFragment.adapter != null){
            AudioLibTracksFragment.adapter.notifyDataSetChanged();
        }
        // Sent after the adapter refreshes and before the callback.
        if (ActivityMain.updateHandler != null){
            Message msg = new Message();
            msg.obj = 17;
            ActivityMain.updateHandler.sendMessage(msg);
        }
        if (callback != null) callback.run();
    }

    /**
     * Runs off the UI thread and reads params by position: items, isDeleted, removeFromPlaylist,
     * removeFromMediaStore. The parallel lists collect metadata for tracks to append to the
     * service queue, one entry per track at the same position in each list.
     */
    protected Boolean[] updateTracksInBackground(Object... params) {
        ArrayList<Item> items = (ArrayList<Item>) params[0];
        final boolean isDeleted = (boolean) params[1];
        final boolean removeFromPlaylist = (boolean) params[2];
        final boolean removeFromMediaStore = (boolean) params[3];
        final ArrayList<String> paths = new ArrayList<>();
        final ArrayList<String> albums = new ArrayList<>();
        final ArrayList<String> titles = new ArrayList<>();
        final ArrayList<String> artists = new ArrayList<>();
        final ArrayList<String> lyrics = new ArrayList<>();
        final ArrayList<Long> dates = new ArrayList<>();
        final ArrayList<Integer> durations = new ArrayList<>();
        // Holds the plInfos position of turn 1; a negative value disables the currentIndex
        // adjustment below.
        int currentPlaylistIndex = FragmentTurn.indexOfTurn(1);
        boolean currentListChanged = false;
        boolean queueListChanged = false;
        boolean mainListChanged = false;
        boolean songsListChanged = false;
        boolean foldersListChanged = false;
        for (Item item : items){

            int lastIndex = manager.indexOfTrack(item.getPath(), ActivityMain.playlists.get(1));
            // only tracks that are in list 1 are processed
            if (lastIndex < 0) {
                continue;
            }
            // update list 1
            try {
                // With isDeleted false, the list-1 entry gets media type 0. Unless
                // removeFromPlaylist is set, it also leaves list 1 and, if list 1 is playing,
                // leaves the service queue at the same position.
                if (!isDeleted) {
                    ActivityMain.playlists.get(1).get(lastIndex).setMediaType(0);
                    if (!removeFromPlaylist) {
                        ActivityMain.playlists.get(1).remove(lastIndex);
                        if (ActivityMain.playingTurnId == 1
                                && ActivityMain.playerService != null) {
                            ActivityMain.playerService.removeTrack(lastIndex);
                        }
                    }
                } else {
                    if (!removeFromPlaylist) {
                        if (manager.indexOfTrack(item.getPath(), ActivityMain.playlists.get(1)) < 0) {
                            ActivityMain.playlists.get(1).add(item);
                        }
                    }
                    // Sets media type 1 on every item of list 1, not only on this track.
                    for (Item listItem : ActivityMain.playlists.get(1)) {
                        listItem.setMediaType(1);
                    }
                    // Only tracks of a playing list 1 are queued for the service.
                    if (!removeFromPlaylist && ActivityMain.playingTurnId == 1) {
                        paths.add(item.getPath());
                        albums.add(item.getAlbum());
                        titles.add(item.getTitle());
                        artists.add(item.getArtist());
                        lyrics.add(item.getLyrics());
                        dates.add(item.getDateAdded());
                        durations.add((int) item.getDuration());
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                ActivityMain.onServiceError();
            }
            // Checks each playlist for the track. The list number is found by identity, so each
            // lookup scans the map. A list held under no key gives -1 and is skipped by the
            // media-type update.
            for (ArrayList<Item> arrayList : ActivityMain.playlists.values()) {
                int index = manager.indexOfTrack(item.getPath(), arrayList);
                int number = -1;
                for (Map.Entry<Integer, ArrayList<Item>> entry : ActivityMain.playlists.entrySet()) {
                    if (entry.getValue() == arrayList) {
                        number = entry.getKey();
                        break;
                    }
                }
                // This flag later picks refreshPlayback over reloadCurrentTrack and drives the
                // favorites button.
                if (number == ActivityMain.playingTurnId && index == ActivityMain.currentIndex) {
                    currentListChanged = true;
                }
                // currentIndex moves back one step under three conditions: the plInfos entry of
                // turn 1 is the playing turn, the track is at or before currentIndex in the
                // playing list, and isDeleted and removeFromPlaylist are both false.
                if (currentPlaylistIndex >= 0) {
                    if (ActivityMain.playingTurnId == FragmentTurn.plInfos.get(currentPlaylistIndex).getTurnId()) {
                        if (number == ActivityMain.playingTurnId && index <= ActivityMain.currentIndex && !isDeleted && !removeFromPlaylist) {
                            ActivityMain.currentIndex--;
                        }
                    }
                }

                // List 1 was handled above, so other lists only get the media type.
                // queueListChanged is set when the list number equals
                // ActivityMain.currentPlaylistIndex.
                if (index >= 0 && number != 1 && number >= 0) {
                    ActivityMain.playlists.get(number).get(index).setMediaType(isDeleted ? 1 : 0);
                    if(number == ActivityMain.currentPlaylistIndex)
                        queueListChanged = true;
                }
            }
            int libraryIndex = manager.indexOfTrack(item.getPath(), AudioLibHomeFragment.items);
            if (libraryIndex >= 0){
                // update the library list
                ((Item) AudioLibHomeFragment.items.get(libraryIndex)).setMediaType(isDeleted ? 1 : 0);
                mainListChanged = true;
            }

            // The songs list comes from ActivityMain.getSongs for the current songsSource.
            ArrayList songs = ActivityMain.getSongs(ActivityMain.songsSource);
            int songsIndex = manager.indexOfTrack(item.getPath(), songs);
            if (songsIndex >= 0){
                // update the songs list
                ((Item) songs.get(songsIndex)).setMediaType(isDeleted ? 1 : 0);
                songsListChanged = true;
            }

            int foldersIndex = manager.indexOfTrack(item.getPath(), AudioLibTracksFragment.items);
            if (foldersIndex >= 0){
                // update the folders list
                ((Item) AudioLibTracksFragment.items.get(foldersIndex)).setMediaType(isDeleted ? 1 : 0);
                foldersListChanged = true;
            }
        }

        // Copies the parallel lists into arrays, the form the service calls take.
        if (paths != null && paths.size() > 0) {
            String[] _paths = new String[paths.size()];
            String[] _album = new String[_paths.length];
            String[] _titles = new String[_paths.length];
            String[] _artists = new String[_paths.length];
            String[] _lyrics = new String[_paths.length];
            long[] _date = new long[_paths.length];
            int[] _duration = new int[_paths.length];

            for (int i = 0; i < _paths.length; i++) {
                _paths[i] = paths.get(i);
                _album[i] = albums.get(i);
                _titles[i] = titles.get(i);
                _artists[i] = artists.get(i);
                _lyrics[i] = lyrics.get(i);
                _date[i] = dates.get(i);
                _duration[i] = durations.get(i);
            }
            try {
                // large queues are sent in chunks of 1000 tracks
                if (_paths.length > 1000) {
                    for (int j = 0; j < _paths.length / 1000; j++) {
                        ActivityMain.playerService.addQueueChunk(
                                _paths.length,
                                Arrays.copyOfRange(_paths, j * 1000, (j + 1)
                                        * 1000),
                                Arrays.copyOfRange(_album, j * 1000, (j + 1)
                                        * 1000),
                                Arrays.copyOfRange(_titles, j * 1000, (j + 1)
                                        * 1000),
                                Arrays.copyOfRange(_artists, j * 1000, (j + 1)
                                        * 1000),
                                Arrays.copyOfRange(_lyrics, j * 1000, (j + 1)
                                        * 1000),
                                Arrays.copyOfRange(_date, j * 1000, (j + 1)
                                        * 1000),
                                Arrays.copyOfRange(_duration, j * 1000, (j + 1)
                                        * 1000));
                    }
                    int k = _paths.length % 1000;
                    k = _paths.length - k;
                    ActivityMain.playerService.appendQueue(
                            Arrays.copyOfRange(_paths, k, _paths.length),
                            Arrays.copyOfRange(_album, k, _album.length),
                            Arrays.copyOfRange(_titles, k, _titles.length),
                            Arrays.copyOfRange(_artists, k, _artists.length),
                            Arrays.copyOfRange(_lyrics, k, _lyrics.length),
                            Arrays.copyOfRange(_date, k, _date.length),
                            Arrays.copyOfRange(_duration, k, _duration.length));
                } else {
                    // For 1000 or fewer tracks, a chunk call with -1 and nulls comes first, then
                    // the whole batch goes to appendQueue.
                    ActivityMain.playerService.addQueueChunk(
                            -1,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null);
                    ActivityMain.playerService.appendQueue(
                            _paths,
                            _album,
                            _titles,
                            _artists,
                            _lyrics,
                            _date,
                            _duration);
                }
                ActivityMain.playerService.refreshUI();
            } catch (RemoteException e) {
                e.printStackTrace();
                ActivityMain.onServiceError();
            }
        }

        // When list 1 is playing and removeFromPlaylist is false, the service is re-synced.
        // refreshPlayback does a full restart if the playing position was touched; otherwise
        // reloadCurrentTrack only re-selects.
        if (ActivityMain.playingTurnId == 1
                && !removeFromPlaylist) {
                if (currentListChanged) manager.refreshPlayback();
                else manager.reloadCurrentTrack();

        }

        // Files are deleted for every item passed in, including those skipped above because they
        // were not in list 1.
        if (removeFromMediaStore){
            for(Item item : items) {
                MediaScanner mediaScanner = new MediaScanner(manager.context);
                mediaScanner.deleteFile(item.getPath());
            }
        }


        // applyUpdates reads this array by position, so the order must stay as it is.
        return new Boolean[]{isDeleted, currentListChanged, queueListChanged, mainListChanged,
                songsListChanged, foldersListChanged, removeFromMediaStore};
    }

    /**
     * AsyncTask calls this on a worker thread with the execute arguments.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return updateTracksInBackground(params);
    }
}

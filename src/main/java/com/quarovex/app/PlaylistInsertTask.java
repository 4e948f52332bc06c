/*
 * Appends a list of Item objects to a queue, both in the in-memory map ActivityMain.playlists and
 * in the database, and sends them to the player service when that queue is playing. insertTracks
 * runs on the worker thread under a class-wide lock. It clears the queue's source, renumbers the
 * existing tracks, copies each item with a new position, inserts the rows and writes the returned
 * added times back onto the list entries. Queue 1 is handled apart: an item whose path is already
 * there is matched, not added again. showResult then runs on the UI thread to clear the loading
 * state, show a toast and refresh the now-playing list and the queue info texts.
 */
package com.quarovex.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.dragndrop.Item;
import com.as.quarovex.dragndrop.ItemAdapter;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PlaylistInsertTask extends AsyncTask
{
    private Context context;

    /**
     * Queue id 1 takes the path-matching branch. For ids of 0 or below, the existing tracks are
     * not renumbered.
     */
    private int playlistId = 0;

    /**
     * The number of items passed in, including those matched in queue 1 rather than added. It also
     * picks the plural form of the toast.
     */
    private int trackCount;

    /**
     * Used only in the toast text. A null name suppresses the toast.
     */
    private String playlistName;

    /**
     * Set by updateStats for the current queue and shown by showResult through setQueueInfo.
     */
    private String
    sizeText,
    durationText,
    countText;

    /**
     * createdNew is set when the map had no list for the queue. It chooses the "playlist" toast
     * and a fresh ItemAdapter. showToast is false only when the four-argument constructor is given
     * false.
     */
    private boolean createdNew = false, showToast = true, unusedFlag = false;

    /**
     * Leaves showToast at true, so a toast is shown whenever a name and a context are present.
     */
    public PlaylistInsertTask(Context c, int playId, String name)
    {
        context = c;

        playlistId = playId;

        playlistName = name;
    }

    public PlaylistInsertTask(Context c, int playId, String name, boolean doShowToast)
    {
        context = c;

        playlistId = playId;

        playlistName = name;

        showToast = doShowToast;
    }

    /**
     * Builds the count, duration and size texts from the in-memory list of the queue. Missing
     * files add 0 to the size through File.length. On any exception the trace is printed and the
     * texts not yet reached keep their earlier values.
     */
    private void updateStats()
    {
        try
        {
            // ------ Carrega dados da fila e armazena ------ //

            countText = ActivityMain.playlists.get(playlistId).size()+" "+context.getResources().getString(ResHelper.getStringId("queue_infotrack_quantity"));

            long _dur = 0, _tamanho = 0;

            for (int i = 0; i < ActivityMain.playlists.get(playlistId).size(); i++)
            {
                _dur += ActivityMain.playlists.get(playlistId).get(i).getDuration();
            }

            durationText = AppUtils.formatDurationWithSeparators(_dur,
                    context.getResources().getString(ResHelper.getStringId("common_hours_small_short")) + " ",
                    context.getResources().getString(ResHelper.getStringId("common_minutes_small_short")) + " ",
                    context.getResources().getString(ResHelper.getStringId("common_seconds_small_short")));

            // ------ tamanho da fila em Mb ------ //
            for (int ii = 0; ii < ActivityMain.playlists.get(playlistId).size(); ii++)
            {
                File song = new File(ActivityMain.playlists.get(playlistId).get(ii).getPath());
                _tamanho += song.length();
            }
            sizeText = AppUtils.formatMegabytes(_tamanho);
            // ----------------------------------- //
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Renumbers the tracks already in the list to positions 1..n in list order, both in the
     * database and in each item's track number. A list of three items gets positions 1, 2 and 3.
     * It runs before getMaxTurnPosition, so the maximum read afterwards reflects these new
     * positions.
     */
    private void assignTrackIds(MusicDatabase audioLibrary, int plId)
    {
        long ids[] = new long[ActivityMain.playlists.get(plId).size()];

        int positions[] = new int[ActivityMain.playlists.get(plId).size()];

        int n_pos = 0;

        for (Item item : ActivityMain.playlists.get(plId))
        {
            ids[n_pos] = item.getId();

            positions[n_pos] = n_pos+1;

            item.setTrackNumber(n_pos+1);

            n_pos++;
        }

        audioLibrary.updateTurnSupportPositions(ids, positions, plId);
    }

    /**
     * Does all database and list changes for the insert. It returns null, which showResult
     * ignores.
     */
    protected Void insertTracks(ArrayList... arrayLists)
    {
        MusicDatabase audioLibrary = MusicDatabase.getInstance(context);

        // The lock is on the class, so two tasks for any queue cannot both read the same maximum
        // position and assign overlapping positions.
        synchronized (PlaylistInsertTask.class)
        {
            // First we must reset the track-list
            audioLibrary.clearTurnSource(playlistId);

            // Also for the local variable
            if (FragmentTurn.plInfos != null)
            {
                int idx = FragmentTurn.indexOfTurn(playlistId);
                if (idx >= 0)
                {
                    FragmentTurn.plInfos.get(idx).setSourceType(0);
                }
            }

            // Renumber the positions of the tracks already in the playlist
            if (playlistId > 0 && ActivityMain.playlists.get(playlistId) != null)
            {
                // Renumbering runs only when the queue already has tracks. An empty list keeps
                // whatever positions the database has.
                if (ActivityMain.playlists.get(playlistId).size() > 0)
                {

                    assignTrackIds(audioLibrary, playlistId);

                    // The queue may be absent from plInfoList, so the lookup is checked here.
                    int infoIdx = FragmentTurn.plInfos != null ? FragmentTurn.indexOfTurn(playlistId) : -1;
                    if (infoIdx >= 0)
                    {
                        // Records sort-by 9 and sort order 16 for the queue's entry. showResult
                        // sets the same pair again.
                        FragmentTurn.plInfos.get(infoIdx).setSortBy(9);

                        FragmentTurn.plInfos.get(infoIdx).setSortOrder(16);
                    }
                }
            }

            // Only the first list argument is read, and each element is cast to Item.
            final ArrayList params = arrayLists[0];

            trackCount = params.size();

            int maxPosition = audioLibrary.getMaxTurnPosition(playlistId);

            // For example, a maximum of 7 and three items give positions 8, 9 and 10.
            int lastPosition = maxPosition+1;

            // These parallel arrays are indexed like the input list. The metadata arrays are
            // filled only when this queue is playing and is not queue 1, so otherwise they stay
            // null or 0.
            String paths[] = new String[trackCount];

            String albums[] = new String[trackCount];

            String titles[] = new String[trackCount];

            String artists[] = new String[trackCount];

            String lyrics[] = new String[trackCount];

            int durations[] = new int[trackCount];

            long ids[] = new long[trackCount];

            int positions[] = new int[trackCount];

            // Entry index in queue 1 that each item was added to or matched, -1 if none.
            int queueIndexes[] = new int[trackCount];
            // Items whose copy threw keep -1 and are skipped when the added times are written for
            // queue 1.
            Arrays.fill(queueIndexes, -1);

            Item item;

            // Size before appending. New entries of a non-1 queue start at this index, which is
            // how the added times are matched to them.
            int storedSize = 0;

            if ((ActivityMain.playlists.get(playlistId) != null))
            {
                storedSize = ActivityMain.playlists.get(playlistId).size();
            }

            for (int i = 0; i < trackCount; i++)
            {
                item = ((Item)params.get(i));

                try
                {
                    // The copy, not the caller's item, goes into the list. Its position is
                    // lastPosition + i, so later changes to it leave the input list's items
                    // unchanged.
                    Item it = new Item(
                            item.getId(),
                            item.getTitle(),
                            item.getAlbumId(),
                            item.getArtistId(),
                            item.getPath(),
                            item.getDuration(),
                            item.getDisplayName(),
                            item.getArtist(),
                            item.getAlbum(),
                            0,
                            0,
                            0,
                            item.getMediaType(),
                            item.getYear(),
                            item.getModified(),
                            item.getAddedTime(),
                            lastPosition + i,
                            item.getRating(),
                            item.getSize(),
                            item.getLyrics()
                            );

                    if (playlistId == 1)
                    {
                        PlaylistManager playlistManager = new PlaylistManager();

                        // Looks the item up in queue 1 by its path.
                        int playlistTrackIndex = playlistManager.indexOfTrack(it.getPath(), ActivityMain.playlists.get(1));

                        // Track not in the playlist yet, so add it
                        if (playlistTrackIndex < 0)
                        {
                            // The size before add is the index the new entry will take. With 10
                            // entries in queue 1, a new item records 10, while one matched at
                            // index 3 records 3.
                            queueIndexes[i] = ActivityMain.playlists.get(1).size();
                            ActivityMain.playlists.get(1).add(it);
                        }
                        // Track already in the playlist, so update its date added
                        else
                        {
                            queueIndexes[i] = playlistTrackIndex;
                            ActivityMain.playlists.get(1).get(playlistTrackIndex).setDateAdded(it.getDateAdded());
                        }
                    }
                    else
                    {
                        if (ActivityMain.playlists.get(playlistId) == null)
                        {
                            // The list is created with room for trackCount entries when the queue
                            // had none yet.
                            ActivityMain.playlists.put(playlistId, new ArrayList<Item>(trackCount));
                            ActivityMain.playlists.get(playlistId).add(it);
                            createdNew = true;
                        }
                        else
                        {
                            ActivityMain.playlists.get(playlistId).add(it);
                        }

                        // Track metadata for the player service is collected only when this queue
                        // is the one playing.
                        if (playlistId == ActivityMain.playingTurnId)
                        {
                            paths[i] = it.getPath();
                            albums[i] = it.getAlbum();
                            titles[i] = it.getTitle();
                            artists[i] = it.getArtist();
                            lyrics[i] = it.getLyrics();
                            durations[i] = (int)it.getDuration();
                        }
                    }

                    // ids and positions are filled for matched queue-1 items too, so the database
                    // gets one row per input item.
                    ids[i] = item.getId();

                    positions[i] = lastPosition + i;

                }
                catch (Exception e)
                {
                    String error = "ERROR:::"+e.getMessage();
                }
            }

            // Returns one added time per inserted row, in the same order as ids.
            long _addedTimes[] = audioLibrary.insertTurnSupportRows(ids, playlistId, positions, 0, 0);

            if (playlistId != 1)
            {
                // New entries sit after the old ones. With storedSize 5 and trackCount 3, entries
                // 5, 6 and 7 get added times 0, 1 and 2.
                for (int i = storedSize; i < storedSize + trackCount; i++)
                {
                    ActivityMain.playlists.get(playlistId).get(i).setDateAdded(_addedTimes[i-storedSize]);
                    ActivityMain.playlists.get(playlistId).get(i).setBitrate(0);
                    ActivityMain.playlists.get(playlistId).get(i).setFlags(0);
                }
            }
            else
            {
                // Makes sure queue 1 exists in the map before its entries are indexed below.
                if (!ActivityMain.playlists.containsKey(1))
                {
                    ActivityMain.playlists.put(1, new ArrayList<Item>());
                }

                for (int i = 0; i < trackCount; i++)
                {
                    // Queue 1 may skip duplicates, so each item uses the entry index recorded
                    // when it was added or matched.
                    int index = queueIndexes[i];
                    if (index >= 0)
                    {
                        ActivityMain.playlists.get(playlistId).get(index).setDateAdded(_addedTimes[i]);
                    }
                }
            }

            // Pushes the new tracks to the player service while still holding the lock.
            if (playlistId == ActivityMain.playingTurnId)
            {
                try
                {
                    // Calculate the number of operations
                    int operationCount = 1 + (paths.length/1000);
                    // Above 1000 tracks, the arrays go over in 1000-long chunks numbered from 0,
                    // then the rest goes in one appendQueue call. For 2500 tracks, operationCount
                    // is 3, chunks 0 and 1 cover indices 0 to 1999, and appendQueue gets 2000 to
                    // 2499.
                    if (paths.length > 1000)
                    {
                        for (int i = 0; i < operationCount - 1; i++)
                        {
                            ActivityMain.playerService.addQueueChunk(i,
                                    Arrays.copyOfRange(paths, i*1000, (i*1000) + 1000),
                                    Arrays.copyOfRange(albums, i*1000, (i*1000) + 1000),
                                    Arrays.copyOfRange(titles, i*1000, (i*1000) + 1000),
                                    Arrays.copyOfRange(artists, i*1000, (i*1000) + 1000),
                                    Arrays.copyOfRange(lyrics, i*1000, (i*1000) + 1000),
                                    Arrays.copyOfRange(_addedTimes, i*1000, (i*1000) + 1000),
                                    Arrays.copyOfRange(durations, i*1000, (i*1000) + 1000)
                            );
                        }
                        // Start of the remainder: 2500 - 2500 % 1000 = 2000.
                        int index = paths.length - (paths.length % 1000);
                        ActivityMain.playerService.appendQueue(
                                Arrays.copyOfRange(paths, index, paths.length),
                                Arrays.copyOfRange(albums, index, albums.length),
                                Arrays.copyOfRange(titles, index, titles.length),
                                Arrays.copyOfRange(artists, index, artists.length),
                                Arrays.copyOfRange(lyrics, index, lyrics.length),
                                Arrays.copyOfRange(_addedTimes, index, _addedTimes.length),
                                Arrays.copyOfRange(durations, index, durations.length)
                        );
                    }
                    else
                    {
                        // For up to 1000 tracks, a chunk call with index -1 and null arrays comes
                        // first, then all arrays are sent in one append.
                        ActivityMain.playerService.addQueueChunk(-1, null, null, null, null, null, null, null);
                        ActivityMain.playerService.appendQueue(paths, albums, titles, artists, lyrics, _addedTimes, durations);
                    }
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                    // A failed service call is logged and handed to handleServiceError. The stats
                    // update still runs.
                    ActivityMain.handleServiceError();
                }

                if (playlistId == ActivityMain.currentTurnId)
                {
                    updateStats();
                }
            }
        }

        // This runs again after the lock is released, so the current queue's texts are also built
        // when it is not the one playing.
        if (playlistId == ActivityMain.currentTurnId)
        {
            updateStats();
        }
        if (playlistId == ActivityMain.playingTurnId)
        {
            // Runs after the lock is released, once the lists and the service queue already hold
            // the new tracks.
            ActivityMain.onPlayingQueueChanged();
        }

        return null;
    }


    /**
     * Runs on the UI thread through onPostExecute and reads createdNew, trackCount and the texts
     * set by insertTracks.
     */
    protected void showResult(Void result)
    {
        if (playlistId == 1)
        {
            // Queue 1 gets updateTracks on its full in-memory list after every insert.
            new PlaylistManager(context).updateTracks(ActivityMain.playlists.get(playlistId), true, false, true, null);
        }

        try
        {
            Message msgx = new Message();

            if (ActivityMain.spinnerHandler != null)
            {
                // 17 is sent after the work, paired with 22 from onPreExecute.
                msgx.obj = 17;

                ActivityMain.spinnerHandler.sendMessage(msgx);
            }

            // Here plInfoList is indexed through indexOfTurn; errors are caught and
            // only logged.
            int infoIndex = FragmentTurn.indexOfTurn(playlistId);

            FragmentTurn.plInfos.get(infoIndex).setLoading(false);

            FragmentTurn.plInfos.get(infoIndex).setSortBy(9);

            FragmentTurn.plInfos.get(infoIndex).setSortOrder(16);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A newly created list uses the tracks_playlist string formatted with the name. Otherwise
        // the plural tracks_add_to string is used, with trackCount as the count and the name as
        // the second argument.
        if (showToast && playlistName != null && context != null)
        {
            if (createdNew)
            {
                CustomToast.makeText(
                        context,
                        String.format(context.getString(ResHelper.getStringId("tracks_playlist")),
                        playlistName),
                        Toast.LENGTH_LONG)
                        .show();
            }
            else
            {
                CustomToast.makeText(
                        context,
                        context.getResources().getQuantityString(
                                ResHelper.getPluralsId("tracks_add_to"),
                                trackCount, trackCount,
                                playlistName),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }

        if (playlistId == ActivityMain.currentTurnId)
        {
            if (createdNew)
            {
                try
                {
                    // A list created by this task gets a new ItemAdapter built on it. A
                    // NullPointerException here ends showResult before the handler messages and
                    // the queue info update.
                    NowPlayingFragment.listAdapter = new ItemAdapter(
                            context,
                            ResHelper.getLayoutId("fragment_nowplaying_listview_item_layout"),
                            ActivityMain.playlists.get(playlistId));

                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                    return;
                }
            }
            else if (NowPlayingFragment.listAdapter != null)
            {
                // The existing list was changed in place, so notifying the adapter is enough to
                // redraw it.
                NowPlayingFragment.listAdapter.notifyDataSetChanged();
            }


            if (ActivityMain.turnHandler != null)
            {
                Message mg = new Message();

                // Posts {9, queue id, -1, -1} first and then {1, queue id} to turnHandler, each
                // only when the handler exists.
                mg.obj = new int[] {9, playlistId, -1, -1};

                ActivityMain.turnHandler.sendMessage(mg);
            }

            Message msg = new Message();

            msg.obj = new int[] {1, playlistId};

            if (ActivityMain.turnHandler != null)
            {
                ActivityMain.turnHandler.sendMessage(msg);
            }

            // Shows the texts built by updateStats for the current queue.
            FragmentTurn.setQueueInfo(countText, sizeText, durationText);
        }
    }

    /**
     * Runs on AsyncTask's worker thread and hands the parameters to insertTracks as an array of
     * lists.
     */
    @Override
    protected Object doInBackground(Object[] params)
    {
        return insertTracks((ArrayList[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showResult((Void)result);
    }

    /**
     * Runs on the UI thread before the background work and posts 22 to the spinner handler when
     * one exists.
     */
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        Message msg = new Message();

        if (ActivityMain.spinnerHandler != null)
        {
            msg.obj = 22;

            ActivityMain.spinnerHandler.sendMessage(msg);
        }
    }
}

/*
 * Adds tracks read from a database cursor to the end of a stored queue in the background, then
 * refreshes the queue views and shows a toast. doInBackground passes the cursor to
 * insertCursorTracks, which updates the queue's source record, writes one row per cursor row after
 * the current maximum position, reloads queue data and, for the current queue, builds the count,
 * duration and size texts. onPostExecute hands the result to showResult on the UI thread, which
 * reads those texts and the flag and name fields set during the background step. onPreExecute and
 * showResult each post a message to the spinner handler, before and after the work.
 */
package com.quarovex.app;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.turn.FragmentTurn;

import java.io.File;

public class AddTracksTask extends AsyncTask
{
    /**
     * Used for resources, the database instance, the reload calls and the toast, and held for the
     * whole life of the task.
     */
    private Context context;

    private MusicDatabase audioLibrary;

    /**
     * notifyFlagA and notifyFlagB are passed to sortFromMenu for the current queue, and
     * insertCursorTracks replaces them with 9 and 16 when the queue already had tracks.
     * insertPosition reaches updateTurnSource only when the queue was empty. trackCount stays 0
     * when the cursor is null.
     */
    private int
            playlistId = 0,
            trackCount = 0,
            notifyFlagA = 0,
            notifyFlagB = 0,
            insertPosition = -1;

    /**
     * The three texts are set by updateStats and read by showResult, both only when the queue is
     * the current one. queueName is read from the database after the insert.
     */
    private String
            queueName = "",
            sizeText,
            durationText,
            trackCountText;

    public AddTracksTask(Context c, int _playlistId, int flagA, int flagB, int insPost)
    {
        context = c;

        playlistId = _playlistId;

        notifyFlagA = flagA;

        notifyFlagB = flagB;

        insertPosition = insPost;
    }

    /**
     * Builds the info texts from the in-memory list of the queue. For example, three tracks whose
     * getDuration values are 60000 each give a sum of 180000, which is formatted with the hour,
     * minute and second suffixes. Any exception prints a trace and leaves the texts not yet
     * reached with their earlier values.
     */
    private void updateStats()
    {
        try
        {
            trackCountText = ActivityMain.playlists.get(playlistId).size()+" "+context.getResources().getString(ResHelper.getStringId("queue_infotrack_quantity"));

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
                // File.length returns 0 for a path that does not exist, so missing files add
                // nothing to the size.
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
     * Takes the cursor of track ids, inserts them into the queue in the database and reloads queue
     * state. It returns null, and showResult does not depend on that value.
     */
    protected Void insertCursorTracks(Cursor... params)
    {
        audioLibrary = MusicDatabase.getInstance(context);

        if (ActivityMain.playlists.get(playlistId) != null)
        {
            // If the queue was empty, it takes the current source with the given insert position.
            // If it already held tracks, it now has mixed content, so its source is reset to 0 and
            // the sort flags are forced.
            if (ActivityMain.playlists.get(playlistId).size() == 0)
            {
                audioLibrary.updateTurnSource(playlistId, ActivityMain.currentSource, insertPosition, null);

                // Also update the local variable to keep UI in sync
                if (FragmentTurn.plInfos != null && FragmentTurn.indexOfTurn(playlistId) >= 0)
                {
                    FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(playlistId)).setSourceType(ActivityMain.currentSource);
                }
            }
            else
            {
                // These are the same sort-by and sort-order values that PlaylistInsertTask writes
                // into plInfos after it renumbers a queue.
                notifyFlagB = 16;
                notifyFlagA = 9;

                audioLibrary.clearTurnSource(playlistId);

                // Also update the local variable to keep UI in sync
                if (FragmentTurn.plInfos != null)
                {
                    int _index = FragmentTurn.indexOfTurn(playlistId);
                    if (_index >= 0)
                    {
                        FragmentTurn.plInfos.get(_index).setSourceType(0);
                    }
                }
            }
        }

        // Only the first cursor is read. A null cursor leaves trackCount at 0, so both arrays are
        // empty and the loop never touches the cursor.
        Cursor cursor = params[0];

        if (cursor != null)
        {
            trackCount = cursor.getCount();
        }

        int maxPosition = audioLibrary.getMaxTurnPosition(playlistId);

        // New rows go after the highest stored position. For example, a maximum of 7 and three
        // cursor rows give positions 8, 9 and 10.
        int lastPosition = maxPosition + 1;

        long tracksArray[] = new long[trackCount];

        int positionsArray[] = new int[trackCount];

        for (int i = 0; i < tracksArray.length; i++)
        {
            cursor.moveToPosition(i);

            // Column 0 of each cursor row is taken as the track id.
            tracksArray[i] = cursor.getLong(0);

            positionsArray[i] = lastPosition + i;
        }

        audioLibrary.insertTurnSupportRows(tracksArray, playlistId, positionsArray, 0, 0);

        try
        {
            // The reload runs after the insert, so the in-memory lists already hold the new rows
            // when updateStats reads them. Exceptions here are caught, so the task still returns
            // and fetches the name.
            FragmentTurn.loadTurns(context);
            ActivityMain.updateTurns(context);
            if (playlistId == ActivityMain.currentTurnId)
            {
                updateStats();
            }
        }
        catch (Exception e)
        {
            String error = "ERROR:::"+e.getMessage();
        }

        queueName = audioLibrary.getTurnName(playlistId);

        return null;
    }


    /**
     * Runs on the UI thread through onPostExecute, after insertCursorTracks has filled trackCount,
     * queueName and, for the current queue, the texts.
     */
    protected void showResult(Void result)
    {
        if (playlistId == 1)
        {
            new PlaylistManager(context).updateTracks(ActivityMain.playlists.get(playlistId), true, false, true, null);
        }

        Message msgx = new Message();

        if (ActivityMain.spinnerHandler != null)
        {
            // 17 is sent after the work, paired with 22 from onPreExecute.
            msgx.obj = 17;

            ActivityMain.spinnerHandler.sendMessage(msgx);
        }

        // Clears the loading state of this queue's entry, which is found by its id through
        // indexOfTurn.
        FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(playlistId)).setLoading(false);

        Message msg = new Message();

        // Posts the pair 1 and the queue id to turnHandler.
        msg.obj = new int[] {1, playlistId};

        if (ActivityMain.turnHandler != null)
        {
            ActivityMain.turnHandler.sendMessage(msg);
        }

        if (playlistId == ActivityMain.currentTurnId)
        {
            // The current queue is re-sorted with the flags, then its info line is set from the
            // texts built by updateStats.
            new SortController(context).sortFromMenu(2, 0, 0, playlistId, notifyFlagA, notifyFlagB);
            FragmentTurn.setQueueInfo(trackCountText, sizeText, durationText);
        }

        // trackCount picks the plural form and also fills the first format argument. The queue
        // name fills the second.
        CustomToast.makeText(
                context,
                context.getResources().getQuantityString(
                        ResHelper.getPluralsId("tracks_add_to"),
                        trackCount,
                        trackCount,
                        queueName),
                Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Runs on AsyncTask's worker thread, and the parameters are given to insertCursorTracks as a
     * cursor array.
     */
    @Override
    protected Object doInBackground(Object[] params)
    {
        return insertCursorTracks((Cursor[]) params);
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

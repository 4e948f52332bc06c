/*
 * Replaces or appends to a queue's tracks from a list of Item objects and then reports completion.
 * onPreExecute sends state 22, resets the list progress and detaches the queue list's adapter.
 * doInBackground keeps either all items or only the flagged ones, remaps the play index, sets the
 * play icon and writes the tracks with replaceTurnSongs. It then stores the kept list in
 * ActivityMain.queues under the lock that AddToQueueTask uses. onPostExecute sends state 17,
 * switches to the queue's tab, clears the loading flag, resets the main source if requested, and
 * sorts last; each sort state change calls the OnDoneListener.
 */
package com.quarovex.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.dragndrop.DragSortListView;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

import java.util.ArrayList;

/**Is needed for play track in background, or multy track when clicked and dragged to current playplist.*/
public class PlayTracksTask extends AsyncTask<ArrayList, Integer, Void> {
    /**
     * Index of the track to play in the passed list; when appending with a non-negative value it
     * becomes the index among the kept items.
     */
    private int playIndex;
    private Context context;
    int queuePosition = 0;
    /**
     * trackIds, positions and resultIds are filled in doInBackground, with one slot per kept item.
     */
    private long[] trackIds;
    private int[] positions;
    private long[] resultIds;
    private ArrayList resultItems;
    private MusicDatabase audioLib;
    private ArrayList items;
    /**
     * Called from the sorter's state callback in onPostExecute, once for each state change it
     * reports.
     */
    public interface OnDoneListener {
        void onFinished();
    }
    /** listener field */
    OnDoneListener listener;
    /**
     * Passed as the first argument of sortPlaylistAndSelect; the position offset in doInBackground
     * is a separate local variable with the same name.
     */
    private int offset;
    private int mode;
    private boolean append;
    /**
     * Holds the input size first, then the number of kept items.
     */
    private int count;
    private static final String tag = "dg";

    /**
     * Runs on the UI thread before the background work; the queue list is detached from its
     * adapter while its data is replaced. Any exception is only logged.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (ActivityMain.stateHandler != null) {
                Message secMsg = new Message();
                secMsg.obj = 22;
                ActivityMain.stateHandler.sendMessage(secMsg);
            }
            if (NowPlayingFragment.listAdapter != null) {
                NowPlayingFragment.listAdapter.resetProgress();
            }
            if (NowPlayingFragment.queueList != null) {
                ((DragSortListView) NowPlayingFragment.queueList.getRefreshableView()).setAdapter(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PlayTracksTask(int position, Context context, int playQueueposition, int offset, int mode, boolean append) {
        this.playIndex = position;
        this.context = context;
        this.queuePosition = playQueueposition;
        // Set to the raw index at construction and rewritten in doInBackground when appending.
        ActivityMain.currentSongIndex = position;
        this.append = append;
        this.offset = offset;
        this.mode = mode;
    }

    protected Void doInBackground(ArrayList... params) {
        audioLib = MusicDatabase.getInstance(context);
        int indexOnDotPlayIndex = 0;
        items = params[0];
        count = items.size();
        resultItems = new ArrayList();
        for (int i = 0; i < count; i++) {
            // when appending only the selected items (flag bit 1) are taken
            if ((((Item) items.get(i)).getFlags() & 1) > 0 || !append) {
                Item item1 = ((Item) items.get(i));
                resultItems.add(item1);
                // Example with append on, playIndex 4 and items 1 and 5 flagged: only item 1 lies
                // before index 4, so the play index becomes 1.
                if (i < playIndex)
                    indexOnDotPlayIndex++;
                // items is params[0] itself, so the bitrate and flag resets change the caller's
                // Item objects.
                item1.setBitrate(0);
                item1.setFlags(0);
            }
        }
        count = resultItems.size();
        if (append && playIndex >= 0) {
            ActivityMain.currentSongIndex = indexOnDotPlayIndex;
            playIndex = indexOnDotPlayIndex;
        }
        try {
            // A null service counts as not paused, so the pause icon is chosen and the progress
            // timer is started if needed.
            if (!(ActivityMain.playerService != null && ActivityMain.playerService.isPausedByUser())) {
                if (FragmentPlayer.progressTimer == null)
                    FragmentPlayer.startTimer();
                // Publishes drawable ids; onProgressUpdate here only passes them to the
                // superclass.
                publishProgress(ResHelper.getDrawableId("sidebar_btn_pause"));
            } else {
                publishProgress(ResHelper.getDrawableId("sidebar_btn_play"));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            ActivityMain.reconnectService();
        }
        try {
            // Example: a highest position of 2 and three kept items give positions 3, 4 and 5.
            int offset = audioLib.getMaxTurnPosition(queuePosition) + 1;
            trackIds = new long[count];
            positions = new int[count];
            resultIds = new long[count];
            for (int i = 0; i < count; i++) {
                final Item item = (Item) resultItems.get(i);
                trackIds[i] = item.getId();
                positions[i] = offset + i;
            }
            // The tab info is updated only when the queue has a tab, so indexOfTurn must not be
            // negative.
            if (FragmentTurn.plInfos != null && FragmentTurn.indexOfTurn(queuePosition) >= 0)
                ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(queuePosition))).setSourceType(NowPlayingFragment.sourceType);
            // Each kept item then gets the returned id at its index as its date-added value.
            resultIds = audioLib.replaceTurnSongs(append, NowPlayingFragment.sourceType, trackIds, queuePosition, positions, 0, 0);
            for (int i = 0; i < count; i++) {
                ((Item) resultItems.get(i)).setDateAdded(resultIds[i]);
            }
            if (queuePosition == 0)
                ActivityMain.playingTurnId = queuePosition;
            synchronized (AddToQueueTask.class) {
                ActivityMain.queues.put(queuePosition, resultItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setOnDoneListener(OnDoneListener p) {
        listener = p;
    }

    protected void onPostExecute(Void c) {
        if (ActivityMain.stateHandler != null) {
            Message secMsg = new Message();
            secMsg.obj = 17;
            ActivityMain.stateHandler.sendMessage(secMsg);
        }
        ActivityMain.playingTurnId = queuePosition;
        FragmentTurn.showTab(FragmentTurn.indexOfTurn(queuePosition));
        ActivityMain.selectedQueue = queuePosition;
        // With tabs hidden, switching the tab waits and retries every 100 ms until the tab host is
        // shown. The retry does not stop on its own.
        if (FragmentTurn.tabHost != null && FragmentTurn.tabHost.getCurrentTab() != FragmentTurn.indexOfTurn(queuePosition) && FragmentTurn.tabHost.isShown()) {
            FragmentTurn.tabHost.setCurrentTab(FragmentTurn.indexOfTurn(queuePosition));
        } else if (FragmentTurn.tabHost != null && FragmentTurn.tabHost.getCurrentTab() != FragmentTurn.indexOfTurn(queuePosition)){

            final Handler handler1 = new Handler(Looper.getMainLooper());
            // retries until the tabs are visible
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (FragmentTurn.tabHost != null && FragmentTurn.tabHost.isShown()) {
                        FragmentTurn.tabHost.setCurrentTab(FragmentTurn.indexOfTurn(queuePosition));
                    } else {
                        handler1.postDelayed(this, 100);
                    }
                }
            };
            handler1.postDelayed(runnable, 100);

        }

        // The loading flag is cleared only when the queue has a tab.
        int ind = FragmentTurn.indexOfTurn(queuePosition);
        if (ind>=0)
            ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(ind)).setLoading(false);
        // When the flag is set, queue 0's source type is set to 1 and the now-playing view is
        // told; the flag itself is not cleared here.
        if(ActivityMain.resetMainSource) {
            audioLib.setTurnSourceType(0, 1);
            NowPlayingFragment.notifyQueueChanged();
        }
        // Sorting comes last, so the done listener fires after the tab, loading and source updates
        // above.
        SortController sorter = new SortController(context);
        sorter.setListener(new SortController.SortListener() {
            @Override
            public void onStateChanged(int state) {
                    if (listener != null)
                        listener.onFinished();
            }
        });
        sorter.sortPlaylistAndSelect(offset, mode, queuePosition, playIndex);
    }

    protected void onProgressUpdate(Integer... item) {
        super.onProgressUpdate(item);
    }
}

/*
 * Adds a list of tracks to a queue in the background and then refreshes the screens that show it.
 * doInBackground picks which items to add, writes them as new rows after the queue's highest
 * position, puts them into ActivityMain.queues and builds the count, duration and size texts.
 * onProgressUpdate sets the play or pause icon on the UI thread. onPostExecute refreshes the
 * library adapters on refresh, sorts and selects through SortController, switches to the queue's
 * tab, sends a select message and shows the summary. Much of the state lives in static fields of
 * ActivityMain, FragmentTurn and NowPlayingFragment that other screens also read.
 */
package com.quarovex.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.os.RemoteException;

import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.audiolibscreen.AudioLibHomeFragment;
import com.quarovex.audiolibscreen.AudioLibTracksFragment;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

import java.io.File;
import java.util.ArrayList;

/**Is needed for play track in background, or multy track when clicked and dragged to current playplist.*/
public class AddToQueueTask extends AsyncTask<ArrayList, String, Void> {
    /**
     * Index of the track to play in the passed list; on refresh with a non-negative value it is
     * rewritten to the same track's index among the kept items.
     */
    private int playIndex;
    private android.support.v4.app.FragmentActivity activity;
    /**
     * Key into ActivityMain.queues and queue id in MusicDatabase; queue 0 is cleared before the
     * insert.
     */
    private int queuePosition = 0;
    private Context context;
    /**
     * These three texts are set by loadQueueInfo on the worker thread and read in onPostExecute;
     * they stay null if loadQueueInfo fails before setting them.
     */
    private String trackCountText;
    private String durationText;
    private String sizeText;
    /**
     * Turns on flag-bit filtering of the items, clearing that bit on the caller's items, and the
     * library adapter refresh in onPostExecute.
     */
    private boolean refresh;
    private MusicDatabase audioLib;
    private ArrayList items;
    private String logTag = AddToQueueTask.class.getSimpleName();
    /**
     * startIndex and endIndex are only passed on to sortPlaylistAndSelect.
     */
    private int startIndex = 0;
    private int endIndex = 0;
    /**
     * Stored as the queue source only when not refreshing, non-empty, and
     * NowPlayingFragment.sourceType is 5.
     */
    private String filter;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * The context must be an android.support.v4.app.FragmentActivity, or the cast below throws
     * ClassCastException.
     */
    public AddToQueueTask(int position, Context context, int playQueueposition, int sIndex, int endIndex, boolean refresh, String selection) {
        this.playIndex = position;
        this.context = context;
        this.activity = (android.support.v4.app.FragmentActivity) context;
        this.queuePosition = playQueueposition;
        this.refresh = refresh;
        this.startIndex = sIndex;
        this.endIndex = endIndex;
        this.filter = selection;
    }

    /**
     * Sums over the in-memory queue at queuePosition, so it must run after that entry is set.
     * Example: durations 1000 and 2500 give 3500, which is passed to formatDurationWithSeparators
     * with the localized hour, minute and second suffixes.
     */
    private void loadQueueInfo() {
        try {
            int i = 0;
            // Example: 12 tracks give "12 " followed by the localized track-quantity label.
            trackCountText = ActivityMain.queues.get(queuePosition).size() + " " + context.getResources().getString(ResHelper.getStringId("queue_infotrack_quantity"));
            long qDuration = 0;
            for (i = 0; i < ActivityMain.queues.get(queuePosition).size(); i++) {
                qDuration += ActivityMain.queues.get(queuePosition).get(i).getDuration();
            }
            durationText = AppUtils.formatDurationWithSeparators(qDuration, context.getResources().getString(ResHelper.getStringId("common_hours_small_short")) + " ", context.getResources().getString(ResHelper.getStringId("common_minutes_small_short")) + " ", context.getResources().getString(ResHelper.getStringId("common_seconds_small_short")));
            long bytes = 0;
            for (i = 0; i < ActivityMain.queues.get(queuePosition).size(); i++) {
                File file = new File(ActivityMain.queues.get(queuePosition).get(i).getPath());
                // File.length returns 0 for a file that does not exist, so missing files add
                // nothing to the total size.
                bytes += file.length(); // returns the file size
            }
            sizeText = AppUtils.formatMegabytes(bytes);
        } catch (Exception e) {
            // the previous queue info is kept on failure
        }
    }


    /**
     * params[0] is the list of Item objects to add. The kept items come from the list returned by
     * copyItems, while flag bit 1 is cleared on the entries of params[0] itself.
     */
    protected Void doInBackground(ArrayList... params) {
        audioLib = MusicDatabase.getInstance(context);
        items = ActivityMain.copyItems(params[0]);
        int count = 0;
        ArrayList itemsOri = params[0];
        count = items.size();
        String[] data = new String[count];
        String[] album = new String[count];
        String[] title = new String[count];
        String[] artist = new String[count];
        String[] cover = new String[count];
        int[] duration = new int[count];
        long[] audioId = new long[count];
        int indexOnDotPlayIndex = 0;
        ArrayList newItems = new ArrayList();
        // Example with refresh on, playIndex 3 and items 0, 2 and 3 flagged: those three are kept,
        // and two of them lie before index 3, so indexOnDotPlayIndex ends at 2.
        for (int i = 0; i < count; i++) {
            // on refresh only the selected items (flag bit 1) are taken
            if ((((Item) items.get(i)).getFlags() & 1) > 0 || !refresh) {
                newItems.add(items.get(i));
                if (i < playIndex)
                    indexOnDotPlayIndex++;
                Item item = ((Item) items.get(i));
                data[i] = item.getPath();
                album[i] = item.getAlbum();
                title[i] = item.getTitle();
                artist[i] = item.getArtist();
                cover[i] = (item.getLyrics());
                duration[i] = (int) (item.getDuration());
                audioId[i] = item.getId();
                if (refresh) {
                    ((Item) itemsOri.get(i)).setFlags(((Item) itemsOri.get(i)).getFlags() & ~1);
                }
            }
        }
        // Without refresh every item is kept, so playIndex already matches the new list and is
        // left alone.
        if (refresh && playIndex >= 0) {
            ActivityMain.currentSongIndex = indexOnDotPlayIndex;
            playIndex = indexOnDotPlayIndex;
        }
        try {
            // A null service counts as not paused, so the pause icon is published and the progress
            // timer is started if it is not running.
            if (!(ActivityMain.playerService != null && ActivityMain.playerService.isPausedByUser())) {
                if (FragmentPlayer.progressTimer == null)
                    FragmentPlayer.startTimer();
                publishProgress("sidebar_btn_pause");
            } else {
                publishProgress("sidebar_btn_play");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            // A RemoteException from the service skips the icon update and asks ActivityMain to
            // reconnect.
            ActivityMain.reconnectService();
        }
        try {
            // Queue 0 is emptied and made the playing queue before the insert; other queues are
            // added to. Failures here are only logged.
            if (queuePosition == 0) {
                audioLib.clearTurn(queuePosition);
                ActivityMain.playingTurnId = queuePosition;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Source bookkeeping: refresh clears the source, a filter with source type 5 is stored
        // with it, and otherwise only the current source type is stored.
        if (refresh)
            audioLib.clearTurnSource(queuePosition);
        else if (filter != null && filter.length() > 0 && NowPlayingFragment.sourceType == 5) {
            audioLib.updateTurnSource(queuePosition, NowPlayingFragment.sourceType, -1, filter);
        } else {
            audioLib.setTurnSourceType(queuePosition, NowPlayingFragment.sourceType);
        }
        // Keeps the tab's info object in step with the source type just written to the database.
        if (FragmentTurn.plInfos != null)
            ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(queuePosition))).setSourceType(NowPlayingFragment.sourceType);
        // New rows go after the current highest position. Example: a highest position of 4 and
        // three items give positions 5, 6 and 7.
        int offset = audioLib.getMaxTurnPosition(queuePosition) + 1;
        long[] trackIds = new long[newItems.size()];
        int[] positions = new int[newItems.size()];
        for (int i = 0; i < newItems.size(); i++) {
            trackIds[i] = ((Item) newItems.get(i)).getId();
            positions[i] = offset + i;
        }
        // Each item then gets the returned id at the same index as its date-added value, and its
        // bitrate and flags are reset to 0, so newIds needs at least one entry per item.
        long[] newIds = audioLib.insertTurnSupportRows(trackIds, queuePosition, positions, 0, 0);
        for (int i = 0; i < newItems.size(); i++) {
            ((Item) newItems.get(i)).setDateAdded(newIds[i]);
            ((Item) newItems.get(i)).setBitrate(0);
            ((Item) newItems.get(i)).setFlags(0);
        }
        // Locks on the same class object that PlayTracksTask uses when it writes this map. The
        // entry becomes exactly newItems.
        synchronized (AddToQueueTask.class) {
            ActivityMain.queues.put(queuePosition, newItems);
        }
        // This runs after the queue map is replaced, so the summary describes the queue after
        // this add.
        loadQueueInfo();
        return null;
    }

    /**
     * Runs on the UI thread after doInBackground, so the summary texts are already filled in.
     */
    protected void onPostExecute(Void c) {
        if (refresh) {
            if (AudioLibHomeFragment.libraryAdapter != null) {
                AudioLibHomeFragment.libraryAdapter.notifyDataSetChanged();
            }
            if (AudioLibFragment.folderAdapter != null)
                AudioLibFragment.folderAdapter.notifyDataSetChanged();
            if (AudioLibFragment.trackAdapter != null) {
                AudioLibFragment.trackAdapter.notifyDataSetChanged();
            }
            if (AudioLibTracksFragment.adapter != null)
                AudioLibTracksFragment.adapter.notifyDataSetChanged();
        }

        SortController sorter = new SortController(context);
        // Each sort state change sends message object 17 to the state handler, if it exists.
        sorter.setListener(new SortController.SortListener() {
            @Override
            public void onStateChanged(int state) {
                if (ActivityMain.stateHandler != null) {
                    Message secMsg = new Message();
                    secMsg.obj = 17;
                    ActivityMain.stateHandler.sendMessage(secMsg);
                }
            }
        });
        sorter.sortPlaylistAndSelect(startIndex, endIndex, queuePosition, playIndex);

        ActivityMain.playingTurnId = queuePosition;
        // The tab index comes from indexOfTurn, so the tab shown and the selected tab both follow
        // queuePosition.
        FragmentTurn.showTab(FragmentTurn.indexOfTurn(queuePosition));
        FragmentTurn.tabHost.setCurrentTab(FragmentTurn.indexOfTurn(queuePosition));
        ActivityMain.selectedQueue = queuePosition;
        // The handler gets an int pair: 1 and the queue key.
        Message selectActMsg = new Message();
        selectActMsg.obj = new int[]{1, queuePosition};
        if (ActivityMain.turnHandler != null)
            ActivityMain.turnHandler.sendMessage(selectActMsg);

        FragmentTurn.setQueueInfo(trackCountText, sizeText, durationText);
        NowPlayingFragment.notifyQueueChanged();
        ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(queuePosition))).setLoading(false);
    }


    /**
     * item[0] is a resource name string, and it is applied to each play button that exists.
     */
    protected void onProgressUpdate(String... item) {
        super.onProgressUpdate(item);
        if (ActivityMain.sidebarPlayButton != null)
            ActivityMain.sidebarPlayButton.setButtonImage(item[0]);
        if (ActivityMain.playerPlayButton != null)
            ActivityMain.playerPlayButton.setButtonImage(item[0]);
    }
}

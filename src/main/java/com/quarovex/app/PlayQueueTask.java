/*
 * Fills a queue from a Cursor of media-store audio rows in the background and then shows it.
 * doInBackground first stores the queue's source settings, reads the rows, sets the play or pause
 * icon, clears queue 0 if that is the target, and inserts the tracks after the queue's highest
 * position. It then rebuilds the in-memory queue through ActivityMain.reloadQueue, closes the
 * cursor and computes the summary texts. onPostExecute sorts and selects, switches to the queue's
 * tab, sends a select message, shows the summary and restores the current song index. The cursor
 * belongs to the task once it is passed to execute.
 */
package com.quarovex.app;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.preference.PreferenceCache;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

import java.io.File;

/**Is needed for play track in background, or multy track when clicked and dragged to current playplist.*/
public class PlayQueueTask extends AsyncTask<Cursor, String, Void> {
    /**
     * Also written to ActivityMain.currentSongIndex in the constructor and again in onPostExecute.
     */
    private int playIndex;
    private android.support.v4.app.FragmentActivity activity;
    /**
     * Queue key used for ActivityMain.queues, the database rows and the tab lookup.
     */
    int position = 0;
    private String trackCountText;
    private String durationText;
    private String sizeText;
    /**
     * startIndex and lastIndex are only passed on to sortPlaylistAndSelect.
     */
    private int startIndex;
    private int lastIndex;
    /**
     * A negative value stores only the source type. A non-negative value is passed to
     * updateTurnSource, but only when the queue already exists in ActivityMain.queues.
     */
    private int playMode;
    private MusicDatabase audioLib;
    private String logTag = PlayQueueTask.class.getSimpleName();

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public PlayQueueTask(int playIndex, android.support.v4.app.FragmentActivity activity, int queuePosition, int sIndex, int lIndex, int playMode) {
        this.playIndex = playIndex;
        this.activity = activity;
        this.position = queuePosition;
        this.startIndex = sIndex;
        this.lastIndex = lIndex;
        // Set when the task is constructed, on the creating thread, before any background work
        // starts.
        ActivityMain.currentSongIndex = playIndex;
        this.playMode = playMode;
    }

    /**
     * Must run after reloadQueue so that the counts describe the reloaded queue. Failures are
     * logged, and the texts keep their earlier values.
     */
    private void loadQueueInfo() {
        try {
            trackCountText = ActivityMain.queues.get(position).size() + " " + activity.getResources().getString(ResHelper.getStringId("queue_infotrack_quantity"));
            long qDuration = 0;
            for (int i = 0; i < ActivityMain.queues.get(position).size(); i++) {
                qDuration += ActivityMain.queues.get(position).get(i).getDuration();
            }
            durationText = AppUtils.formatDurationWithSeparators(qDuration, activity.getResources().getString(ResHelper.getStringId("common_hours_small_short")) + " ", activity.getResources().getString(ResHelper.getStringId("common_minutes_small_short")) + " ", activity.getResources().getString(ResHelper.getStringId("common_seconds_small_short")));
            long bytes = 0;
            for (int i = 0; i < ActivityMain.queues.get(position).size(); i++) {
                // File.length returns 0 for a missing file, so such tracks add nothing to the byte
                // total.
                bytes += new File(ActivityMain.queues.get(position).get(i).getPath()).length();
            }
            sizeText = AppUtils.formatMegabytes(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Void doInBackground(Cursor... params) {
        audioLib = MusicDatabase.getInstance(activity);
        // If the queue is not in the map and playMode is non-negative, no source information is
        // written.
        if (ActivityMain.queues.get(position) != null && playMode >= 0) {
            audioLib.updateTurnSource(position, NowPlayingFragment.sourceType, playMode, null);
            if (FragmentTurn.plInfos != null)
                ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(position))).setSourceType(NowPlayingFragment.sourceType);
        } else if (playMode < 0) {
            audioLib.setTurnSourceType(position, NowPlayingFragment.sourceType);
            if (FragmentTurn.plInfos != null)
                ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(position))).setSourceType(NowPlayingFragment.sourceType);
        }
        Cursor cursor = null;
        try {
            // The cursor is closed in the finally block, so the caller must not use it after
            // execute.
            cursor = params[0];
            int count = cursor.getCount();
            String[] data = new String[count];
            String[] album = new String[count];
            String[] title = new String[count];
            String[] artist = new String[count];
            String[] cover = new String[count];
            int[] duration = new int[count];
            long[] audioId = new long[count];
            int album_id;
            // Each row is reached with moveToPosition, and columns are found by their media-store
            // names.
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                data[i] = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                album[i] = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                title[i] = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                artist[i] = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                album_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                // The cover value is a path looked up from the row's album id, not a column of the
                // cursor.
                cover[i] = ActivityMain.getAlbumArtPath(audioLib, album_id);
                duration[i] = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                audioId[i] = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            }
            if (!ActivityMain.playerService.isPausedByUser()) {
                if (FragmentPlayer.progressTimer == null)
                    FragmentPlayer.startTimer();
                // publishProgress hands the icon name to onProgressUpdate on the UI thread.
                publishProgress("sidebar_btn_pause");
            } else {
                publishProgress("sidebar_btn_play");
            }
            try {
                // Queue 0 is emptied and marked as playing before the new rows go in; other queues
                // are added to.
                if (position == 0) {
                    audioLib.clearTurn(position);
                    ActivityMain.playingTurnId = position;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: a highest position of 9 and two rows give positions 10 and 11.
            int offset = audioLib.getMaxTurnPosition(position) + 1;
            long[] trackIds = new long[count];
            int[] positions = new int[count];
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                // The track id is read from column 0 rather than by name, so the cursor's first
                // column must be the track id.
                trackIds[i] = cursor.getLong(0);
                positions[i] = offset + i;
            }
            audioLib.insertTurnSupportRows(trackIds, position, positions, 0, 0);
            // The returned row ids are not used; instead the in-memory queue is rebuilt from the
            // database.
            ActivityMain.reloadQueue(activity, position, false);
        } catch (Exception e) {
            // a failed insert still refreshes the queue info below
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Placed after the finally block, so the summary is recomputed even when reading or
        // inserting fails.
        loadQueueInfo();
        return null;
    }

    protected void onPostExecute(Void pls) {
        SortController sorter = new SortController(activity);
        sorter.sortPlaylistAndSelect(startIndex, lastIndex, 0, playIndex);
        ActivityMain.playingTurnId = position;
        FragmentTurn.showTab(FragmentTurn.indexOfTurn(position));
        // When the tab host is null or not shown, no tab switch happens here.
        if (FragmentTurn.tabHost != null && FragmentTurn.tabHost.isShown()) {
            if (FragmentTurn.tabHost != null) {
                FragmentTurn.tabHost.setCurrentTab(FragmentTurn.indexOfTurn(position));
            } else {
                final Handler handler1 = new Handler();
                // retries until the tab host exists
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (FragmentTurn.tabHost != null) {
                            FragmentTurn.tabHost.setCurrentTab(FragmentTurn.indexOfTurn(position));
                        } else {
                            handler1.postDelayed(this, 100);
                        }
                    }
                };
                handler1.postDelayed(runnable, 100);
            }
        }
        ActivityMain.selectedQueue = position;
        Message selectActMsg = new Message();
        selectActMsg.obj = new int[]{1, position};
        if (ActivityMain.turnHandler != null)
            ActivityMain.turnHandler.sendMessage(selectActMsg);

        FragmentTurn.setQueueInfo(trackCountText, sizeText, durationText);
        NowPlayingFragment.notifyQueueChanged();
        // Re-enables the library list only for queue 0 when the source type is 5.
        if (position == 0 && AudioLibFragment.listView != null && NowPlayingFragment.sourceType == 5)
            AudioLibFragment.listView.setEnabled(true);
        // Restores the index that the constructor set, after the sorting call above.
        ActivityMain.currentSongIndex = playIndex;
        int ind = FragmentTurn.indexOfTurn(position);
        // Only a tab index above 0 has its loading flag cleared here.
        if (ind > 0) {
            ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(ind)).setLoading(false);
        }
    }


    /**
     * The saved view pager position is read on every update; when it is 1, neither play button is
     * changed.
     */
    protected void onProgressUpdate(String... item) {
        super.onProgressUpdate(item);
        int i = PreferenceCache.getInstance(activity).getInt("savedViewPagerPosition", 0);
        if (ActivityMain.sidebarPlayButton != null && i != 1)
            ActivityMain.sidebarPlayButton.setButtonImage(item[0]);
        if (ActivityMain.playerPlayButton != null && i != 1)
            ActivityMain.playerPlayButton.setButtonImage(item[0]);
    }
}

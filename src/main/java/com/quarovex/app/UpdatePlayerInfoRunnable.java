/*
 * Runs on the UI thread for IntentProcessingTask and copies the broadcast's track details into
 * FragmentPlayer.trackInfo. These are next track, title, artist, album, a year prefix from
 * MusicDatabase, time, progress, duration, queue name and an n/size count. It then posts a message
 * to the activity's UI handler. When the tech string differs from the last one shown, it pushes
 * progress to the player's progress handler. It sets the favorites icon by whether the current
 * track's path is in the playlist stored under key 1. Everything after the visualizer message is
 * skipped when the player service is null, and any exception ends the run without output.
 */
package com.quarovex.app;

import android.os.Message;
import android.os.RemoteException;

import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.player.FragmentPlayer;

import java.util.ArrayList;

class UpdatePlayerInfoRunnable implements Runnable {
    final IntentProcessingTask task;
    /**
     * Holds the string from FragmentPlayer.buildTechString; it is shown as techLabel and compared
     * with lastTechInfo.
     */
    final String trackUrl;
    /**
     * Holds the turn name looked up by IntentProcessingTask; it becomes the queue name when that
     * turn has tracks.
     */
    final String albumName;

    UpdatePlayerInfoRunnable(IntentProcessingTask task, String trackUrl, String albumName) {
        this.task = task;
        this.trackUrl = trackUrl;
        this.albumName = albumName;
    }

    @Override
    public void run() {
        try {
            if(task.intent.getIntExtra("com.as.quarovex.vis_action", 0) != 0 && FragmentPlayer.messageHandler != null)
                FragmentPlayer.messageHandler.sendEmptyMessage(8);
            if(ActivityMain.playerService != null)
            {
                // With layoutMode 1 and the visualizer on, the widget is shown. With the
                // visualizer off it is hidden. Any other layout with the visualizer on leaves it
                // unchanged.
                if(ActivityMain.layoutMode == 1 && ActivityMain.visualizerOn)
                {
                    ActivityMain.playerService.setWidgetShown(true);
                } else
                if(!ActivityMain.visualizerOn)
                    ActivityMain.playerService.setWidgetShown(false);
                FragmentPlayer.trackInfo.nextTrackLabel = task.intent.getStringExtra("com.as.quarovex.next_track");
                FragmentPlayer.trackInfo.titleLabel = task.intent.getStringExtra("com.as.quarovex.title");
                FragmentPlayer.trackInfo.artistLabel = task.intent.getStringExtra("com.as.quarovex.artist");
                FragmentPlayer.trackInfo.albumLabel = task.intent.getStringExtra("com.as.quarovex.album_name");
                MusicDatabase mediadatabase = MusicDatabase.getInstance(ActivityMain.instance);
                FragmentPlayer.trackInfo.albumPrefix = mediadatabase.getSongYear(task.intent.getStringExtra("com.as.quarovex.data"));
                if(ActivityMain.playerService != null)
                    try
                    {
                        // While playing, the live service position supplies time and progress.
                        // Otherwise the current_time extra does, defaulting to 0. A
                        // RemoteException reconnects and leaves the previous time values.
                        if(ActivityMain.playerService.isPlaying())
                        {
                            int currentTime = ActivityMain.playerService.getCurrentPosition();
                            FragmentPlayer.trackInfo.timeLabel = AppUtils.formatDuration(currentTime);
                            FragmentPlayer.trackInfo.progress = currentTime;
                            FragmentPlayer.updatePlayIcon();
                        } else
                        {
                            FragmentPlayer.trackInfo.timeLabel = AppUtils.formatDuration(task.intent.getIntExtra("com.as.quarovex.current_time", 0));
                            FragmentPlayer.trackInfo.progress = task.intent.getIntExtra("com.as.quarovex.current_time", 0);
                            FragmentPlayer.setPlayIcon(ActivityMain.appContext);
                        }
                    }
                    catch(RemoteException remoteexception)
                    {
                        String s = (new StringBuilder("iService.isPlaying():::RROR:::")).append(remoteexception.toString()).toString();
                        ActivityMain.reconnectService();
                    }
                FragmentPlayer.trackInfo.timeAltLabel = AppUtils.formatDuration(task.intent.getIntExtra("com.as.quarovex.duration", 0));
                FragmentPlayer.trackInfo.techLabel = trackUrl;
                FragmentPlayer.trackInfo.maxProgress = task.intent.getIntExtra("com.as.quarovex.duration", 0);
                int turnId = task.intent.getIntExtra("com.as.quarovex.turn_id", 0);
                // The turn list for turn_id must exist. A missing one throws here and skips the
                // count, handler and favorites steps.
                if(((ArrayList) ActivityMain.playlists.get(turnId)).size() > 0)
                    FragmentPlayer.trackInfo.queueName = albumName;
                else
                    FragmentPlayer.trackInfo.queueName = "";
                if(task.intent.getIntExtra("com.as.quarovex.playlist_size", 0) > 0)
                {
                    // position is zero-based, so position 4 in a playlist of 12 shows 5/12. A
                    // missing or zero size clears the label.
                    int number = task.intent.getIntExtra("com.as.quarovex.position", 0) + 1;
                    int playlistSize = task.intent.getIntExtra("com.as.quarovex.playlist_size", 0);
                    FragmentPlayer.trackInfo.trackCountLabel = (new StringBuilder(String.valueOf(number))).append("/").append(playlistSize).toString();
                } else
                {
                    FragmentPlayer.trackInfo.trackCountLabel = "";
                }
                if(ActivityMain.uiHandler != null)
                {
                    Message message = new Message();
                    message.obj = new int[] {
                            16
                    };
                    ActivityMain.uiHandler.sendMessage(message);
                }
                // lastTechInfo gates the progress push: the first run with a new tech string sends
                // progress, and later runs with the same string do not.
                if(!trackUrl.equals(task.receiver.activity.lastTechInfo))
                {
                    if(FragmentPlayer.progressHandler != null)
                        FragmentPlayer.progressHandler.obtainMessage(0, FragmentPlayer.trackInfo.progress, FragmentPlayer.trackInfo.maxProgress, FragmentPlayer.trackInfo.timeLabel).sendToTarget();
                    task.receiver.activity.lastTechInfo = trackUrl;
                }
                Item item = (Item)((ArrayList) ActivityMain.playlists.get(ActivityMain.currentTurnId)).get(ActivityMain.currentPosition);
                PlaylistManager playlistmanager = new PlaylistManager(ActivityMain.instance);
                int index = playlistmanager.indexOfTrack(item.getPath(), (ArrayList) ActivityMain.playlists.get(Integer.valueOf(1)));
                // indexOfTrack returning 0 or more turns the favorites icon on; a negative result
                // turns it off.
                if(index >= 0)
                    FragmentPlayer.setFavoriteIconName("button_favorites_on");
                else
                    FragmentPlayer.setFavoriteIconName("button_favorites_off");
            }
        }
        catch(Exception exception)
        {
            String s1 = (new StringBuilder("iService:::ERROR:::")).append(exception.toString()).toString();
        }
    }
}

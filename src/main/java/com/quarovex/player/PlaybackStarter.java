/*
 * Starts playback once a prepared player has finished its first seek; PreparedListener passes it
 * to seekTo as the completion callback. Under playerLock it sets the completion listener, starts
 * the player, updates the remote-control state, and tells Bluetooth and the scrobbler what kind of
 * change happened. It then turns on the visualizer, broadcasts the new index to the UI and starts
 * the periodic PositionSaver. The service is reached through parent.player.
 */
package com.quarovex.player;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.quarovex.app.Constants;
import com.as.quarovex.scrobbling.ScrobblerManager;

class PlaybackStarter implements Runnable {

  final PreparedListener parent;
  /**
   * PreparedListener passes the same MediaPlayer for both fields; player is used for the listener
   * and the position, and targetPlayer is the one started.
   */
  final MediaPlayer player;
  final MediaPlayer targetPlayer;

  PlaybackStarter(PreparedListener paramPreparedListener, MediaPlayer paramMediaPlayer, MediaPlayer paramMediaPlayer1) {
    this.parent = paramPreparedListener;
    this.player = paramMediaPlayer;
    this.targetPlayer = paramMediaPlayer1;
  }

  public void run() {
    synchronized (ServicePlayer.playerLock) {
      // The service becomes the completion listener only without crossfade; with crossfade on, the
      // listener is not set here and the track end goes through the scheduled crossfade path.
      if (!this.parent.player.crossFade)
        this.player.setOnCompletionListener(this.parent.player);
      this.parent.player.playingFallback = true;
      // readyFlag and the effect state are applied 500 ms later on the main thread by
      // ControlsEnabler, not at start.
      new Handler(Looper.getMainLooper()).postDelayed(new ControlsEnabler(this), 500L);
      this.targetPlayer.start();
      this.parent.player.playState = 1;
      if (this.parent.player.remoteClient != null)
        this.parent.player.remoteClient.setPlaybackState(3);
      // forceIndexRefresh takes priority over playlistChanged, so with both true only metachanged
      // is sent; only when neither is set is a play-state change reported, with scrobble code 1
      // instead of 0.
      if (this.parent.player.forceIndexRefresh) {
        this.parent.player.notifyBluetoothTrack("com.android.music.metachanged", 1);
        ScrobblerManager.getInstance(ServicePlayer.appContext).scrobble(0, this.parent.player.getArtistName(), this.parent.player.getAlbumName(), this.parent.player.getTrackName(), this.parent.player.getCurrentTrackDuration(), this.player.getCurrentPosition());
      } else if (this.parent.player.playlistChanged) {
        this.parent.player.notifyBluetoothTrack("com.android.music.queuechanged", 1);
        ScrobblerManager.getInstance(ServicePlayer.appContext).scrobble(0, this.parent.player.getArtistName(), this.parent.player.getAlbumName(), this.parent.player.getTrackName(), this.parent.player.getCurrentTrackDuration(), this.player.getCurrentPosition());
      } else {
        this.parent.player.notifyBluetoothTrack("com.android.music.playstatechanged", 1);
        ScrobblerManager.getInstance(ServicePlayer.appContext).scrobble(1, this.parent.player.getArtistName(), this.parent.player.getAlbumName(), this.parent.player.getTrackName(), this.parent.player.getCurrentTrackDuration(), this.player.getCurrentPosition());
      }
      // Both flags are reset on every start, so the next start reports a plain play-state change
      // unless a flag is set again.
      this.parent.player.forceIndexRefresh = false;
      this.parent.player.playlistChanged = false;
      // An existing visualizer that throws IllegalStateException when enabled is dropped and
      // rebuilt through startVisualizer.
      if ((!ServicePlayer.active) && ((0x100 & this.parent.player.visualizerTab) == 0)) {
        try {
          if (ServicePlayer.visualizer == null) {
            this.parent.player.startVisualizer();
          } else {
            ServicePlayer.visualizer.setEnabled(true);
          }

        } catch (IllegalStateException e) {
          e.printStackTrace();
          ServicePlayer.visualizer = null;
          this.parent.player.startVisualizer();
        }
      }

      this.parent.player.broadcastTrack(this.parent.player.currentIndex);
      try {
        // The UI update carries the playlist index, action value 1 and the current row id, and is
        // addressed to the component named by Constants.getCommandAction; a failure is only
        // printed.
        Intent localIntent = new Intent(Constants.getUpdateAction());
        localIntent.setComponent(new ComponentName(ServicePlayer.appContext, Constants.getCommandAction()));
        localIntent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.position", this.parent.player.currentIndex);
        localIntent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.action", 1);
        localIntent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.position.rowid", this.parent.player.getCurrentRowId());
        this.parent.player.sendBroadcast(localIntent);
      } catch (Exception e) {
        e.printStackTrace();
      }
      this.parent.player.saveState();
      // The save loop is started only once; PositionSaver reposts itself while playHandler is set.
      if (this.parent.player.playHandler == null) {
        this.parent.player.playHandler = new Handler();
        this.parent.player.playHandler.postDelayed(new PositionSaver(this.parent.player), 2000L);
      }
      // trackLoading was already cleared by PreparedListener before the seek; it is cleared again
      // here after state has been saved.
      this.parent.player.trackLoading = false;
      return;
    }
  }
}

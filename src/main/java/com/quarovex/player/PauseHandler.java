/*
 * Pauses playback under playerLock. It saves the position, pauses both players, reports the pause
 * to the scrobbler and Bluetooth, and cancels any pending crossfade completion. Then it broadcasts
 * the track, saves state and clears commandInProgress.
 */
package com.quarovex.player;

import com.as.quarovex.scrobbling.ScrobblerManager;

class PauseHandler implements Runnable {

  final ServicePlayer player;

  PauseHandler(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  public void run() {
    synchronized (ServicePlayer.playerLock) {
      if (ServicePlayer.primaryPlayer != null) {
        // The position is read before pause, so seekPosition holds the point a later resume seeks
        // to.
        this.player.seekPosition = ServicePlayer.primaryPlayer.getCurrentPosition();
        ServicePlayer.primaryPlayer.pause();
        ScrobblerManager.getInstance(ServicePlayer.appContext).scrobble(2, this.player.getArtistName(), this.player.getAlbumName(), this.player.getTrackName(), this.player.getCurrentTrackDuration(), ServicePlayer.primaryPlayer.getCurrentPosition());
        this.player.notifyBluetoothTrack("com.android.music.playstatechanged", 2);
      }
      // The secondary player is paused only if it exists and is actually playing.
      if ((ServicePlayer.secondaryPlayer != null) && (ServicePlayer.secondaryPlayer.isPlaying()))
        ServicePlayer.secondaryPlayer.pause();
      if (this.player.scheduledCrossfade != null) {
        String str = "Crossfade scheduled dismissed by pause - removing old at " + System.currentTimeMillis();
        // The pending completion is taken out of the scheduler, so it does not run against the
        // paused track; when crossfade is on, SeekCompleteListener schedules a new one after the
        // next seek.
        RunnableScheduler.getInstance(ServicePlayer.appContext).cancel(this.player.scheduledCrossfade);
        this.player.scheduledCrossfade = null;
      }
      this.player.broadcastTrack(this.player.currentIndex);
      this.player.saveState();
      this.player.commandInProgress = false;
      this.player.applyVolumePreset();
    }
  }
}

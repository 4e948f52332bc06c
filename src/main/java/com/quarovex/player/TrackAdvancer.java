/*
 * Moves the player on after a track change. It works out the next index, ends bulk loading, and
 * then either prepares the current track and refreshes the UI, or starts playing it at once.
 * refreshPending is always cleared at the end.
 */
package com.quarovex.player;

class TrackAdvancer implements Runnable {
  final ServicePlayer player;

  TrackAdvancer(ServicePlayer player) {
    this.player = player;
  }

  public void run() {
    player.nextIndex = player.computeNextIndex();
    player.bulkLoading = false;
    if (player.refreshPending) {
      // Example: with 3 tracks and 3 unplayable ones, the track is only prepared; with 3 tracks
      // and 1 unplayable, it plays at once.
      if (player.playlist.size() <= player.unplayableCount) {
        player.prepareTrack(new TrackAdvanceRefresh(this));
      } else {
        player.playTrackNow(player.currentIndex);
      }
    } else {
      player.prepareTrack(new TrackAdvanceRestart(this));
    }
    player.refreshPending = false;
  }
}

/*
 * Runs after the post-prepare seek: it updates two player flags, sends exactly one music
 * broadcast, and then runs the optional onReady callback.
 */
package com.quarovex.player;

class PreparedTracksNotifier implements Runnable {
  final PreparedTracksListener owner;

  PreparedTracksNotifier(PreparedTracksListener owner) {
    this.owner = owner;
  }

  public void run() {
    owner.player.extraFlag = true;
    owner.player.spareFlag = false;

    // A forced index refresh takes precedence over a playlist change, which in turn takes
    // precedence over a plain play-state change.
    if (owner.player.forceIndexRefresh) {
      owner.player.sendBroadcastAction("com.android.music.metachanged");
    } else if (owner.player.playlistChanged) {
      owner.player.sendBroadcastAction("com.android.music.queuechanged");
    } else {
      owner.player.sendBroadcastAction("com.android.music.playstatechanged");
    }

    if (owner.onReady != null) {
      owner.onReady.run();
    }
  }
}

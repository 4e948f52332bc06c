/*
 * Runs when the play timer fires, if a timer time is set. It compares the timer's play flag with
 * whether the primary player is playing. If the timer should play but playback has stopped, it
 * sends {1, 0} to the static handler callback. If the timer should not play but playback is
 * running, it sends {2, 0}. Whichever branch runs, the timer is cleared and sleepTimerRunnable is
 * dropped.
 */
package com.quarovex.player;

import android.os.Message;

class PlayTimerTask implements Runnable {

      final ServicePlayer player;

      PlayTimerTask(ServicePlayer instance) {
            player = instance;
      }

      @Override
      public void run() {
            // The flag is read once, before the lock, and the same value serves both comparisons.
            boolean currentPlayTime = player.isTimerPlay();
            if (player.getTimerTime() > 0) {
                  String msg = "timerPlay=" + currentPlayTime + "; isPlaying=" + player.isMediaPlaying() + "; SongIndex=" + player.currentIndex;
                  // The primary player's playing state is read while holding playerLock.
                  synchronized (ServicePlayer.playerLock) {

                        if (currentPlayTime && !ServicePlayer.primaryPlayer.isPlaying()) {
                              if (ServicePlayer.sHandlerCallback != null) {
                                    Message message = new Message();
                                    Integer[] i = {1, 0};
                                    message.obj = i;
                                    // handleMessage is called directly on the current thread
                                    // rather than sent through a Handler queue.
                                    ServicePlayer.sHandlerCallback.handleMessage(message);
                              }
                              player.clearTimer();
                              player.sleepTimerRunnable = null;
                              return;
                        } else if (!currentPlayTime && ServicePlayer.primaryPlayer.isPlaying()) {
                              if (ServicePlayer.sHandlerCallback != null) {
                                    Message message = new Message();
                                    Integer[] i = {2, 0};
                                    message.obj = i;
                                    ServicePlayer.sHandlerCallback.handleMessage(message);
                              }
                        }
                  }
            }
            player.clearTimer();
            player.sleepTimerRunnable = null;
      }
};

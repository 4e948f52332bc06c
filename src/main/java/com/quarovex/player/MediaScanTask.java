/*
 * Passes the stored path to ResHelper.setResPackage and then republishes the current track. Below
 * API 26 it uses broadcastTrack, and from API 26 on it uses sendTrackBroadcast without its flag.
 */
package com.quarovex.player;

import android.os.Build;

import com.quarovex.app.ResHelper;

class MediaScanTask implements Runnable {

      final ServicePlayer player;
      final String initialPath;
      String path;

      MediaScanTask(ServicePlayer instance, String str) {
            player = instance;
            initialPath = str;
            path = initialPath;
      }

      @Override
      public void run() {
            ResHelper.setResPackage(path, null);

            if (Build.VERSION.SDK_INT < 26) {
                  player.broadcastTrack(player.currentIndex);
            } else {
                  player.sendTrackBroadcast(player.currentIndex, false);
            }
      }
};

/*
 * When the service is marked active, clears the stored service-exited flag and commits the change
 * right away.
 */
package com.quarovex.player;

import com.quarovex.preference.MediaPreferenceCache;

class ServiceExitedReset implements Runnable {
  final ServicePlayer player;

  ServiceExitedReset(ServicePlayer player) {
    this.player = player;
  }

  public void run() {
    if (ServicePlayer.active) {
      MediaPreferenceCache cache = MediaPreferenceCache.getInstance(ServicePlayer.appContext);
      cache.putBoolean("com.as.quarovex.action.service_exited", false);
      cache.commit();
    }
  }
}

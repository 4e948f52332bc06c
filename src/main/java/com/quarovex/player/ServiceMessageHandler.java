/*
 * Handler callback that shows the floating window through WindowLauncher: at once when
 * pendingCommand is negative, otherwise after pendingCommand milliseconds on standoutHandler. It
 * returns false on both paths.
 */
package com.quarovex.player;

import android.os.Handler;
import android.os.Message;

class ServiceMessageHandler implements Handler.Callback {

  final ServicePlayer player;

  ServiceMessageHandler(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  public boolean handleMessage(Message paramMessage) {
    Runnable local1 = new WindowLauncher(this);
    if (this.player.pendingCommand >= 0) {
      this.player.standoutHandler.postDelayed(local1, this.player.pendingCommand);
      return false;
    }
    local1.run();
    return false;
  }
}

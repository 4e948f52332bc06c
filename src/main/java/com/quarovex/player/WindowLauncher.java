/*
 * Shows the floating SquareWindow with the service's widget. It is skipped when the stand-out
 * feature is off, the app is already on top, or the service is preparing to exit, and a failure to
 * show is only printed.
 */
package com.quarovex.player;

import com.as.quarovex.standout.SquareWindow;
import com.as.quarovex.standout.StandOutWindow;

class WindowLauncher implements Runnable {

  final ServiceMessageHandler handler;

  WindowLauncher(ServiceMessageHandler paramServiceMessageHandler) {
    this.handler = paramServiceMessageHandler;
  }

  public void run() {
    if ((!this.handler.player.isStandOutEnabled()) || (this.handler.player.isAppOnTop()) || (this.handler.player.prepareToExit))
      return;
    try {
      StandOutWindow.show(ServicePlayer.appContext, SquareWindow.class, 0, this.handler.player.widget);
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
}

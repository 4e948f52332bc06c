/*
 * A Handler.Callback adapter: a Handler built with it passes every message straight to
 * ServicePlayer.handleServiceMessage, which keeps the service's message logic in one method.
 */
package com.quarovex.player;

import android.os.Handler;
import android.os.Message;

class ServicePlayerMessageHandler implements Handler.Callback {
  final ServicePlayer player;

  ServicePlayerMessageHandler(ServicePlayer player) {
    this.player = player;
  }

  /**
   * Hands every message to the service; its return value tells the Handler whether the message was
   * consumed.
   */
  public boolean handleMessage(Message msg) {
    return player.handleServiceMessage(msg);
  }
}

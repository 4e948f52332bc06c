/*
 * Puts the service in the foreground. It reuses the widget's existing notification under its HUD
 * id when there is one; otherwise startForegroundNotification builds it. Afterwards it clears the
 * widget's extraAction.
 */
package com.quarovex.player;

class NotificationStarter implements Runnable {

  final ServicePlayer player;

  NotificationStarter(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  public void run() {
    if (this.player.widget.getNotification() == null)
      this.player.startForegroundNotification();
    else
      this.player.startForeground(this.player.widget.getHudId(), this.player.widget.getNotification());
    String str = "Notif created - id=" + this.player.widget.getHudId() + " notification:" + this.player.widget.getNotification();
    this.player.widget.extraAction = null;
  }
}

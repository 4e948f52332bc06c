/*
 * Cancels the notification under the owner's regular id, which removes the HUD popup after its
 * delay.
 */
package com.as.quarovex.widgets;

class NotificationCanceller implements Runnable {

    final WidgetNotificationManager owner;

    NotificationCanceller(WidgetNotificationManager wnm) {
        owner = wnm;
    }

    @Override
    public void run() {
        owner.notificationManager.cancel(owner.getRegularId());
    }
}

/*
 * Delayed step of saving notification colors. It broadcasts the dialog's current main and second
 * indexes under the preference keys, then asks the player service to refresh its UI.
 */
package com.quarovex.dialogs;

import android.content.Intent;
import android.os.RemoteException;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.Constants;

class NotificationSkinBroadcaster implements Runnable {
    final NotificationColorDialog dialog;
    int colorSnapshotMain = 0;
    int colorSnapshotSecond = 0;

    NotificationSkinBroadcaster(NotificationColorDialog dialog) {
        this.dialog = dialog;
        colorSnapshotMain = dialog.mainColorIndex;
        colorSnapshotSecond = dialog.secondColorIndex;
    }

    @Override
    public void run() {
        Intent i = new Intent("com.as.quarovex.action.updata_notification_skin");
        // Reads the dialog's fields at run time, so any change made during the delay is what gets
        // sent.
        i.putExtra(Constants.notificationMainTextColorKey,
                dialog.mainColorIndex);
        i.putExtra(Constants.notificationSecondTextColorKey,
                dialog.secondColorIndex);
        ActivityMain.appContext.sendBroadcast(i);
        try {
            // refreshUI can throw RemoteException; the failure is only logged, after the broadcast
            // has already gone out.
            ActivityMain.playerService.refreshUI();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

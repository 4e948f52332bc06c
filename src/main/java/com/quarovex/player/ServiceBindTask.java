/*
 * Posts a fade-in of the play button when there is no service or the service is not playing.
 * Afterwards, even after a remote error, it clears canAutoStart and autoStopHandler.
 */
package com.quarovex.player;

import android.content.Context;
import android.os.RemoteException;

import com.quarovex.app.ActivityMain;

final class ServiceBindTask
implements Runnable {
    final Context context;

    ServiceBindTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            if ((ActivityMain.playerService == null || !ActivityMain.playerService.isPlayingState()) && FragmentPlayer.playButton != null) {
                FragmentPlayer.playButton.post(new AnimStartRunnable(this));
            }
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            ActivityMain.handleServiceError();
        }
        FragmentPlayer.canAutoStart = false;
        FragmentPlayer.autoStopHandler = null;
    }
}

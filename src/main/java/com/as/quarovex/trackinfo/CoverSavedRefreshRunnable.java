/*
 * After a cover is saved, this refreshes the track metadata on the shared player service and then
 * refreshes the track-info title.
 */
package com.as.quarovex.trackinfo;

import android.os.RemoteException;

import com.quarovex.app.ActivityMain;

class CoverSavedRefreshRunnable implements Runnable
{
    final SaveCoverTask owner;

    CoverSavedRefreshRunnable(SaveCoverTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // A RemoteException from the service goes to handleServiceError. The title updates even
        // when there is no service.
        if (ActivityMain.playerService != null) {
            try {
                ActivityMain.playerService.updateMetadataState();
            } catch (RemoteException e) {
                e.printStackTrace();
                ActivityMain.handleServiceError();
            }
        }
        // This runs on every path, including a failed service call, so the title is always
        // refreshed.
        InfoTrackFragment.updateTitle();
    }
}

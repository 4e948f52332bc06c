/*
 * Reloads turns, playlists and the library off the main thread after a tracks update, then applies
 * the result on the UI thread. For a service update it reloads the current turn. It then either
 * rebuilds playback through PlaylistManager or pushes currentPosition to the service and refreshes
 * the service UI. Finally it updates the library view and, when asked, shows the added and removed
 * counts in a dialog. The Object overloads forward AsyncTask's raw calls to the typed methods.
 */
package com.quarovex.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.quarovex.turn.FragmentTurn;

class TracksUpdateTask extends AsyncTask {
    final UiUpdateReceiver owner;
    final boolean serviceUpdate;
    final boolean restartPlayer;
    final boolean audiolibScreen;
    final boolean showDialog;
    final int addedCount;
    final int removedCount;

    TracksUpdateTask(UiUpdateReceiver receiver, boolean serviceUpdate, boolean restartPlayer, boolean audiolibScreen, boolean showDialog, int addedCount, int removedCount) {
        owner = receiver;
        this.serviceUpdate = serviceUpdate;
        this.restartPlayer = restartPlayer;
        this.audiolibScreen = audiolibScreen;
        this.showDialog = showDialog;
        this.addedCount = addedCount;
        this.removedCount = removedCount;
    }

    protected Void doInBackground(Void... params) {
        FragmentTurn.loadTurns(ActivityMain.instance);
        ActivityMain.loadPlaylists((Context) ActivityMain.instance);
        ActivityMain.loadLibrary((Context) ActivityMain.instance);
        return null;
    }

    protected void onPostExecute(Void result) {
        if(serviceUpdate)
        {
            ActivityMain.reloadCurrentTurn();
            if(restartPlayer)
            {
                PlaylistManager playlistmanager = new PlaylistManager();
                playlistmanager.refreshPlayback();
            } else
            {
                try
                {
                    // A RemoteException here only triggers a reconnect, and the library update and
                    // dialog below still run.
                    ActivityMain.playerService.setCurrentIndex(ActivityMain.currentPosition);
                    ActivityMain.playerService.refreshUI();
                }
                catch(RemoteException remoteexception)
                {
                    remoteexception.printStackTrace();
                    ActivityMain.reconnectService();
                }
            }
        }
        ActivityMain.updateLibrary(audiolibScreen);
        if(showDialog)
            owner.activity.showTracksUpdatedDialog(addedCount, removedCount);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // UiUpdateReceiver executes with an empty Void array, so this cast holds.
        return doInBackground((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onPostExecute((Void)result);
    }
}

/*
 * Toggles playback from a play-button click on a worker thread, with the button disabled on the UI
 * thread meanwhile. If the player is stopped, it plays the current index with the service's
 * cross-fade length. If it is playing, it stops visualizer and progress updates and pauses. If
 * there is no service or no playlist, it starts the pending track instead.
 */
package com.quarovex.player;

import android.os.RemoteException;

import com.quarovex.app.ActivityMain;

class PlaybackTask
implements Runnable {
    final FragmentPlayer.PlayClick holder;

    PlaybackTask(FragmentPlayer.PlayClick playClick) {
        this.holder = playClick;
    }

    @Override
    public void run() {
        try {
            this.holder.player.getActivity().runOnUiThread(new DisableButtonRunnable(this));
            if (ActivityMain.playerService != null && ActivityMain.playerService.hasPlaylist()) {
                if (!ActivityMain.playerService.isPlayingState()) {
                    this.holder.player.hasAudioPermission();
                    ActivityMain.playerService.playTrack(ActivityMain.playerService.getCurrentIndex(), ActivityMain.playerService.getCrossFadeLength());
                    this.holder.player.getActivity().runOnUiThread(new RefreshListRunnable(this));
                    // The progress timer starts only when none exists, so repeated plays do not
                    // stack timers.
                    if (FragmentPlayer.progressTimer == null) {
                        FragmentPlayer.startTimer();
                    }
                } else {
                    this.holder.player.visualizer.stopUpdates();
                    if (FragmentPlayer.progressHandler != null) {
                        FragmentPlayer.progressHandler.obtainMessage(2).sendToTarget();
                    }
                    ActivityMain.playerService.pausePlayback();
                    this.holder.player.getActivity().runOnUiThread(new RefreshListSecondRunnable(this));
                }
            } else {
                ActivityMain.startPlayback(ActivityMain.pendingTrack);
            }
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            ActivityMain.handleServiceError();
        }
        catch (Exception exception) {
            exception.printStackTrace();
            new StringBuilder("ERROR:::").append(exception.toString());
        }
        finally {
            this.holder.player.getActivity().runOnUiThread(new EnableButtonRunnable(this));
            // This runs on every exit path, so clickThread is cleared even after a failure.
            FragmentPlayer.clickThread = null;
        }
    }
}

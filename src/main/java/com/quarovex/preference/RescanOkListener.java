package com.quarovex.preference;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.audiolib.MediaScanner;

class RescanOkListener
  implements DialogInterface.OnClickListener
{
  final RescanClickListener owner;

  RescanOkListener(RescanClickListener paramRescanClickListener)
  {
    this.owner = paramRescanClickListener;
  }

  /**
   * Starts the scan and then stops playback, since the queue would refer to the old library.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    MediaScanner mediaScanner = new MediaScanner(owner.preference.context);
    mediaScanner.startScanWithDialog((android.support.v4.app.m)owner.preference.context, 2);
    if (ActivityMain.playbackService != null)
      try {
        if (ActivityMain.playbackService.isPlaying())
          ActivityMain.playbackService.pause();
        if (ActivityMain.playbackService.hasQueue())
          ActivityMain.playbackService.clearQueue();
        // Position -1 means nothing is queued.
        ActivityMain.playbackService.setQueuePosition(-1);
      } catch (RemoteException localRemoteException) {
        localRemoteException.printStackTrace();
      	ActivityMain.reconnectService();
      }
  }
}

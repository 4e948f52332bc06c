/*
 * After the user confirms, starts a scan through MediaScanner.startScanWithDialog. Then, if the
 * player service is bound, it pauses playback when playing, clears the playlist when there is one,
 * and sets the current index to -1.
 */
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

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    MediaScanner mediaScanner = new MediaScanner(owner.preference.context);
    // The preference's context must be a FragmentActivity, or this cast throws ClassCastException.
    mediaScanner.startScanWithDialog((android.support.v4.app.FragmentActivity)owner.preference.context, 2);
    if (ActivityMain.playerService != null)
      try {
        if (ActivityMain.playerService.isPlaying())
          ActivityMain.playerService.pausePlayback();
        if (ActivityMain.playerService.hasPlaylist())
          ActivityMain.playerService.clearPlaylist();
        ActivityMain.playerService.setCurrentIndex(-1);
      } catch (RemoteException localRemoteException) {
        localRemoteException.printStackTrace();
      	ActivityMain.reconnectService();
      }
  }
}

/*
 * Runs after the user confirms the rescan prompt. It starts a media scan with a dialog on the
 * settings activity. If the player service exists, it then pauses playback if playing, clears any
 * playlist and sets the current index to -1.
 */
package com.quarovex.preference;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.audiolib.MediaScanner;

class RescanConfirmListener implements DialogInterface.OnClickListener
{
  RescanConfirmListener(EncodingSelectListener owner)
  {
    _owner = owner;
  }
  
  final EncodingSelectListener _owner;
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    MediaScanner ms = new MediaScanner(SettingsFragment.activity);
    // The cast requires SettingsFragment.activity to be a support FragmentActivity; otherwise a
    // ClassCastException is thrown.
    ms.startScanWithDialog((android.support.v4.app.FragmentActivity)SettingsFragment.activity, 2);
    if (ActivityMain.playerService != null)
    {
      try
			{
        if (ActivityMain.playerService.isPlaying())
          ActivityMain.playerService.pausePlayback();
        if (ActivityMain.playerService.hasPlaylist())
          ActivityMain.playerService.clearPlaylist();
        ActivityMain.playerService.setCurrentIndex(-1);
			}
			catch (RemoteException e)
			{
        // A failed remote call stops the remaining reset steps and hands the error to
        // ActivityMain.
        e.printStackTrace();
        ActivityMain.handleServiceError();
      }
    }
  }
}

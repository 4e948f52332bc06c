package com.quarovex.preference;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.audiolib.MediaScanner;

/**
 * Rescans media and resets playback, since loaded tracks may carry tags decoded the old way.
 */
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
    MediaScanner ms = new MediaScanner(SettingsFragment.hostActivity);
    ms.scan((android.support.v4.app.m)SettingsFragment.hostActivity, 2);
    if (ActivityMain.service != null)
    {
      try
			{
        // Playback is paused and the queue cleared before the current track is reset to -1,
        // meaning no track.
        if (ActivityMain.service.isPlaying())
          ActivityMain.service.pause();
        if (ActivityMain.service.isQueueLoaded())
          ActivityMain.service.clearQueue();
        ActivityMain.service.setCurrentTrack(-1);
			}
			catch (RemoteException e)
			{
        e.printStackTrace();
        ActivityMain.handleServiceError();
      }
    }
  }
}

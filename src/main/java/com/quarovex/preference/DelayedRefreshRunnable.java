/*
 * Asks the player service to restore its state and skips the call when the static service
 * reference is null. A RemoteException is printed and then passed to ActivityMain's error
 * handling.
 */
package com.quarovex.preference;

import android.os.RemoteException;

import com.quarovex.app.ActivityMain;

class DelayedRefreshRunnable implements Runnable
{
  DelayedRefreshRunnable(DelayedRefreshChangeListener owner)
  {
    _owner = owner;
  }
  
  final DelayedRefreshChangeListener _owner;
  
  @Override
  public void run()
  {
    if (ActivityMain.playerService != null)
    {
      try
      {
        ActivityMain.playerService.restoreState();
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
        ActivityMain.handleServiceError();
      }
    }
  }
}

/*
 * Message callback for the settings fragment. It reads the first int of the message's int array as
 * a code and, for the codes it knows, refreshes the fade summary, the folder summary, the
 * top-button texts or the option lock state. It then passes every message on to the fragment's own
 * handleMessage.
 */
package com.quarovex.preference;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.quarovex.app.ActivityMain;

class SettingsMessageHandler implements Handler.Callback
{
  SettingsMessageHandler(SettingsFragment fragment)
  {
    _fragment = fragment;
  }
  
  final SettingsFragment _fragment;
  
  @Override
  public boolean handleMessage(Message msg)
  {
    // Each message must carry a non-empty int[] in obj. Any other obj type throws a
    // ClassCastException.
    int[] arr = (int[])msg.obj;
    final int what = arr[0];
    switch (what)
    {
      case 23:
      if (_fragment.fadePreference != null)
        _fragment.updateFadeSummary(_fragment.fadePreference);
      break;
      case 11:
      if (_fragment.folderScanDialogPreference != null)
        _fragment.folderScanDialogPreference.setSummary(_fragment.buildFolderSummary());
      break;
      case 3:
      _fragment.topButtonsPreference.setBuyText();
      break;
      case 4:
      _fragment.topButtonsPreference.setDonateText();
      if (TopButtonsPreference.listDialog != null)
      {
        if (TopButtonsPreference.listDialog.isShown())
        {
          TopButtonsPreference.listDialog.onItemsShown();
          TopButtonsPreference.listDialog.onListsRefreshing();
        }
      }
      break;
      case 29:
      int services = 0;
      if (ActivityMain.playerService != null)
      {
        try
        {
          services = ActivityMain.playerService.getScrobblerMode();
        }
        catch (RemoteException e)
        {
          e.printStackTrace();
          services = 0;
        }
      }
      // A scrobbler mode of 2 locks the options. Any other mode unlocks them, as does a missing
      // service or a failed call, since both leave the value at 0.
      if (services == 2)
        _fragment.lockBtOptionsForLastfm();
      else
        _fragment.unlockBtOptions();
      break;
    }
    // This call comes after the switch, so both known and unknown codes reach the fragment;
    // returning true marks the message as handled.
    _fragment.handleMessage(msg);
    return true;
  }
}

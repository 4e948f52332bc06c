/*
 * Stores the chosen skin package in the multi-process shared preferences and then asks the player
 * service to restart the app with that skin, if a service exists.
 */
package com.quarovex.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.Constants;
import com.as.quarovex.dialogs.skin.SkinSelectorDialog;

class SkinSelectListener implements SkinSelectorDialog.SkinSelectedListener
{
  SkinSelectListener(SkinPickClickListener owner)
  {
    _owner = owner;
  }
  
  final SkinPickClickListener _owner;
  
  @Override
  public void onSkinSelected(String skin)
  {
    SharedPreferences props = _owner._fragment.getActivity().getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS);
    // Picking this app's own package removes the key instead of storing it, so the key is present
    // only for some other package.
    if (SettingsFragment.activity.getPackageName().equals(skin))
      props.edit().remove(Constants.skinPkgKey).apply();
    else
      props.edit().putString(Constants.skinPkgKey, skin).apply();
    if (ActivityMain.playerService != null)
    {
      try
      {
        ActivityMain.playerService.restartApp(skin);
      }
      catch (RemoteException e)
      {
        // A failed restart call is only printed, and the stored choice remains saved.
        e.printStackTrace();
      }
    }
  }
}

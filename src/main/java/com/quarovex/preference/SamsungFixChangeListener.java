/*
 * Applies the effects toggle. When a player service exists, it stores newValue in a static flag on
 * ActivityMain, tells the service to turn effects on or off, sets the checkbox to match, and shows
 * a toast when the option is switched on.
 */
package com.quarovex.preference;

import android.os.RemoteException;
import android.preference.Preference;
import android.widget.Toast;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.CustomToast;
import com.quarovex.app.ResHelper;

class SamsungFixChangeListener implements Preference.OnPreferenceChangeListener
{
  SamsungFixChangeListener(SettingsFragment fragment)
  {
    _fragment = fragment;
  }
  
  final SettingsFragment _fragment;
  
  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue)
  {
    if (ActivityMain.playerService != null)
    {
      try
      {
        ActivityMain.samsungFix = (Boolean)newValue;
        ActivityMain.playerService.setEffectsEnabled(ActivityMain.samsungFix);
        ((StyleableCheckBoxPreference)preference).setChecked(ActivityMain.samsungFix);
        if (ActivityMain.samsungFix)
          CustomToast.makeText(SettingsFragment.activity, ResHelper.getStringId("preference_toast_samsung_fix"), Toast.LENGTH_SHORT).show();
      }
      catch (RemoteException e)
      {
      }
    }
    // Returning false stops the framework saving newValue, so without a service both the box and
    // the flag stay as they were.
    return false;
  }
}

/*
 * Handles the HUD checkbox directly. It flips the checked state itself and then passes the new
 * state to the player service when a service reference exists.
 */
package com.quarovex.preference;

import android.os.RemoteException;
import android.preference.Preference;

import com.quarovex.app.ActivityMain;

class PlaybackToggleListener implements Preference.OnPreferenceChangeListener
{
  PlaybackToggleListener(SettingsFragment fragment, StyleableCheckBoxPreference preference)
  {
    _fragment = fragment;
    _preference = preference;
  }
  
  final StyleableCheckBoxPreference _preference;
  
  final SettingsFragment _fragment;
  
  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue)
  {
    // The box is flipped from its own current state rather than set from newValue.
    _preference.setChecked(!_preference.isChecked());
    if (ActivityMain.playerService != null)
    {
      try
      {
        ActivityMain.playerService.setHudEnabled(_preference.isChecked());
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
        ActivityMain.handleServiceError();
      }
    }
    // Returning false stops the framework applying newValue, since setChecked above has already
    // changed the box.
    return false;
  }
}

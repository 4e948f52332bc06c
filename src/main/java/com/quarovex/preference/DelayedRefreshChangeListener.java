/*
 * Accepts a preference change, then two seconds later runs DelayedRefreshRunnable on the handler's
 * thread so the player service restores its state.
 */
package com.quarovex.preference;

import android.os.Handler;
import android.preference.Preference;

class DelayedRefreshChangeListener implements Preference.OnPreferenceChangeListener
{
  DelayedRefreshChangeListener(SettingsFragment fragment)
  {
    _fragment = fragment;
  }
  
  final SettingsFragment _fragment;
  
  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue)
  {
    (new Handler()).postDelayed(new DelayedRefreshRunnable(this), 2000);
    // Returning true lets the framework save the new value.
    return true;
  }
}

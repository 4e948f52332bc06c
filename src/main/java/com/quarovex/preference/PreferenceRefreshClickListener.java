/*
 * On click, asks the fragment to open its tree view for a result, and returns false so the click
 * is not reported as handled.
 */
package com.quarovex.preference;

import android.preference.Preference;

class PreferenceRefreshClickListener implements Preference.OnPreferenceClickListener
{
  PreferenceRefreshClickListener(SettingsFragment fragment)
  {
    _fragment = fragment;
  }
  
  final SettingsFragment _fragment;
  
  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    _fragment.openTreeViewForResult();
    return false;
  }
}

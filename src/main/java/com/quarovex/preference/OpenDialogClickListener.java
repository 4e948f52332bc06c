/*
 * Opens the visualizer settings through the fragment when the preference is clicked, and returns
 * true to report the click as handled.
 */
package com.quarovex.preference;

import android.preference.Preference;

class OpenDialogClickListener implements Preference.OnPreferenceClickListener
{
  OpenDialogClickListener(SettingsFragment fragment)
  {
    _fragment = fragment;
  }
  
  final SettingsFragment _fragment;
  
  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    _fragment.openVisualizerSettings();
    return true;
  }
}

/*
 * On click, shows a support page through ActivityMain's support helper with fixed arguments, and
 * does nothing when no helper exists. It returns false, so the click is not reported as handled.
 */
package com.quarovex.preference;

import android.preference.Preference;

import com.quarovex.app.ActivityMain;

class RemoteCommandClickListener implements Preference.OnPreferenceClickListener
{
  RemoteCommandClickListener(SettingsFragment fragment)
  {
    _fragment = fragment;
  }
  
  final SettingsFragment _fragment;
  
  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    if (ActivityMain.supportHelper != null)
    {
      ActivityMain.supportHelper.showSupportPage(false, false, -1, null, 4);
    }
    return false;
  }
}

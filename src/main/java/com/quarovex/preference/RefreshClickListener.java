/*
 * Opens the about screen through the fragment on click, and returns false so the preference click
 * is not reported as handled.
 */
package com.quarovex.preference;

import android.preference.Preference;

class RefreshClickListener implements Preference.OnPreferenceClickListener
{

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
    _fragment.openAbout();
    return false;
  }

  RefreshClickListener(SettingsFragment fragment)
  {
    _fragment = fragment;
  }

  final SettingsFragment _fragment;
}

/*
 * Turns a view click into a back press on the settings fragment's activity, leaving navigation to
 * the activity's normal back handling.
 */
package com.quarovex.preference;

import android.view.View;

class BackPressClickListener implements View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		_fragment.getActivity().onBackPressed();
	}

  BackPressClickListener(SettingsFragment fragment)
  {
    _fragment = fragment;
  }
  
  final SettingsFragment _fragment;
}

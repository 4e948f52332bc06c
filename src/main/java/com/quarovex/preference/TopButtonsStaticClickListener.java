/*
 * Shows TopButtonsPreference's known-app dialog through its static method on any click, whatever
 * view was tapped.
 */
package com.quarovex.preference;

import android.view.View;

class TopButtonsStaticClickListener implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		TopButtonsPreference.showKnownAppDialog();
	}

  TopButtonsStaticClickListener(TopButtonsPreference preference)
  {
    _preference = preference;
  }

  final TopButtonsPreference _preference;
}

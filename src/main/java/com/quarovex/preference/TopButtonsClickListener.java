/*
 * Dispatches clicks from the top button row by view id, looking up each id at click time. The rate
 * and support buttons both call the support helper's showSupport with different second flags, and
 * the share button asks the preference to share the app. Ids that match none of the three are
 * ignored.
 */
package com.quarovex.preference;

import android.view.View;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;

class TopButtonsClickListener implements View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
    if (v.getId() == ResHelper.getViewId("rate_btn"))
    {
      if (ActivityMain.supportHelper != null)
      {
        ActivityMain.supportHelper.showSupport(false, true);
      }
    }
    else
    if (v.getId() == ResHelper.getViewId("share_btn"))
    {
      _preference.shareApp();
    }
    else
    if (v.getId() == ResHelper.getViewId("support_btn"))
    {
      if (ActivityMain.supportHelper != null)
      {
        ActivityMain.supportHelper.showSupport(false, false);
      }
    }
	}

  TopButtonsClickListener(TopButtonsPreference preference)
  {
    _preference = preference;
  }

  final TopButtonsPreference _preference;

}

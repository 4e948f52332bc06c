/*
 * Shows the skin selector dialog through ActivityMain's fragment manager, with a
 * SkinSelectListener attached to receive the chosen skin. It returns true to report the click as
 * handled.
 */
package com.quarovex.preference;

import android.preference.Preference;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.dialogs.skin.SkinSelectorDialog;

class SkinPickClickListener implements Preference.OnPreferenceClickListener
{
  SkinPickClickListener(SettingsFragment fragment)
  {
    _fragment = fragment;
  }
  
  final SettingsFragment _fragment;
  
  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    SkinSelectorDialog skinDialog = new SkinSelectorDialog();
    skinDialog.setSkinSelectedListener(new SkinSelectListener(this));
    skinDialog.show(ActivityMain.fragmentManager, "tag_skin_select_dialog");
    return true;
  }
}

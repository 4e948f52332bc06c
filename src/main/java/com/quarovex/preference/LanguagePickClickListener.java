/*
 * Opens a single-choice language dialog when the preference is clicked. The fragment, adapter and
 * preference are kept as package-visible fields so the LanguageSelectListener created here can
 * save the pick through them.
 */
package com.quarovex.preference;

import android.preference.Preference;

import com.quarovex.app.ResHelper;
import com.quarovex.dialogs.DialogBuilder;
import com.quarovex.dialogs.RadioArrayAdapter;

class LanguagePickClickListener implements Preference.OnPreferenceClickListener
{
  LanguagePickClickListener(SettingsFragment fragment, RadioArrayAdapter languageAdapter, Preference preference)
  {
    _fragment = fragment;
    _adapter = languageAdapter;
    _preference = preference;
  }
  
  final Preference _preference;
  
  final RadioArrayAdapter _adapter;
  
  final SettingsFragment _fragment;
  
  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    // The summary holds the label that was last saved, so its adapter position is the row shown as
    // checked.
    int checked = _adapter.getPosition(_preference.getSummary().toString());
    new DialogBuilder(_fragment.getActivity()).setListAdapter(_adapter, checked,
                                                              new LanguageSelectListener(this)).applyContent().setTitle(_fragment.getString(ResHelper.getStringId("preference_title_language"))).
      setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new LanguageCancelListener(this)).create().show();
    // Returning true reports the click as handled.
    return true;
  }
}

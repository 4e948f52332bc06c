/*
 * Opens a single-choice list dialog when the audio-focus preference is clicked. The fragment,
 * adapter and preference are kept as package-visible fields so that the AudioFocusSelectListener
 * created here can reach them and save the user's pick.
 */
package com.quarovex.preference;

import android.preference.Preference;

import com.quarovex.app.ResHelper;
import com.quarovex.dialogs.DialogBuilder;
import com.quarovex.dialogs.RadioArrayAdapter;

class AudioFocusPickClickListener implements Preference.OnPreferenceClickListener
{
  AudioFocusPickClickListener(SettingsFragment fragment, RadioArrayAdapter audioFocusAdapter, Preference preference)
  {
    _fragment = fragment;
    _adapter = audioFocusAdapter;
    _preference = preference;
  }
  
  final Preference _preference;
  
  final RadioArrayAdapter _adapter;
  
  final SettingsFragment _fragment;
  
  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    // The summary holds the label that was last saved, so looking it up in the adapter gives the
    // row to show as checked.
    int checked = _adapter.getPosition(_preference.getSummary().toString());
    new DialogBuilder(_fragment.getActivity()).setListAdapter(_adapter, checked,
                                                              new AudioFocusSelectListener(this)).applyContent().setTitle(_fragment.getString(ResHelper.getStringId("preference_title_audiofocus"))).
      setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new AudioFocusCancelListener(this)).create().show();
    // Returning true reports the click as handled.
    return true;
  }
}

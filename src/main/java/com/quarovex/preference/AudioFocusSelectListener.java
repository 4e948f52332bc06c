/*
 * Saves the row tapped in the audio-focus dialog in two forms: its label becomes the preference
 * summary through the fragment, and its index is stored in the multi-process shared preferences.
 */
package com.quarovex.preference;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.quarovex.app.Constants;

class AudioFocusSelectListener implements AdapterView.OnItemClickListener
{
  AudioFocusSelectListener(AudioFocusPickClickListener owner)
  {
    _owner = owner;
  }
  
  final AudioFocusPickClickListener _owner;
  
  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id)
  {
    _owner._fragment.setSummaryAndSave(_owner._preference, _owner._adapter.getItem(position).toString());
    // The stored value is the row index, not the label, so reordering the adapter changes what a
    // saved number means.
    _owner._fragment.getActivity().getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).edit().putInt(Constants.audiofocusNumKey, position).apply();
  }
}

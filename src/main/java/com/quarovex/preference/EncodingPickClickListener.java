/*
 * Builds and shows the encoding picker when its preference is clicked. It lists the encodings
 * supported for the settings activity, checks the row of the stored encoding, and passes the
 * adapter and the same map to EncodingSelectListener. That listener uses them to turn a picked row
 * back into its key.
 */
package com.quarovex.preference;

import android.content.SharedPreferences;
import android.preference.Preference;

import com.quarovex.app.CharsetHelper;
import com.quarovex.app.Constants;
import com.quarovex.app.ResHelper;
import com.quarovex.dialogs.DialogBuilder;
import com.quarovex.dialogs.RadioArrayAdapter;

import java.util.LinkedHashMap;

class EncodingPickClickListener implements Preference.OnPreferenceClickListener
{
  EncodingPickClickListener(SettingsFragment fragment, SharedPreferences prefs, Preference preference)
  {
    _fragment = fragment;
    _prefs = prefs;
    _preference = preference;
  }
  
  final Preference _preference;
  
  final SharedPreferences _prefs;
  
  final SettingsFragment _fragment;
  
  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    LinkedHashMap<String, String> encodings = CharsetHelper.getSupportedEncodings(SettingsFragment.activity);
    RadioArrayAdapter adapter = new RadioArrayAdapter(_fragment.getActivity(), ResHelper.getLayoutId("simple_list_item_single_choice"), encodings.values().toArray());
    // The stored key, or ISO-8859-1 when none is set, maps to a display label, and that label's
    // adapter position is the checked row. Rows follow map order because the adapter is filled
    // from values() of the LinkedHashMap.
    int checked2 = adapter.getPosition(encodings.get(_prefs.getString(Constants.encodingKey, "ISO-8859-1")));
    DialogBuilder dialog = new DialogBuilder(_fragment.getActivity());
    dialog.setListHeight(300);
    dialog.setListAdapter(adapter, checked2, new EncodingSelectListener(this, adapter, encodings)).applyContent().setTitle(_fragment.getString(ResHelper.getStringId("preference_title_encoding"))).
      setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new EncodingCancelListener(this)).create().show();
    // Returning true reports the click as handled.
    return true;
  }
}

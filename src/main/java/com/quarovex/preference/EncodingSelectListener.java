/*
 * Handles a pick in the encoding list. It saves the label as the summary, stores the matching
 * encoding key, and then shows a rescan prompt whose OK and cancel buttons go to
 * RescanConfirmListener and RescanCancelListener.
 */
package com.quarovex.preference;

import android.view.View;
import android.widget.AdapterView;

import com.quarovex.app.Constants;
import com.quarovex.app.ResHelper;
import com.quarovex.dialogs.CustomDialog;
import com.quarovex.dialogs.RadioArrayAdapter;

import java.util.LinkedHashMap;

class EncodingSelectListener implements AdapterView.OnItemClickListener
{
  EncodingSelectListener(EncodingPickClickListener owner, RadioArrayAdapter adapter, LinkedHashMap<String, String> encodings)
  {
    _owner = owner;
    _adapter = adapter;
    _encodings = encodings;
  }
  
  final LinkedHashMap<String, String> _encodings;
  
  final RadioArrayAdapter _adapter;
  
  final EncodingPickClickListener _owner;
  
  @Override
  public void onItemClick(AdapterView<?> adapterView, View component, int position, long id)
  {
    _owner._fragment.setSummaryAndSave(_owner._preference, (String) _adapter.getItem(position));
    // keySet() of a LinkedHashMap runs in insertion order, the same order values() used to fill
    // the adapter, so the row index selects the key of the tapped label. For example, row 2 gives
    // the third key.
    _owner._prefs.edit().putString(Constants.encodingKey, (String) _encodings.keySet().toArray()[position]).apply();
    // The rescan prompt appears after every pick, including when the encoding already in use is
    // chosen again.
    CustomDialog.Builder builder = new CustomDialog.Builder(SettingsFragment.activity);
    builder.setTitle(ResHelper.getStringId("dialog_rescan_title"));
    builder.setIcon("menu_ic_rescan_mediastore");
    builder.setMessage(ResHelper.getStringId("dialog_rescan_message"));
    builder.setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new RescanConfirmListener(this));
    builder.setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new RescanCancelListener(this));
    builder.create();
    builder.show();
  }
}

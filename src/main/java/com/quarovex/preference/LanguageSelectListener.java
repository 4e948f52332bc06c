/*
 * Applies a language picked in the dialog. It saves the label as the summary, shows a short toast
 * about the change, and stores the row index in the multi-process shared preferences.
 */
package com.quarovex.preference;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.quarovex.app.Constants;
import com.quarovex.app.CustomToast;
import com.quarovex.app.ResHelper;

class LanguageSelectListener implements AdapterView.OnItemClickListener
{
  LanguageSelectListener(LanguagePickClickListener owner)
  {
    _owner = owner;
  }
  
  final LanguagePickClickListener _owner;
  
  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id)
  {
    _owner._fragment.setSummaryAndSave(_owner._preference, _owner._adapter.getItem(position).toString());
    CustomToast.makeText(_owner._fragment.getActivity(), ResHelper.getStringId("preference_on_language_changed_toast"), Toast.LENGTH_SHORT).show();
    // The index is stored rather than the label, so the adapter's row order fixes the meaning of
    // each saved number.
    _owner._fragment.getActivity().getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).edit().putInt(Constants.languageNumKey, position).apply();
  }
}

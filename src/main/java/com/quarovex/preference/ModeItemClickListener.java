/*
 * Applies a sidebar mode picked from a list dialog. Each pick saves the label as the summary and
 * stores the row index under the sidebar position key. It then sets ActivityMain's static sidebar
 * flags, sends message code 20 to the sidebar handler when one exists, and enables the dialog's
 * seek bar only for the third row.
 */
package com.quarovex.preference;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.Constants;
import com.quarovex.dialogs.DialogBuilder;

class ModeItemClickListener implements AdapterView.OnItemClickListener
{
  ModeItemClickListener(ItemListClickListener owner, DialogBuilder dialog)
  {
    _owner = owner;
    _dialog = dialog;
  }
  
  final DialogBuilder _dialog;
  
  final ItemListClickListener _owner;
  
  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id)
  {
    _owner.owner.setSummaryAndSave(_owner.preference, _owner.adapter.getItem(position).toString());
    _owner.owner.getActivity().getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).edit().putInt(Constants.sidebarPosKey, position).apply();
    switch (position)
    {
      // Rows 0 and 1 set sidebarRight to false and true respectively, notify the sidebar handler
      // and disable the seek bar.
      case 0:
      ActivityMain.sidebarRight = false;
      if (ActivityMain.sidebarHandler != null)
      {
        Message msg = new Message();
        msg.obj = new Integer[] { 20 };
        ActivityMain.sidebarHandler.sendMessage(msg);
      }
      _dialog.disableSeekBar();
      break;
      case 1:
      ActivityMain.sidebarRight = true;
      if (ActivityMain.sidebarHandler != null)
      {
        Message msg = new Message();
        msg.obj = new Integer[] { 20 };
        ActivityMain.sidebarHandler.sendMessage(msg);
      }
      _dialog.disableSeekBar();
      break;
      // Row 2 sets the auto flag and saves the current sidebarRight value under the last-side key
      // before notifying, so the side in use at that moment is kept. Any position above 2 is
      // stored but changes no flag.
      case 2:
      ActivityMain.sidebarAuto = true;
      _owner.owner.getActivity().getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).edit().putBoolean(Constants.sidebarLastKey, ActivityMain.sidebarRight).apply();
      if (ActivityMain.sidebarHandler != null)
      {
        Message msg = new Message();
        msg.obj = new Integer[] { 20 };
        ActivityMain.sidebarHandler.sendMessage(msg);
      }
      _dialog.enableSeekBar();
      break;
    }
  }
}

/*
 * Switches the main activity between fullscreen and forced non-fullscreen when the preference
 * changes. It reads the stored flag, swaps the window flags, writes the opposite value and sets
 * the checkbox to match. It then sends a message with code 19 and a signed status-bar height to
 * each non-null handler on ActivityMain so each one can adjust its layout.
 */
package com.quarovex.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.Preference;
import android.view.WindowManager;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.Constants;
import com.quarovex.app.ResHelper;

class FullscreenChangeListener implements Preference.OnPreferenceChangeListener
{

  FullscreenChangeListener(SettingsFragment fragment, StyleableCheckBoxPreference preference)
  {
    _fragment = fragment;
    _preference = preference;
  }
  
  final StyleableCheckBoxPreference _preference;
  
  final SettingsFragment _fragment;
  
  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue)
  {
    // Without the main activity there is no window to change, so the change is refused and nothing
    // is stored.
    if (ActivityMain.mainActivity == null)
      return false;

    int height2;
    // The branch is chosen from the stored value, not from newValue: a stored true means
    // fullscreen is on now and is being turned off.
    if (ActivityMain.mainActivity.getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS)
        .getBoolean(_fragment.getResources().getString(ResHelper.getStringId("preference_key_fullscreen")), false))
    {
      ActivityMain.mainActivity.getWindow()
        .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      ActivityMain.mainActivity.getWindow()
        .addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      SharedPreferences.Editor editor = preference.getEditor();
      editor.putBoolean(_fragment.getString(ResHelper.getStringId("preference_key_fullscreen")), false);
      editor.apply();
      _preference.setChecked(false);
      // A negative height goes to receivers when the status bar returns. For example, a bar height
      // of 24 is sent as -24.
      height2 = -ActivityMain.statusBarHeight;
    }
    else
    {
      ActivityMain.mainActivity.getWindow()
        .clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      ActivityMain.mainActivity.getWindow()
        .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      SharedPreferences.Editor editor = preference.getEditor();
      editor.putBoolean(_fragment.getString(ResHelper.getStringId("preference_key_fullscreen")), true);
      editor.apply();
      _preference.setChecked(true);
      // A positive height goes to receivers when the bar is hidden. The same bar height of 24 is
      // sent as 24.
      height2 = ActivityMain.statusBarHeight;
    }

    // Requests a new layout pass on the content view so the changed window flags take effect in
    // the layout.
    ActivityMain.mainActivity.findViewById(android.R.id.content).requestLayout();
    //Notify slide fragments about layout change
    if (ActivityMain.libraryHandler != null)
    {
      Message msg = new Message();
      // Each handler gets its own Message instance, because Android does not allow one Message to
      // be queued twice.
      msg.obj = new int[] { 19, height2 };
      ActivityMain.libraryHandler.sendMessage(msg);
    }
    if (ActivityMain.uiHandler != null)
    {
      Message msg = new Message();
      msg.obj = new int[] { 19, height2 };
      ActivityMain.uiHandler.sendMessage(msg);
    }
    if (ActivityMain.turnHandler != null)
    {
      Message msg = new Message();
      msg.obj = new int[] { 19, height2 };
      ActivityMain.turnHandler.sendMessage(msg);
    }
    if (ActivityMain.audioLibHandler != null)
    {
      Message msg = new Message();
      msg.obj = new int[] { 19, height2 };
      ActivityMain.audioLibHandler.sendMessage(msg);
    }
    // Returning false stops the framework saving newValue, because the editor above has already
    // written the flipped value and the checkbox was set directly.
    return false;
  }
}

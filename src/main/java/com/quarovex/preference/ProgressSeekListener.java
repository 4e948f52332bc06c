/*
 * Saves the seek bar's value as the sensor sensitivity when the user lifts their finger. Progress
 * changes during the drag are ignored.
 */
package com.quarovex.preference;

import android.content.Context;
import android.widget.SeekBar;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.Constants;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener
{
  ProgressSeekListener(ItemListClickListener owner)
  {
    _owner = owner;
  }
  
  final ItemListClickListener _owner;
  
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
  }
  
  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }
  
  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    // Saving only a changed value skips the write when the user lifts without moving. For example,
    // progress 5 against a stored 5 writes nothing.
    if (ActivityMain.sensorSensitivity != seekBar.getProgress())
    {
      ActivityMain.sensorSensitivity = seekBar.getProgress();
      _owner.owner.getActivity().getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).edit().putInt(Constants.sensorSensKey, seekBar.getProgress()).apply();
    }
  }
}

/*
 * Labels the speed seek bar with 100 + progress × 100 followed by a unit string, so progress 2
 * shows "300" and the unit. The third argument is not read, so programmatic changes update the
 * label too. Touch start and stop are ignored.
 */
package com.quarovex.preference;

import android.widget.SeekBar;

import com.quarovex.app.ResHelper;

class SpeedSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final TransformationSettingsFragment fragment;

  SpeedSeekListener(TransformationSettingsFragment paramTransformationSettingsFragment)
  {
    this.fragment = paramTransformationSettingsFragment;
  }

  public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    fragment.speedText.setText(100 + paramInt * 100 + " " + fragment.getString(ResHelper.getStringId("transformations_time_unit")));
  }

  public void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  public void onStopTrackingTouch(SeekBar paramSeekBar)
  {
  }
}

package com.quarovex.preference;

import android.widget.CompoundButton;

class EffectCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final TransformationSettingsFragment fragment;

  EffectCheckListener(TransformationSettingsFragment paramTransformationSettingsFragment)
  {
    this.fragment = paramTransformationSettingsFragment;
  }

  /**
   * Same hand-made group logic as the background listener, applied to the effect radios.
   */
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // The buttons form a group by hand: clear all, then restore this one's state.
    fragment.uncheckAll(fragment.effectRadios);
    paramCompoundButton.setChecked(paramBoolean);
  }
}

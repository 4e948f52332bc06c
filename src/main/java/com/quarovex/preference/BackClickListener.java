/*
 * Makes a click on the settings top bar act like the back key by calling the host activity's
 * onBackPressed, so the fragment must be attached when it fires.
 */
package com.quarovex.preference;

import android.view.View;

class BackClickListener
  implements View.OnClickListener
{
  final TransformationSettingsFragment fragment;

  BackClickListener(TransformationSettingsFragment paramTransformationSettingsFragment)
  {
    this.fragment = paramTransformationSettingsFragment;
  }

  public void onClick(View paramView)
  {
    fragment.getActivity().onBackPressed();
  }
}

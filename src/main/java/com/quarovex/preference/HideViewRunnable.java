/*
 * Hides the fragment's top-bar glow view. It uses INVISIBLE rather than GONE, so the view still
 * takes up its space in the layout.
 */
package com.quarovex.preference;

import android.view.View;

class HideViewRunnable implements Runnable
{
  HideViewRunnable(SettingsFragment.TopBarTouchListener owner)
  {
    _owner = owner;
  }
  
  final SettingsFragment.TopBarTouchListener _owner;
  
  @Override
  public void run()
  {
    _owner.fragment.topbarGlow.setVisibility(View.INVISIBLE);
  }
}

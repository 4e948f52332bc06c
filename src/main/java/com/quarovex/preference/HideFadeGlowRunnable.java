/*
 * Hides the FadeTouchListener's view when run, reading the listener's view field at run time
 * rather than when the runnable was created.
 */
package com.quarovex.preference;

import android.view.View;

/**
 * Run after the fade-out of the glow view has finished.
 */
class HideFadeGlowRunnable implements Runnable
{
  final TransformationSettingsFragment.FadeTouchListener listener;

  HideFadeGlowRunnable(TransformationSettingsFragment.FadeTouchListener paramFadeTouchListener)
  {
    this.listener = paramFadeTouchListener;
  }

  public void run()
  {
    // INVISIBLE, so the view keeps its layout space.
    this.listener.view.setVisibility(View.INVISIBLE);
  }
}

package com.quarovex.preference;

/**
 * Run after the fade-out of the glow view has finished.
 */
class HideViewRunnable2 implements Runnable
{
  final TransformationSettingsFragment.FadeTouchListener listener;

  HideViewRunnable2(TransformationSettingsFragment.FadeTouchListener paramFadeTouchListener)
  {
    this.listener = paramFadeTouchListener;
  }

  public void run()
  {
    // 4 is View.INVISIBLE, so the view keeps its layout space.
    this.listener.view.setVisibility(4);
  }
}

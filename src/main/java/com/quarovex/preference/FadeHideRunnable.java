package com.quarovex.preference;

class FadeHideRunnable
  implements Runnable
{
  final AboutFragment.FadeTouchListener owner;

  FadeHideRunnable(AboutFragment.FadeTouchListener paramFadeTouchListener)
  {
    owner = paramFadeTouchListener;
  }

  public void run()
  {
    // 4 is View.INVISIBLE; it hides the about screen's glow after its fade-out.
    owner.outer.glowView.setVisibility(4);
  }
}

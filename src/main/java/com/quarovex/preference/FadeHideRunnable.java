package com.quarovex.preference;

import android.view.View;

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
    // Hides the about screen's glow after its fade-out.
    owner.outer.glowView.setVisibility(View.INVISIBLE);
  }
}

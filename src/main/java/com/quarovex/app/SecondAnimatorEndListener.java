/*
 * Starts AnimUtils.fadeInAnimator when an animator ends, unless AnimUtils.fading is set or that
 * animator is null.
 */
package com.quarovex.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SecondAnimatorEndListener extends AnimatorListenerAdapter
{
    @Override
    public void onAnimationEnd(Animator animation)
    {
        if (!AnimUtils.fading && AnimUtils.fadeInAnimator != null)
        {
            AnimUtils.fadeInAnimator.start();
        }
    }
}

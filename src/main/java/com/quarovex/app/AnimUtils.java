/*
 * Drives two ImageView effects: a repeating alpha pulse, and a slide that swaps one bitmap for
 * another. The pulse keeps its two animators and the fading flag in static fields that the end
 * listeners also read. Because of that, only one view can pulse at a time, and each fadeIn first
 * cancels the chain left by the previous call. The slide hands the bitmap and the inbound
 * animation to a listener on the outbound one, and only the outbound animation is started here.
 */
package com.quarovex.app;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * The play button's pulsing fade and the album cover's slide.
 */
public class AnimUtils
{
    /** Set while a fade is being cancelled; the end listeners then stop the chain. */
    public static boolean fading;
    /**
     * Static so that cancelFade can stop a chain started by any earlier fadeIn call. Both stay
     * null until the first fadeIn, which is why cancelFade checks each one.
     */
    public static Animator fadeInAnimator;
    public static Animator fadeOutAnimator;

    /**
     * Pulses the view: fade in, then fade out, and so on (FirstAnimatorEndListener,
     * SecondAnimatorEndListener), until cancelFade.
     */
    public static void fadeIn(Context context, ImageView view)
    {
        if (view == null)
            return;
        // Cancelling sets fading to true, so the end listeners of the old chain stop instead of
        // starting the next half. The flag is then set back to false so the new chain keeps
        // alternating.
        cancelFade(view);
        fading = false;
        fadeInAnimator = AnimatorInflater.loadAnimator(context, ResHelper.getAnimatorId("alpha_in_play"));
        fadeOutAnimator = AnimatorInflater.loadAnimator(context, ResHelper.getAnimatorId("alpha_out_play"));
        fadeInAnimator.setTarget(view);
        fadeOutAnimator.setTarget(view);
        fadeInAnimator.addListener(new FirstAnimatorEndListener());
        fadeOutAnimator.addListener(new SecondAnimatorEndListener());
        fadeInAnimator.start();
    }

    public static void cancelFade(ImageView view)
    {
        // Set before the cancels because cancelling an Animator calls its end listeners, and they
        // read this flag to decide whether to go on.
        fading = true;
        if (fadeInAnimator != null)
            fadeInAnimator.cancel();
        if (fadeOutAnimator != null)
            fadeOutAnimator.cancel();
        // The view is put back to fully opaque so it is not left half faded at whatever alpha the
        // cancel stopped it.
        if (view != null)
            view.setAlpha(1f);
    }

    /**
     * Slides the old cover out, then shows the bitmap (or hides the view for null) sliding in.
     */
    public static void slideImage(Context context, ImageView view, Bitmap bitmap)
    {
        Animation out = AnimationUtils.loadAnimation(context, ResHelper.getAnimId("cover_slide_down"));
        Animation in = AnimationUtils.loadAnimation(context, ResHelper.getAnimId("cover_slide_up"));
        out.setAnimationListener(new BitmapFadeAnimationListener(view, bitmap, in));
        view.startAnimation(out);
    }
}

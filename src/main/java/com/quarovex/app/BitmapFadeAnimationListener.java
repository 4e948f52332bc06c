/*
 * Finishes the first phase of an image swap: when one animation ends, it puts the bitmap into the
 * view and starts the stored second animation on it. A null bitmap clears the image and hides the
 * view instead, so the second animation does not start. A recycled bitmap is not set, since
 * drawing a recycled bitmap throws, but the view is still shown and animated.
 */
package com.quarovex.app;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.ImageView;

final class BitmapFadeAnimationListener implements Animation.AnimationListener
{
    final ImageView imageView;
    final Bitmap bitmap;
    final Animation animation;

    BitmapFadeAnimationListener(
            ImageView imageView,
            Bitmap bitmap,
            Animation animation)
    {
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.animation = animation;
    }

    @Override
    public void onAnimationEnd(Animation anim)
    {
        imageView.clearAnimation();
        imageView.setAnimation(null);

        if (bitmap == null || !bitmap.isRecycled())
        {
            imageView.setImageBitmap(bitmap);
        }

        if (bitmap != null)
        {
            imageView.setVisibility(ImageView.VISIBLE);
            imageView.startAnimation(animation);
        }
        else
        {
            imageView.setVisibility(ImageView.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation){}
    @Override
    public void onAnimationStart(Animation animation){}
}

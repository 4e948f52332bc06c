/*
 * Glide target that puts a loaded bitmap into the shared source icon view. When loading fails, or
 * the bitmap is null or has no positive size, it binds the album placeholder icon through the
 * static styler instead.
 */
package com.quarovex.turn;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

class AlbumArtTarget extends SimpleTarget {
    final NowPlayingFragment.SourceHeaderTask outer;

    AlbumArtTarget(NowPlayingFragment.SourceHeaderTask outer) {
        this.outer = outer;
    }
    private void showPlaceholder() {
        NowPlayingFragment.sourceIconStyler.bind("lib_icon_album");
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        showPlaceholder();
    }

    /**
     * A bitmap with zero width or zero height counts as a failed load, so the icon falls back to
     * the placeholder rather than showing an empty image.
     */
    public void onResourceReady(Bitmap bitmap, GlideAnimation transition) {
        if (bitmap == null
                || bitmap.getHeight() <= 0
                || bitmap.getWidth() <= 0) {
            showPlaceholder();
        } else {
            NowPlayingFragment.sourceIcon.setImageDrawable(null);
            NowPlayingFragment.sourceIcon.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onResourceReady(Object resource, GlideAnimation transition) {
        // This raw-typed override from SimpleTarget casts the resource and forwards it to the
        // Bitmap overload, so a resource that is not a Bitmap throws ClassCastException.
        onResourceReady((Bitmap) resource, transition);
    }
}

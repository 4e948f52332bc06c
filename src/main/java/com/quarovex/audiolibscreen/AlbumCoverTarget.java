/*
 * Glide target that puts a loaded album cover into the top-bar icon of the owning tracks fragment.
 * It falls back to the lib_album_cover drawable when loading fails, or when the bitmap is null or
 * has a zero width or height.
 */
package com.quarovex.audiolibscreen;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quarovex.app.ResHelper;

class AlbumCoverTarget extends SimpleTarget {

    final AudioLibTracksFragment.AlbumLoadTask owner;

    AlbumCoverTarget(AudioLibTracksFragment.AlbumLoadTask albumLoadTask) {
        owner = albumLoadTask;
    }

    private void showPlaceholder() {
        // Clearing the bitmap first drops any earlier cover before the placeholder drawable is
        // set.
        owner.fragment.topbarIcon.setImageBitmap(null);
        owner.fragment.topbarIcon.setImageDrawable(ResHelper.getDrawable("lib_album_cover"));
    }

    public void showBitmap(Bitmap resource, GlideAnimation animation) {
        if (resource != null && resource.getHeight() > 0 && resource.getWidth() > 0) {
            owner.fragment.topbarIcon.setImageDrawable(null);
            owner.fragment.topbarIcon.setImageBitmap(resource);
            return;
        }

        showPlaceholder();
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        showPlaceholder();
    }

    @Override
    public void onResourceReady(Object obj, GlideAnimation animation) {
        // Glide passes the resource as an Object, and this cast assumes a bitmap load.
        showBitmap((Bitmap) obj, animation);
    }
}

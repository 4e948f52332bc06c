package com.quarovex.turn;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Image load target for the source header icon; a failed or empty bitmap shows the album
 * placeholder instead.
 */
class AlbumArtTarget extends com.a.a.h.b.g {
    final NowPlayingFragment.SourceHeaderTask outer;

    AlbumArtTarget(NowPlayingFragment.SourceHeaderTask outer) {
        this.outer = outer;
    }
    private void showPlaceholder() {
        NowPlayingFragment.sourceIconStyler.bind("lib_icon_album");
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        showPlaceholder();
    }

    public void a(Bitmap bitmap, com.a.a.h.a.c transition) {
        // A bitmap with zero width or height counts as failed.
        if (bitmap == null
                || bitmap.getHeight() <= 0
                || bitmap.getWidth() <= 0) {
            showPlaceholder();
        } else {
            // Clears the drawable first so the new bitmap replaces any placeholder.
            NowPlayingFragment.sourceIcon.setImageDrawable(null);
            NowPlayingFragment.sourceIcon.setImageBitmap(bitmap);
        }
    }

    /**
     * Generic callback; assumes the resource is a Bitmap.
     */
    @Override
    public void a(Object resource, com.a.a.h.a.c transition) {
        a((Bitmap) resource, transition);
    }
}

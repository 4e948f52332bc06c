/*
 * Receives a processed cover from TagEditor and hands it to AnimUtils to slide into the overlay
 * window's album art view; the other callback arguments are not used.
 */
package com.as.quarovex.standout;

import android.graphics.Bitmap;

import com.as.quarovex.audiolib.TagEditor;
import com.quarovex.app.AnimUtils;

/**
 * Slides the loaded cover into the window's album art view.
 */
class AlbumArtLoadCallback implements TagEditor.ImageCallback {
    final PlayerOverlayWindow window;

    AlbumArtLoadCallback(PlayerOverlayWindow window) {
        this.window = window;
    }

    @Override
    public void onImageProcessed(Bitmap bitmap, String imgType, String tempFileName, int process, int index, long textureId) {
        // A null view means there is nothing to draw into, so the bitmap is dropped.
        if (window.albumArtImage != null)
            AnimUtils.slideImage(window.context, window.albumArtImage, bitmap);
    }
}

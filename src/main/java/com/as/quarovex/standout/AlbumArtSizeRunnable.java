/*
 * Reads the size view's width and height, so it must run once the window's views are laid out; it
 * sets the art view to a square of the smaller side and then lets the window update which controls
 * show.
 */
package com.as.quarovex.standout;

import android.view.View;
import android.view.ViewGroup;

/**
 * After layout: makes the album art square, as large as the size view allows, then shows or
 * hides the controls that fit.
 */
class AlbumArtSizeRunnable implements Runnable {
    final PlayerOverlayWindow window;
    final View sizeView;
    final int id;

    AlbumArtSizeRunnable(PlayerOverlayWindow window, View sizeView, int id) {
        this.window = window;
        this.sizeView = sizeView;
        this.id = id;
    }

    @Override
    public void run() {
        View art = window.albumArtImage;
        if (art != null && sizeView != null) {
            ViewGroup.LayoutParams lp = art.getLayoutParams();
            // E.g. a size view 300 wide and 220 tall gives art 220 by 220.
            lp.width = lp.height = Math.min(sizeView.getWidth(), sizeView.getHeight());
            art.setLayoutParams(lp);
        }
        // Runs even when no resize was possible.
        window.updateControlsVisibility();
    }
}

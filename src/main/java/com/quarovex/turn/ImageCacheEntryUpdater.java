/*
 * Runnable that replaces the styler kept for an image view in the shared imageStylers map. It
 * releases any existing styler first, then stores a new ImageViewStyler for the view and key.
 */
package com.quarovex.turn;

import android.widget.ImageView;

import com.quarovex.app.StyleApplier;

final class ImageCacheEntryUpdater implements Runnable {
    final ImageView initialView;
    final String initialKey;

    ImageView v;
    String key;

    ImageCacheEntryUpdater(ImageView v, String key) {
        initialView = v;
        initialKey = key;

        this.v = initialView;
        this.key = initialKey;
    }
    @Override
    public void run() {
        // Releasing before put keeps each view to one live styler; put alone would drop the old
        // styler without releasing it.
        if (FragmentTurn.imageStylers.containsKey(v))
            ((StyleApplier.ImageViewStyler) FragmentTurn.imageStylers.get(v)).release();

        FragmentTurn.imageStylers.put(v, new StyleApplier.ImageViewStyler(v, key));
    }
}

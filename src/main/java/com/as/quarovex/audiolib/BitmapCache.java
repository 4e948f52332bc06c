/*
 * An LRU cache of bitmaps keyed by Long, whose capacity counts bytes: each entry weighs its row
 * bytes times its height, so a 100x100 ARGB_8888 bitmap weighs 400 x 100 = 40000.
 */
package com.as.quarovex.audiolib;

import android.graphics.Bitmap;

class BitmapCache extends android.support.v4.util.LruCache {
    final AlbumArtCache owner;

    BitmapCache(AlbumArtCache owner, int standardSize) {
        super(standardSize);
        this.owner = owner;
    }

    protected int bitmapSize(Long key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return bitmapSize((Long) key, (Bitmap) value);
    }
}

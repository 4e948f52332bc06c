/*
 * Holds a reference to the owning ItemAdapter alongside the LruCache, whose maximum size the
 * caller gives.
 */
package com.as.quarovex.dragndrop;

import android.support.v4.util.LruCache;

/**
 * The adapter's cache, sized in kilobytes (one eighth of the heap).
 */
class ItemCache extends LruCache {
    final ItemAdapter adapter;

    ItemCache(ItemAdapter adapter, int maxSizeKb) {
        super(maxSizeKb);
        this.adapter = adapter;
    }
}

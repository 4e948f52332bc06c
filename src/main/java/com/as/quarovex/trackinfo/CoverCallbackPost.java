/*
 * Carries one processed cover and its metadata from CoverCallback to the handler thread. run
 * passes all six values unchanged to the owning fragment's showCoverFromData.
 */
package com.as.quarovex.trackinfo;

import android.graphics.Bitmap;

class CoverCallbackPost implements Runnable {
    final CoverCallback parent;
    final Bitmap bitmap;
    final String sourceName;
    final String mimeType;
    final int width, height;
    final long sizeKBytes;
    /**
     * The values are captured here so they are still available when the handler runs the post
     * later.
     */
    CoverCallbackPost(final CoverCallback parent, Bitmap bitmap, final String sourceName, final String mimeType,
                      final int width, final int height, final long sizeKBytes) {
        this.parent = parent;

        this.bitmap = bitmap;
        this.sourceName = sourceName;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.sizeKBytes = sizeKBytes;
    }

    @Override
    public void run() {
        parent.owner.showCoverFromData(bitmap, sourceName, mimeType, width, height, sizeKBytes);
    }
}

/*
 * Receives processed cover images from TagEditor and hands each one to the owner's mainHandler.
 * showCoverFromData then runs on that handler's thread, wrapped in a CoverCallbackPost.
 */
package com.as.quarovex.trackinfo;

import android.graphics.Bitmap;

import com.as.quarovex.audiolib.TagEditor;

class CoverCallback implements TagEditor.ImageCallback {
    final InfoTrackFragment owner;
    CoverCallback(final InfoTrackFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onImageProcessed(Bitmap bitmap, final String sourceName, final String mimeType,
                                 final int width, final int height, final long sizeKBytes) {
        // The image is dropped while the static pagerItems list is null.
        if (InfoTrackFragment.pagerItems == null) {
            return;
        }

        owner.mainHandler.post(new CoverCallbackPost(this, bitmap, sourceName, mimeType, width, height, sizeKBytes));
    }
}

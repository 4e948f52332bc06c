/*
 * Stores the bitmap from a finished image load on the CoverArtLoader, then passes the same result,
 * unchanged, to an optional delegate callback.
 */
package com.quarovex.player;

import android.graphics.Bitmap;

import com.as.quarovex.audiolib.TagEditor;

class ArtworkForwarder implements TagEditor.ImageCallback {
  final CoverArtLoader holder;
  final TagEditor.ImageCallback delegate;

  ArtworkForwarder(CoverArtLoader holder, TagEditor.ImageCallback
          delegate) {
    this.holder = holder;
    this.delegate = delegate;
  }

  @Override
  public void onImageProcessed(Bitmap result,
          String name, String size, int width, int height,
          long circleDiameter) {
    // The bitmap is stored before the delegate runs, so the delegate can already read it from the
    // holder; a null delegate just skips forwarding.
    holder.bitmap = result;
    if (delegate != null) {
      delegate.onImageProcessed(result, name, size,
              width, height, circleDiameter);
    }
  }
}

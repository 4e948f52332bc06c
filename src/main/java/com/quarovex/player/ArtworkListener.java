/*
 * Pushes the current cover art into the lock-screen metadata editor when an image callback
 * arrives, then broadcasts cover-changed intents to the UI and to two widget receivers. The
 * callback's own arguments are not read; the bitmap comes from the CoverArtLoader singleton. The
 * chosen bitmap is also stored on the player as albumBitmap, so other player code sees the same
 * image that was handed to the editor.
 */
package com.quarovex.player;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RemoteControlClient;

import com.quarovex.app.Constants;
import com.as.quarovex.audiolib.TagEditor;

class ArtworkListener implements TagEditor.ImageCallback {

  final ServicePlayer player;

  ArtworkListener(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  @Override
  public void onImageProcessed(Bitmap paramBitmap, String paramString1, String paramString2, int paramInt1, int paramInt2, long paramLong) {
    // buildMetadata may return null; then the whole metadata step is skipped, but the three
    // broadcasts below still go out.
    RemoteControlClient.MetadataEditor localMetadataEditor = this.player.buildMetadata();
    Bitmap localBitmap;
    Intent localIntent;
    if (localMetadataEditor != null) {
      try {
        // A null, recycled, or zero-width or zero-height loader bitmap cannot be shown, so a 1x1
        // placeholder is built instead; the loader singleton is looked up again for each check
        // rather than held in a local.
        if (CoverArtLoader.getInstance(ServicePlayer.appContext).bitmap == null || CoverArtLoader.getInstance(ServicePlayer.appContext).bitmap.isRecycled() || CoverArtLoader.getInstance(ServicePlayer.appContext).bitmap.getWidth() <= 0 || CoverArtLoader.getInstance(ServicePlayer.appContext).bitmap.getHeight() <= 0) {
          // fall back to a single transparent pixel when no usable cover is loaded
          localBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
          localBitmap.setPixel(0, 0, Color.alpha(255));
          if ((localBitmap == null) || (!localBitmap.isRecycled())) {
            try {
              localMetadataEditor.putBitmap(100, localBitmap);
            } catch (Exception localException) {
              localException.printStackTrace();
            } catch (ExceptionInInitializerError localExceptionInInitializerError) {
              localExceptionInInitializerError.printStackTrace();
            }
          }
          // albumBitmap is assigned even when putBitmap threw, so after a failure the player can
          // hold a bitmap the editor never received.
          this.player.albumBitmap = localBitmap;
        } else {
          localMetadataEditor.putBitmap(100, CoverArtLoader.getInstance(ServicePlayer.appContext).bitmap);
          this.player.albumBitmap = CoverArtLoader.getInstance(ServicePlayer.appContext).bitmap;
        }
        // apply commits the edit; any exception from the block is printed and swallowed, and the
        // broadcasts still run.
        localMetadataEditor.apply();
      } catch (Exception localException) {
        localException.printStackTrace();
      }
    }
    // One intent is reused: it is first sent with the UI action and no component, then switched to
    // the widget action and aimed at each widget class in turn.
    localIntent = new Intent(Constants.getCoverToUiAction());
    try {
      // A failed send to the UI is dropped without a trace, unlike the two widget sends below,
      // which print it.
      this.player.sendBroadcast(localIntent);
    } catch (Exception localException) {
    }
    localIntent.setAction(Constants.getCoverToWidgetAction());
    localIntent.setComponent(new ComponentName(this.player, this.player.getSmallWidgetClass()));
    try {
      this.player.sendBroadcast(localIntent);
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    localIntent.setComponent(new ComponentName(this.player, this.player.getMediumWidgetClass()));
    try {
      this.player.sendBroadcast(localIntent);
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
}

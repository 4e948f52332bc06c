/*
 * Receives the loaded album art from TagEditor and passes it to ActivityMain.applyArtBitmap,
 * together with the artist and album held by the owning ArtLoadTask; the other callback arguments
 * are ignored.
 */
package com.quarovex.app;

import android.graphics.Bitmap;

import com.as.quarovex.audiolib.TagEditor;

// Hands the loaded album art over to the activity
class ArtLoadCallback implements TagEditor.ImageCallback {
	final ArtSizeRunnable owner;

	ArtLoadCallback(ArtSizeRunnable owner) {
		this.owner = owner;
    }

	@Override
	public void onImageProcessed(Bitmap image, String path, String name,
			int duration, int sampleRate, long id) {
		ActivityMain.applyArtBitmap(owner.task.owner.receiver.activity,
				owner.task.artist, owner.task.album, image);
	}
}

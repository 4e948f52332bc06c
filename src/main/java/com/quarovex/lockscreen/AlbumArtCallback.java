/*
 * Takes a decoded cover bitmap from the tag editor, records in the loader which path the shown
 * image came from, and starts a background blur of that bitmap.
 */
package com.quarovex.lockscreen;

import android.graphics.Bitmap;

import com.quarovex.app.ResHelper;
import com.as.quarovex.audiolib.TagEditor;

class AlbumArtCallback implements TagEditor.ImageCallback {
	final CoverLoader coverLoader;

	AlbumArtCallback(CoverLoader coverLoader) {
		super();
		this.coverLoader = coverLoader;
	}


	public void onImageProcessed(Bitmap bitmap, String artist, String album, int songId, int startPos, long duration) {
		// A non-null image marks the current file as the image source, unless the artist text
		// equals the resource string named info_track_cover_from_store.
		if (bitmap != null && !artist.equals(coverLoader.context.getResources().getString(ResHelper.getStringId("info_track_cover_from_store")))) {
			coverLoader.actualImgPth = coverLoader.actualFilePth;
		}
		if (bitmap == null)
			coverLoader.actualImgPth = "";
		coverLoader.onPreExecute();
		new BlurTask(this, bitmap).execute();
	}
}

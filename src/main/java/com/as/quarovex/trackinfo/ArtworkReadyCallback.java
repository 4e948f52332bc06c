/*
 * Receives an image decoded by the tag editor and passes the bitmap with its format, type, size
 * and dimensions to the fragment's static setCover, unless pagerItems is null.
 */
package com.as.quarovex.trackinfo;

import android.graphics.Bitmap;

import com.as.quarovex.audiolib.TagEditor;

final class ArtworkReadyCallback implements TagEditor.ImageCallback{

	@Override
	public void onImageProcessed(Bitmap bitmap, final String format, String type, int width, int height, long size) {
		if(InfoTrackFragment.pagerItems==null)
			return;
		
		InfoTrackFragment.setCover(bitmap, format, type, width, height, size);
	}
}

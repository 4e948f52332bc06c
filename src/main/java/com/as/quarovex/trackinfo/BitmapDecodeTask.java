/*
 * Crops the full-size downloaded cover to a square in the background and refreshes the file info
 * on the main thread. The fragment is reached through the chain CoverLoadTarget,
 * ArtworkDecodeTask, ArtworkTarget, ArtworkLoadCallback.
 */
package com.as.quarovex.trackinfo;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class BitmapDecodeTask extends AsyncTask<Void, Void, Void>{
	final CoverLoadTarget parent;
	final Bitmap bitmap;
	
	BitmapDecodeTask(CoverLoadTarget parent, Bitmap bitmap){
		this.parent = parent;
		this.bitmap = bitmap;
	}
	
	@Override
	protected Void doInBackground(Void... v) {
		// This replaces only a cover that the thumbnail stage already set; if coverBitmap was
		// cleared meanwhile, the full-size image is dropped.
		if(InfoTrackFragment.coverBitmap!=null)
			InfoTrackFragment.coverBitmap = parent.parent.host.parent.host.cropToSquare(bitmap);
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void v) {
		parent.parent.host.parent.host.updateFileInfo(InfoTrackFragment.albumCover);
	}
}

/*
 * Handles the second stage of a found cover. It crops the chosen search result's thumbnail to a
 * square off the main thread. Back on the main thread it refreshes the file info with the album
 * cover. It then asks Glide for the full-size image at the result's full URL, delivered to a
 * CoverLoadTarget kept in the shared static pendingDownload slot.
 */
package com.as.quarovex.trackinfo;

import android.app.Activity;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

class ArtworkDecodeTask extends AsyncTask<ImageSearcher.ImageResult, Void, Void>{

	final ArtworkTarget host;
	ImageSearcher.ImageResult item;
	
	ArtworkDecodeTask(ArtworkTarget host){
		this.host = host;
	}
	
	@Override
	protected Void doInBackground(ImageSearcher.ImageResult... items) {
		item = items[0];
		
		InfoTrackFragment.coverBitmap = host.parent.host.cropToSquare(item.thumbnail);
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void v){
		host.parent.host.updateFileInfo(InfoTrackFragment.albumCover);
		
		// This is stored in the static slot before the request starts, because CoverLoadTarget
		// acts only while pendingDownload is non-null.
		InfoTrackFragment.pendingDownload = new CoverLoadTarget(this);
		
		Glide.with((Activity)InfoTrackFragment.activity)
			.load(item.fullUrl)
			.asBitmap().into(InfoTrackFragment.pendingDownload);
	}
}

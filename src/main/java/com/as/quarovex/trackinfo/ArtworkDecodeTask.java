package com.as.quarovex.trackinfo;

import android.app.Activity;
import android.os.AsyncTask;

import com.a.a.h_2;

/**
 * Prepares the preview off the main thread, shows it, and then starts the full-size download.
 */
class ArtworkDecodeTask extends AsyncTask<CoverSearcher.CoverResult, Void, Void>{

	final ArtworkTarget host;
	CoverSearcher.CoverResult item;
	
	ArtworkDecodeTask(ArtworkTarget host){
		this.host = host;
	}
	
	@Override
	protected Void doInBackground(CoverSearcher.CoverResult... items) {
		item = items[0];
		
		InfoTrackFragment.coverBitmap = host.parent.host.prepareCover(item.bitmap);
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void v){
		host.parent.host.updateFileInfo(InfoTrackFragment.albumCover);
		
		// The full image goes to a separate pending target so it can be told apart from the
		// preview.
		InfoTrackFragment.pendingDownload = new CoverLoadTarget(this);
		
		h_2.a((Activity)InfoTrackFragment.activity)
			.a(item.fullUrl)
			.h().a(InfoTrackFragment.pendingDownload);
	}
}

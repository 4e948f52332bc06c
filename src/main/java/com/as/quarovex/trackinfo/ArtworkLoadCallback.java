/*
 * Decides what happens to one candidate cover from a result list. On a yes it records the
 * candidate's file size and MIME type on the fragment and starts a Glide thumbnail load into an
 * ArtworkTarget held in the static pendingSearch slot. On a no it asks the fragment to try the
 * candidate at the next index.
 */
package com.as.quarovex.trackinfo;

import android.app.Activity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

class ArtworkLoadCallback implements ImageSearcher.BooleanCallback{
	final InfoTrackFragment host;
	final ImageSearcher.ImageResult item;
	final ImageSearcher.ImageResult sourceItem;
	final int index;
	final ArrayList list;
	int nextIndex;

	ArtworkLoadCallback(InfoTrackFragment host, ImageSearcher.ImageResult item, int index, ArrayList list){
		this.host = host;
		this.sourceItem = item;
		this.index = index;
		this.list = list;
		this.item = sourceItem;
		// This is the index to resume from when this candidate is rejected or its full-size
		// download fails; for index 3 it is 4.
		this.nextIndex = index+1;
	}

	@Override
	public void onResult(boolean confirmed) {
		if(confirmed){
			final ImageSearcher.ImageResult item = this.item;

			host.coverSizeText = item.fileSize;
			host.coverFormat = item.mimeType;

			InfoTrackFragment.pendingSearch = new ArtworkTarget(this, item);

			try{
			Glide.with((Activity)InfoTrackFragment.activity)
			.load(item.thumbUrl)
			.asBitmap().into(InfoTrackFragment.pendingSearch);
			}
			catch(IllegalArgumentException iae){
				// A Glide argument error is only printed, and no next candidate is requested from
				// here.
				iae.printStackTrace();
			}
		}
		else
			host.loadNextCover(list, nextIndex);
	}
}

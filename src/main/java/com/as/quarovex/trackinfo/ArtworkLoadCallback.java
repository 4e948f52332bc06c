package com.as.quarovex.trackinfo;

import android.app.Activity;

import com.a.a.h_2;

import java.util.ArrayList;

/**
 * Steps through search results one at a time: a confirmed result loads its preview, and a rejected
 * one moves on to index+1.
 */
class ArtworkLoadCallback implements CoverSearcher.ConfirmListener{
	final InfoTrackFragment host;
	final CoverSearcher.CoverResult item;
	final CoverSearcher.CoverResult sourceItem;
	final int index;
	final ArrayList list;
	int nextIndex;

	ArtworkLoadCallback(InfoTrackFragment host, CoverSearcher.CoverResult item, int index, ArrayList list){
		this.host = host;
		this.sourceItem = item;
		this.index = index;
		this.list = list;
		this.item = sourceItem;
		this.nextIndex = index+1;
	}

	@Override
	public void onConfirm(boolean confirmed) {
		if(confirmed){
			final CoverSearcher.CoverResult item = this.item;

			host.coverSizeText = item.sizeText;
			host.coverFormat = item.format;

			// Kept in a static field so a newer load can replace it; the target ignores results
			// once the field is cleared.
			InfoTrackFragment.pendingSearch = new ArtworkTarget(this, item);

			try{
			h_2.a((Activity)InfoTrackFragment.activity)
			.a(item.previewUrl)
			.h().a(InfoTrackFragment.pendingSearch);
			}
			catch(IllegalArgumentException iae){
				iae.printStackTrace();
			}
		}
		else
			host.updateTrackCover(list, nextIndex);
	}
}

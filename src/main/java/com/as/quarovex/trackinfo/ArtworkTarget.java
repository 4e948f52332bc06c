package com.as.quarovex.trackinfo;

import android.graphics.Bitmap;

import com.a.a.h.a.c;
import com.a.a.h.b.g;

/**
 * Receives the preview bitmap only if its load is still the pending one.
 */
class ArtworkTarget extends g<Bitmap>{

	final ArtworkLoadCallback parent;
	final CoverSearcher.CoverResult item;

	ArtworkTarget(ArtworkLoadCallback parent, CoverSearcher.CoverResult item){
		this.parent = parent;
		this.item = item;
	}

	@Override
	public void a(Bitmap bitmap, c animation){
		if(InfoTrackFragment.pendingSearch!=null){
			item.bitmap = bitmap;
			// Cleared before decoding so a repeated delivery is ignored.
			InfoTrackFragment.pendingSearch = null;

			new ArtworkDecodeTask(this).execute(item);
		}
	}
}

/*
 * Glide target for a candidate's thumbnail: when the bitmap arrives, it is stored on the search
 * result and handed to an ArtworkDecodeTask for cropping.
 */
package com.as.quarovex.trackinfo;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class ArtworkTarget extends SimpleTarget<Bitmap>{

	final ArtworkLoadCallback parent;
	final ImageSearcher.ImageResult item;

	ArtworkTarget(ArtworkLoadCallback parent, ImageSearcher.ImageResult item){
		this.parent = parent;
		this.item = item;
	}

	@Override
	public void onResourceReady(Bitmap bitmap, GlideAnimation animation){
		// The slot is checked and cleared here, so a load whose slot was already cleared is
		// ignored, and a second delivery to this target does nothing.
		if(InfoTrackFragment.pendingSearch!=null){
			item.thumbnail = bitmap;
			InfoTrackFragment.pendingSearch = null;

			new ArtworkDecodeTask(this).execute(item);
		}
	}
}

/*
 * Glide target for the full-size cover download. It hides the loading bar and passes a usable
 * bitmap on for cropping. On failure it moves the search on to the next candidate.
 */
package com.as.quarovex.trackinfo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class CoverLoadTarget extends SimpleTarget<Bitmap>{
	final ArtworkDecodeTask parent;

	CoverLoadTarget(ArtworkDecodeTask parent){
		this.parent = parent;
	}

	@Override
	public void onResourceReady(Bitmap bitmap, GlideAnimation animation){
		if(InfoTrackFragment.pendingDownload!=null){
			InfoTrackFragment.pendingDownload = null;
			InfoTrackFragment.loadingBar.setVisibility(View.GONE);
			// An empty or zero-sized bitmap is skipped, so the cropped thumbnail stays as the
			// cover.
			if(bitmap!=null&&bitmap.getWidth()>0&&bitmap.getHeight()>0){
				new BitmapDecodeTask(this, bitmap).execute();
			}
		}
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable){
		if(InfoTrackFragment.pendingDownload!=null){
			InfoTrackFragment.pendingDownload = null;
		// The next index comes from the ArtworkLoadCallback at the start of the chain, so a failed
		// download of candidate 2 tries candidate 3.
		parent.host.parent.host.loadNextCover(parent.host.parent.list, parent.host.parent.nextIndex);
		}
	};
}

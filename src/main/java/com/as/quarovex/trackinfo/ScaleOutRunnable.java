/*
 * Runs shortly after the cover is released. It opens the cover dialog only when the apply
 * container is hidden and no thumbnail load, full-size download or image search is pending, so a
 * tap during a search does nothing.
 */
package com.as.quarovex.trackinfo;

import android.view.View;

class ScaleOutRunnable implements Runnable{
		final ScaleTouchListener touchListener;
		
			ScaleOutRunnable(ScaleTouchListener touchListener){
				this.touchListener = touchListener;
			}
			
				@Override
				public void run() {
					if(InfoTrackFragment.searchCoverApplyContainer.getVisibility()!=View.VISIBLE&&InfoTrackFragment.pendingSearch==null&&InfoTrackFragment.pendingDownload==null&&ImageSearcher.getInstance(InfoTrackFragment.activity).searchTask==null)
						touchListener.host.openCoverDialog();
				}
		}

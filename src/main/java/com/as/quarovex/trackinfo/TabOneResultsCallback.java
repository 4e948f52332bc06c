/*
 * Shows search results in the grid of pager page 1, but only while that page is current and the
 * page list holds a second fragment; the grid is told whether the 0x80 edit-state bit is set.
 * Unlike NestedResultsCallback, this callback passes a null list through.
 */
package com.as.quarovex.trackinfo;

import java.util.ArrayList;

class TabOneResultsCallback implements ImageSearcher.ResultCallback{
	final InfoTrackFragment host;

	TabOneResultsCallback(final InfoTrackFragment host){
		this.host = host;
	}

	@Override
	public void onImagesFound(ArrayList list) {
		if(InfoTrackFragment.pager.getCurrentItem()==1&&InfoTrackFragment.pagerItems!=null&&InfoTrackFragment.pagerItems.size()>1&&
				InfoTrackFragment.pagerItems.get(1).fragment!=null){
			((TrackCoverFragment)InfoTrackFragment.pagerItems.get(1).fragment).showResults((InfoTrackFragment.editState&0x80)>0,list);
		}
	}

}

/*
 * Installed after the first search result set. Later results are shown in the cover grid of pager
 * page 1 only while that page is current and the list is non-null, and the grid is told whether
 * the 0x80 edit-state bit is set.
 */
package com.as.quarovex.trackinfo;

import java.util.ArrayList;

class NestedResultsCallback implements ImageSearcher.ResultCallback{
	final ResultsCallback parent;

	NestedResultsCallback(ResultsCallback parent){
		this.parent = parent;
	}

	@Override
	public void onImagesFound(ArrayList list) {
		if(InfoTrackFragment.pager.getCurrentItem()==1&&list!=null){
			((TrackCoverFragment)InfoTrackFragment.pagerItems.get(1).fragment).showResults((InfoTrackFragment.editState&0x80)>0,list);
		}
	}
}

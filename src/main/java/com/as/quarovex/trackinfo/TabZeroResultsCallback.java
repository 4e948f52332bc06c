/*
 * Shows a result list in the grid of the first pager page, whatever page is current, provided the
 * page list and its first fragment exist; the 0x80 edit-state bit is passed as the confirmed flag.
 */
package com.as.quarovex.trackinfo;

import java.util.ArrayList;

class TabZeroResultsCallback implements ImageSearcher.ListCallback{
	final InfoTrackFragment host;

	TabZeroResultsCallback(final InfoTrackFragment host){
		this.host = host;
	}

	@Override
	public void onImagesFound(ArrayList list) {
		if(InfoTrackFragment.pagerItems!=null&&InfoTrackFragment.pagerItems.size()>0&&InfoTrackFragment.pagerItems.get(0).fragment!=null)
			((TrackCoverFragment)InfoTrackFragment.pagerItems.get(0).fragment).showResults((InfoTrackFragment.editState&0x80)>0,list);
	}

}

/*
 * Handles the first automatic cover search result. A non-null list starts trying candidates from
 * index 0 and marks the cover as not accepted. In every case the searcher's callback is replaced
 * by a NestedResultsCallback so later results go to the grid.
 */
package com.as.quarovex.trackinfo;

import java.util.ArrayList;

class ResultsCallback implements ImageSearcher.ResultCallback{
	final InfoTrackFragment host;

	ResultsCallback(final InfoTrackFragment host){
		this.host = host;
	}
	
	@Override
	public void onImagesFound(ArrayList list) {
		if(list!=null){
			host.loadNextCover(list, 0);
			InfoTrackFragment.coverAccepted = false;
		}
		ImageSearcher.getInstance(host.getActivity()).setCallback(new NestedResultsCallback(this));
	}

}

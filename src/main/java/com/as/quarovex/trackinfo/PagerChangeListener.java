/*
 * Keeps the edit mode in step with the info pager. Page 0 disables the search field and sets
 * fromFs. Any other page enables the search field, clears fromFs, and starts an image search for
 * searchString if the cover fragment at index 1 has no results yet.
 */
package com.as.quarovex.trackinfo;

import android.support.v4.view.ViewPager;

import com.quarovex.app.ActivityMain;

class PagerChangeListener implements ViewPager.OnPageChangeListener{
	final InfoTrackFragment host;
	
	PagerChangeListener(final InfoTrackFragment host){
		this.host = host;
	}
	
	@Override
	public void onPageSelected(int page) {
		ActivityMain.infoPagerPosition = page;
		switch(page){
		case 0:
			host.searchEdit.setEnabled(false);
			host.fromFs = true;
			break;
		default:
			// hasResults turns true only when a confirmed non-empty list arrives, so a search that
			// found nothing is started again each time the page is selected.
			if(!((TrackCoverFragment)InfoTrackFragment.pagerItems.get(1).fragment).hasResults)
				ImageSearcher.getInstance(host.getActivity()).startSearch(host.searchString);
			host.searchEdit.setEnabled(true);
			host.fromFs = false;
			break;
		}
	}


	@Override
	public void onPageScrolled(int page, float offset, int offsetPixels) {
		
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
}

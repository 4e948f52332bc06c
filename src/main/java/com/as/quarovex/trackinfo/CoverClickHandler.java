/*
 * Handles a tap on a cover result. It crops the thumbnail to a square as the shared coverBitmap,
 * shows the search panel and animates the cover out from the tapped view. ShowCoverRunnable then
 * loads the full image.
 */
package com.as.quarovex.trackinfo;

import android.view.View;

class CoverClickHandler implements TrackCoverFragment.CoverItemClickListener
{
    final InfoTrackFragment owner;

    CoverClickHandler(InfoTrackFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick(ImageSearcher.ImageResult image, View view)
    {
        // A result without a decoded thumbnail has nothing to animate, so the tap is ignored.
        if (image.thumbnail == null) {
            return;
        }
        InfoTrackFragment.pendingCoverView = view;
        InfoTrackFragment.coverBitmap = owner.cropToSquare(image.thumbnail);
        owner.showSearchPanel();
        owner.animateCoverFrom(InfoTrackFragment.pendingCoverView, InfoTrackFragment.coverBitmap, new ShowCoverRunnable(this, image));
    }
}

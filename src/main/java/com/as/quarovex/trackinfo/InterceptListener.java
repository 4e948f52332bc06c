/*
 * Passes the cover list's flag to the scroll view's requestDisallowInterceptTouchEvent, so true
 * stops the scroll view taking touches. Without a scroll view, nothing happens.
 */
package com.as.quarovex.trackinfo;

class InterceptListener implements TrackCoverFragment.ResultListener
{
    final InfoTrackFragment owner;

    InterceptListener(InfoTrackFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean mode)
    {
        if (owner.scrollView != null) {
            owner.scrollView.requestDisallowInterceptTouchEvent(mode);
        }
    }
}

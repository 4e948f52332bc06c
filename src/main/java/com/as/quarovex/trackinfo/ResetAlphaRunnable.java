/*
 * Restores full opacity on the grid of the pager's current page. That page's fragment must be a
 * TrackCoverFragment for the cast to succeed.
 */
package com.as.quarovex.trackinfo;

class ResetAlphaRunnable implements Runnable {
    final InfoTrackFragment owner;
    ResetAlphaRunnable(final InfoTrackFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((TrackCoverFragment) InfoTrackFragment.pagerItems.get(InfoTrackFragment.pager.getCurrentItem()).fragment).gridView.setAlpha(1.f);
    }
}

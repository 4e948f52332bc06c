/*
 * Starts a web image search when the cover list is done, but only on pager page 1 and for search
 * strings over three characters; "abcd" searches, "abc" does not.
 */
package com.as.quarovex.trackinfo;

class SearchAction implements TrackCoverFragment.DoneListener
{
    final InfoTrackFragment owner;

    SearchAction(InfoTrackFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onDone()
    {
        if (InfoTrackFragment.pager.getCurrentItem() != 1 || owner.searchString == null || owner.searchString.length() <= 3) {
            return;
        }
        ImageSearcher.getInstance(owner.getActivity()).startSearch(owner.searchString);
    }
}

/*
 * When the cover list reports done, starts a media-store scan through the shared ImageSearcher,
 * whose listener receives the results.
 */
package com.as.quarovex.trackinfo;

class LoadLocalImagesAction implements TrackCoverFragment.DoneListener
{
    final InfoTrackFragment owner;

    LoadLocalImagesAction(InfoTrackFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDone()
    {
        ImageSearcher.getInstance(owner.getActivity()).loadLocalImages();
    }
}

/*
 * Runs after the cover animation and starts loading the chosen result at full size. It resets the
 * accept and selector flags, shows the cover views, the loading bar and the result's size and
 * format. It then starts a Glide bitmap load into a new CoverTarget kept as pendingRequest.
 */
package com.as.quarovex.trackinfo;

import android.app.Activity;
import android.view.View;

import com.bumptech.glide.Glide;

class ShowCoverRunnable implements Runnable
{
    final CoverClickHandler owner;
    final ImageSearcher.ImageResult image;

    ShowCoverRunnable(CoverClickHandler owner, ImageSearcher.ImageResult image)
    {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public void run()
    {
        InfoTrackFragment.coverAccepted = false;
        InfoTrackFragment.coverSelector = false;
        InfoTrackFragment.coverView.setVisibility(View.VISIBLE);
        InfoTrackFragment.coverHolder.setVisibility(View.VISIBLE);
        InfoTrackFragment.coverListHolder.setVisibility(View.VISIBLE);
        InfoTrackFragment.imageInfoContainer.setVisibility(View.VISIBLE);
        InfoTrackFragment.loadingBar.setVisibility(View.VISIBLE);
        try {
            owner.owner.coverSizeText = image.fileSize;
        } catch (Exception ig) {
        }
        owner.owner.coverFormat = image.mimeType;
        owner.owner.updateFileInfo(InfoTrackFragment.albumCover);
        // pendingRequest marks this load as wanted; CoverTarget and ApplyCoverTask apply the
        // result only while it is still set.
        InfoTrackFragment.pendingRequest = new CoverTarget(this);
        Glide.with((Activity) owner.owner.activity).load(image.fullUrl).asBitmap().into(InfoTrackFragment.pendingRequest);
    }
}

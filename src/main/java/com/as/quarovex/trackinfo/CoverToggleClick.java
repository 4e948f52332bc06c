/*
 * Handles a click on the cover area once a cover has been chosen. It makes the block transparent,
 * hides both apply bars, shows the image info and sizes the cover view to the bitmap's aspect
 * ratio. One branch only lays out the current coverBitmap. The other takes the bitmap out of the
 * shared field, lays it out and passes it to SaveCoverTask, which writes it into the track's tag.
 * Either way, coverAccepted ends up true.
 */
package com.as.quarovex.trackinfo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.quarovex.app.ResHelper;

class CoverToggleClick implements View.OnClickListener
{
    final InfoTrackFragment owner;

    CoverToggleClick(InfoTrackFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        InfoTrackFragment.coverBlockContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // The save branch runs when editState is 128, or when editState is 0 with autoGoogle set
        // and the cover not yet accepted. Every other state only redoes the layout.
        if (InfoTrackFragment.editState != 128 && (!InfoTrackFragment.autoGoogle || InfoTrackFragment.coverAccepted || InfoTrackFragment.editState != 0)) {
            InfoTrackFragment.searchCoverApplyContainer.setVisibility(View.GONE);
            InfoTrackFragment.searchStringApplyContainer.setVisibility(View.GONE);
            InfoTrackFragment.imageInfoContainer.setVisibility(View.VISIBLE);
            InfoTrackFragment.editState &= ~0x80;
            ViewGroup.LayoutParams coverParams = InfoTrackFragment.coverView.getLayoutParams();
            // Orientation 2 is landscape. The cover gets the container height minus the info
            // strip, e.g. 900 − 100 = 800 px. A 600×400 bitmap then gets 800 × 600 / 400 = 1200 px
            // of width, and the grid container is set to the same height.
            if (owner.activity.getResources().getConfiguration().orientation == 2 && InfoTrackFragment.coverBlockContainer != null) {
                coverParams.height = (int) ((float) InfoTrackFragment.coverBlockContainer.getHeight() - owner.activity.getResources().getDimension(ResHelper.getDimenId("info_track_cover_info_height")));
                coverParams.width = coverParams.height * InfoTrackFragment.coverBitmap.getWidth() / InfoTrackFragment.coverBitmap.getHeight();
                ViewGroup.LayoutParams layoutParams = InfoTrackFragment.coverGridContainer.getLayoutParams();
                layoutParams.height = coverParams.height;
                InfoTrackFragment.coverGridContainer.setLayoutParams(layoutParams);
            } else {
                // In portrait the view width is kept and the height follows the bitmap.
                // Multiplying before dividing keeps integer precision, e.g. 720 × 400 / 600 = 480.
                coverParams.width = InfoTrackFragment.coverView.getWidth();
                coverParams.height = InfoTrackFragment.coverView.getWidth() * InfoTrackFragment.coverBitmap.getHeight() / InfoTrackFragment.coverBitmap.getWidth();
            }
            if (InfoTrackFragment.coverBlockContainer != null) {
                InfoTrackFragment.coverBlockContainer.invalidate();
            }
        } else {
            // The local copy is what gets sized and saved, while the shared field is left null.
            Bitmap cover = InfoTrackFragment.coverBitmap;
            InfoTrackFragment.coverBitmap = null;
            InfoTrackFragment.searchCoverApplyContainer.setVisibility(View.GONE);
            InfoTrackFragment.searchStringApplyContainer.setVisibility(View.GONE);
            InfoTrackFragment.imageInfoContainer.setVisibility(View.VISIBLE);
            // With no bitmap the layout is skipped, but SaveCoverTask still runs and may write a
            // coverPath left from an earlier save.
            if (cover != null) {
                InfoTrackFragment.coverHolder.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams coverParams = InfoTrackFragment.coverView.getLayoutParams();
                if (owner.activity.getResources().getConfiguration().orientation == 2 && InfoTrackFragment.coverBlockContainer != null) {
                    coverParams.height = (int) ((float) InfoTrackFragment.coverBlockContainer.getHeight() - owner.activity.getResources().getDimension(ResHelper.getDimenId("info_track_cover_info_height")));
                    coverParams.width = coverParams.height * cover.getWidth() / cover.getHeight();
                    ViewGroup.LayoutParams layoutParams = InfoTrackFragment.coverGridContainer.getLayoutParams();
                    layoutParams.height = coverParams.height;
                    InfoTrackFragment.coverGridContainer.setLayoutParams(layoutParams);
                } else {
                    coverParams.width = InfoTrackFragment.coverView.getWidth();
                    coverParams.height = InfoTrackFragment.coverView.getWidth() * cover.getHeight() / cover.getWidth();
                }
                if (InfoTrackFragment.coverBlockContainer != null) {
                    InfoTrackFragment.coverBlockContainer.invalidate();
                }
            }
            (new SaveCoverTask(this, cover)).execute();
        }
        InfoTrackFragment.coverAccepted = true;
    }
}

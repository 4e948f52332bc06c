/*
 * Receives the bitmap Glide loads for the chosen cover. The bitmap goes to ApplyCoverTask only
 * while InfoTrackFragment.pendingRequest is still set. A failed load backs out of the cover view
 * and shows a long error toast.
 */
package com.as.quarovex.trackinfo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.quarovex.app.CustomToast;
import com.quarovex.app.ResHelper;

class CoverTarget extends com.bumptech.glide.request.target.SimpleTarget
{
    final ShowCoverRunnable runnable;

    CoverTarget(ShowCoverRunnable runnable)
    {
        this.runnable = runnable;
    }

    public void onCoverLoaded(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation anim)
    {
        if (InfoTrackFragment.pendingRequest != null) {
            new ApplyCoverTask(this, bitmap).execute();
        } else {
            InfoTrackFragment.loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFailed(Exception ex, Drawable drawable)
    {
        InfoTrackFragment.handleBackPress();
        CustomToast.makeText(InfoTrackFragment.activity, ResHelper.getStringId("info_track_cover_error"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation anim)
    {
        // The raw-typed target hands over an Object; the load is requested with asBitmap, so the
        // cast holds.
        onCoverLoaded((Bitmap) resource, anim);
    }
}

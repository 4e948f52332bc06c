/*
 * Runs after a full-size cover has downloaded. The background step crops the bitmap to a square
 * into the shared coverBitmap. The UI step then hides the loading bar and refreshes the file info,
 * but only if the request is still pending.
 */
package com.as.quarovex.trackinfo;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

class ApplyCoverTask extends AsyncTask<Void, Void, Void>
{
    final CoverTarget target;
    final Bitmap bitmap;

    ApplyCoverTask(CoverTarget target, Bitmap bitmap)
    {
        this.target = target;
        this.bitmap = bitmap;
    }

    protected Void decodeCover(Void... bmp)
    {
        // The crop only happens when a cover is already held, so a coverBitmap that was cleared in
        // the meantime stays null.
        if (InfoTrackFragment.coverBitmap != null) {
            InfoTrackFragment.coverBitmap = target.runnable.owner.owner.cropToSquare(bitmap);
        }
        return null;
    }

    protected void finish(Void result)
    {
        if (InfoTrackFragment.pendingRequest != null) {
            InfoTrackFragment.loadingBar.setVisibility(View.GONE);
            target.runnable.owner.owner.updateFileInfo(InfoTrackFragment.albumCover);
        }
        // Cleared whether or not the request was still pending, so each download is applied at
        // most once.
        InfoTrackFragment.pendingRequest = null;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        return decodeCover(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        finish(result);
    }
}

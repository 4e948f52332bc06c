/*
 * Decodes the image at the static InfoTrackFragment.coverPath off the UI thread and gathers its
 * size, extension and file size. onPostExecute shows the image in the shared coverView and
 * publishes the details through setCoverInfo. If no bitmap came out of decoding, it falls back to
 * owner.showCover.
 */
package com.as.quarovex.trackinfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.quarovex.app.ResHelper;

import java.io.File;

/*
 * ##
 * This task loads cover image and updates related UI
 * ##
 */
@SuppressWarnings("deprecation")
class CoverLoadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Filled by doInBackground only when decoding succeeds, and read by onPostExecute only in that
     * case.
     */
    Bitmap bitmap = null;
    String sourceLabel;
    int imageWidth, imageHeight;
    String fileExtension;
    long fileSizeKb;

    final InfoTrackFragment owner;
    CoverLoadTask(final InfoTrackFragment owner) {
        this.owner = owner;
    }

    protected Void doInBackground(Void... params) {
        try {
            // A failed decode leaves bitmap null, which sends onPostExecute to showCover instead.
            bitmap = BitmapFactory.decodeFile(InfoTrackFragment.coverPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            sourceLabel = owner.getResources().getString(ResHelper.getStringId("info_track_cover_from_store"));
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            // The extension is the text after the last dot, lowercased, unless that dot is more
            // than five characters from the end. For example, "/a/cover.JPEG" (length 13, dot at
            // index 8, difference 5) gives "jpeg". A path with no dot gives a difference of length
            // + 1, which is null for any path of five or more characters.
            fileExtension = InfoTrackFragment.coverPath.length() - InfoTrackFragment.coverPath.lastIndexOf(".") > 5 ? null : InfoTrackFragment.coverPath.substring(InfoTrackFragment.coverPath.lastIndexOf(".") + 1).toLowerCase();
            // The byte count is divided by 1024 with integer truncation, so a 1500-byte file
            // reports 1.
            fileSizeKb = new File(InfoTrackFragment.coverPath).length() / 1024;
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        if (bitmap != null) {
            InfoTrackFragment.coverView.setVisibility(View.VISIBLE);
            InfoTrackFragment.coverHolder.setVisibility(View.VISIBLE);

            try {
                BitmapDrawable coverDraw = new BitmapDrawable(owner.getResources(), bitmap);
                // On API 16 and later, the bitmap becomes the ImageView's drawable over a shadow
                // background. On older versions, it is set as the view's background instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (InfoTrackFragment.coverView instanceof ImageView) {
                        ((ImageView) InfoTrackFragment.coverView).setImageDrawable(coverDraw);
                    }
                    InfoTrackFragment.coverView.setBackgroundResource(ResHelper.getDrawableId("lib_album_cover_shadow"));
                } else {
                    InfoTrackFragment.coverView.setBackgroundDrawable(coverDraw);
                }
                // Reached only if building and assigning the drawable threw nothing. The
                // IllegalArgumentException path skips this line but still reports the cover info
                // below.
                owner.rootView.setVisibility(View.VISIBLE);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            InfoTrackFragment.setCoverInfo(sourceLabel, imageWidth, imageHeight, fileExtension, "" + fileSizeKb);
        } else {
            owner.showCover();
        }
    }
}

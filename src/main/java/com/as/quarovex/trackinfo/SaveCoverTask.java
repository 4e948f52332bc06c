/*
 * Writes the chosen cover into the track file's tag. The background step saves the bitmap to a
 * temporary file and sets it as the tag's artwork. The UI step then updates the edit state and
 * starts a media scan of the file that refreshes the view when done.
 */
package com.as.quarovex.trackinfo;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.audiolib.MediaScanListener;
import com.as.quarovex.audiolib.TagEditor;

import java.io.File;

import org.jaudiotagger.tag.images.AndroidArtwork;

class SaveCoverTask extends AsyncTask<Void, Void, Void>
{
    final CoverToggleClick owner;
    final Bitmap bitmap;
    boolean saved = false;
    /**
     * Fixed when the task is created; saveCover and the media scan both use it.
     */
    File file = new File(InfoTrackFragment.file);

    SaveCoverTask (CoverToggleClick owner, Bitmap bitmap)
    {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    protected Void saveCover(Void... bmp)
    {
        // A null or empty bitmap leaves coverPath as it was, so an earlier temporary path can
        // still be written.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            InfoTrackFragment.coverPath = InfoTrackFragment.saveTempCover(bitmap);
        }
        if (InfoTrackFragment.coverPath != null && InfoTrackFragment.coverPath.length() > 0) {
            try {
                // The load, set and save run under the TagEditor singleton's lock so they are not
                // interleaved with other users of that instance.
                synchronized (TagEditor.getInstance()) {
                TagEditor.getInstance().loadTag(file);
                TagEditor.getInstance().setArtwork(file, AndroidArtwork.createArtworkFromFile(new File(InfoTrackFragment.coverPath)));
                TagEditor.getInstance().saveChanges();
                }
                // The cache key is reset only when the save did not throw.
                ActivityMain.coverCacheKey = "";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Reset in every case so that the next save starts without a path.
        InfoTrackFragment.coverPath = "";
        return null;
    }

    protected void onSaved(Void result)
    {
        InfoTrackFragment.editState &= ~0x80;
        InfoTrackFragment.coverLoaded = false;
        // The title is refreshed only once no other edit bits remain.
        if (InfoTrackFragment.editState == 0) {
            InfoTrackFragment.updateTitle();
        }
        CoverSavedRefreshRunnable refresh = new CoverSavedRefreshRunnable(this);
        new MediaScanListener(InfoTrackFragment.activity, file, refresh);
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        return saveCover(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        onSaved(result);
    }
}

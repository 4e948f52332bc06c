/*
 * Finds a cover image for an audio track and hands it, with details about it, to a
 * TagEditor.ImageCallback. loadCover tries three sources in turn and stops at the first that
 * decodes: artwork embedded in the file, read through TagEditor; the first image file in the
 * track's folder; then the stored cover path. Each success records the source label, format,
 * original width and height and file size in KB, then scaleBitmap swaps in a copy scaled to the
 * requested width. When synchronous is true, loadCover runs in doInBackground; when false, it runs
 * in onPostExecute. Either way the callback is called from onPostExecute.
 */
package com.as.quarovex.audiolib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.quarovex.app.ResHelper;

import java.io.File;

import org.jaudiotagger.tag.images.Artwork;

class CoverLoadTask extends AsyncTask {
    final TagEditor owner;
    final TagEditor.ImageCallback listener;
    final String audioPath;
    final String fallbackCoverPath;
    final Context context;
    final int requestedWidth;
    final int requestedHeight;
    final boolean synchronous;

    TagEditor.ImageCallback callback;
    Bitmap bitmap;
    private String coverSource;
    private String imageFormat;
    private int width;
    private int height;
    /**
     * Size of the cover file in KB, or -1 when the image came from embedded artwork.
     */
    private long fileSizeKb;
    String audioFilePath;
    String storeCoverPath;
    Context appContext;
    int scaleWidth;
    int scaleHeight;
    long startTime;
    private boolean initialized;

    CoverLoadTask(TagEditor owner, TagEditor.ImageCallback listener, String audioPath, String fallbackCoverPath,
                  Context context, int requestedWidth, int requestedHeight, boolean synchronous) {
        this.initialized = false;

        this.owner = owner;
        this.listener = listener;
        this.audioPath = audioPath;
        this.fallbackCoverPath = fallbackCoverPath;
        this.context = context;
        this.requestedWidth = requestedWidth;
        this.requestedHeight = requestedHeight;
        this.synchronous = synchronous;

        this.callback = this.listener;
        this.bitmap = null;
        this.audioFilePath = this.audioPath;
        this.storeCoverPath = this.fallbackCoverPath;
        this.appContext = this.context;
        this.scaleWidth = this.requestedWidth;
        this.scaleHeight = this.requestedHeight;
    }

    /**
     * If no source yields an image, bitmap stays null and the detail fields stay unset, and the
     * callback still gets those values.
     */
    private void loadCover() {
        Artwork artwork = TagEditor.getInstance().getArtwork(new File(this.audioFilePath));

        this.startTime = System.currentTimeMillis();
        String startLog = "Start:" + this.startTime;
        String imageFormatName = "";

        Bitmap artworkBitmap = null;
        if (artwork != null) {
            try {
                if (artwork.getBinaryData() != null) {
                    // decodeByteArray returns null for data it cannot decode, which the instanceof
                    // test rejects, so the folder search runs instead.
                    Object image = BitmapFactory.decodeByteArray(artwork.getBinaryData(), 0, artwork.getBinaryData().length);
                    if (image instanceof Bitmap) {
                        artworkBitmap = (Bitmap) image;
                        if (artwork.getMimeType() != null) {
                            imageFormatName = artwork.getMimeType();
                            // Keeps the MIME subtype: "image/png" gives "png"; with no slash
                            // indexOf is -1, so the whole string is kept.
                            imageFormatName = imageFormatName.substring(imageFormatName.indexOf("/") + 1);
                        }
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                artworkBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (artworkBitmap != null) {
            this.bitmap = artworkBitmap;
            this.coverSource = this.appContext.getResources().getString(ResHelper.getStringId("info_track_cover_from_track"));
            // Width and height are read before scaleBitmap, so the callback reports the image's
            // original dimensions.
            this.height = artworkBitmap.getHeight();
            this.width = artworkBitmap.getWidth();
            this.imageFormat = imageFormatName;
            this.fileSizeKb = -1L;
            scaleBitmap(this.scaleWidth, this.scaleHeight);
            return;
        }

        // No embedded artwork: look for an image file in the track's folder
        String audioFolderPath = this.audioFilePath.substring(0, this.audioFilePath.lastIndexOf("/"));
        // audioFolderPath is everything before the last '/', e.g. "/music/a/song.mp3" gives
        // "/music/a"; a path without '/' makes that substring call throw.
        File audioFile = new File(audioFolderPath);

        Bitmap coverBitmap = null;
        String coverFileName = null;
        try {
            // A null or empty listing skips the search; a NullPointerException from the repeated
            // list() calls is caught below.
            if (audioFile.isDirectory() && audioFile.list() != null && audioFile.list().length > 0) {
                for (String fileName : audioFile.list()) {
                    File current = new File(fileName);
                    // Matches by case-insensitive suffix with no dot required, so "COVER.JPG" and
                    // "x.jpe" both qualify.
                    if (!current.isDirectory() && (fileName.toLowerCase().endsWith("jpg") || fileName.toLowerCase().endsWith("jpeg")
                            || fileName.toLowerCase().endsWith("jpe") || fileName.toLowerCase().endsWith("bmp")
                            || fileName.toLowerCase().endsWith("png"))) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The first pass reads only the dimensions into options, so
                            // inSampleSize is chosen before any pixels are allocated.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(audioFolderPath + "/" + fileName, options);
                            options.inSampleSize = calculateInSampleSize(options, this.scaleWidth, this.scaleHeight);
                            options.inJustDecodeBounds = false;
                            coverBitmap = BitmapFactory.decodeFile(audioFolderPath + "/" + fileName, options);
                        } catch (OutOfMemoryError e) {
                            coverBitmap = null;
                        } catch (Exception e) {
                            coverBitmap = null;
                        }
                    }
                    // The first file in list() order that decodes to a non-empty bitmap wins;
                    // File.list gives no ordering guarantee.
                    if (coverBitmap != null && coverBitmap.getWidth() > 0 && coverBitmap.getHeight() > 0) {
                        coverFileName = fileName;
                        break;
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (coverBitmap != null && coverBitmap.getWidth() > 0 && coverBitmap.getHeight() > 0 && coverFileName != null) {
            this.bitmap = coverBitmap;
            this.coverSource = coverFileName;
            this.height = coverBitmap.getHeight();
            this.width = coverBitmap.getWidth();
            this.imageFormat = this.owner.getImageType(this.coverSource);
            // Integer division truncates: a 1,500-byte file reports 1 KB, and anything under 1,024
            // bytes reports 0.
            this.fileSizeKb = new File(audioFolderPath + "/" + this.coverSource).length() / 1024L;
            scaleBitmap(this.scaleWidth, this.scaleHeight);
            return;
        }

        // Last resort: the separately stored cover file
        if (this.storeCoverPath != null && !this.storeCoverPath.equals("NA")) {
            try {
                Bitmap storeBitmap = BitmapFactory.decodeFile(this.storeCoverPath);
                if (storeBitmap != null) {
                    this.bitmap = storeBitmap;
                    this.coverSource = this.appContext.getResources().getString(ResHelper.getStringId("info_track_cover_from_store"));
                    this.height = storeBitmap.getHeight();
                    this.width = storeBitmap.getWidth();
                    this.imageFormat = this.owner.getImageType(this.storeCoverPath);
                    this.fileSizeKb = new File(this.storeCoverPath).length() / 1024L;
                    scaleBitmap(this.scaleWidth, this.scaleHeight);
                }
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * Scales by width only; targetHeight just takes part in the skip checks. A negative target, or
     * a bitmap already exactly at target size, is left unchanged.
     */
    private void scaleBitmap(int targetWidth, int targetHeight) {
        if (targetWidth < 0 || targetHeight < 0) return;
        if (targetWidth == this.bitmap.getWidth() && targetHeight == this.bitmap.getHeight()) return;

        // Scale to the target width, keeping the aspect ratio
        Matrix matrix = new Matrix();
        // Height keeps the aspect ratio: a 400x300 bitmap with targetWidth 200 gives 300*200/400 =
        // 150, so the result is 200x150.
        int scaledHeight = (this.bitmap.getHeight() * targetWidth) / this.bitmap.getWidth();
        RectF srcRect = new RectF(0.0f, 0.0f, (float) this.bitmap.getWidth(), (float) this.bitmap.getHeight());
        RectF destRect = new RectF(0.0f, 0.0f, (float) targetWidth, (float) scaledHeight);
        matrix.setRectToRect(srcRect, destRect, Matrix.ScaleToFit.CENTER);

        Bitmap scaled = null;
        try {
            scaled = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // If the copy runs out of memory, scaled stays null and the bitmap becomes null.
        this.bitmap = scaled;
    }

    /**
     * Returns the power of two to sample by, doubling while both half-dimensions still exceed the
     * request. For 2000x1500 and a 500x500 request the halves are 1000x750: at 1 both exceed, so
     * it doubles to 2, then 750/2 = 375 fits, giving 2. A negative request, or an image no larger
     * than requested, gives 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (reqWidth >= 0 && reqHeight >= 0 && (height > reqHeight || width > reqWidth)) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (true) {
                if ((halfHeight / sampleSize) <= reqHeight || (halfWidth / sampleSize) <= reqWidth) {
                    break;
                }
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * Runs on the worker thread, and loads only when synchronous is true; otherwise loading waits
     * for deliverCover.
     */
    protected Void loadCoverInBackground(Void... voids) {
        if (!this.synchronous) return null;
        loadCover();
        return null;
    }

    /**
     * Runs on the UI thread: it loads here when synchronous is false, then passes the results to
     * the callback if one was given.
     */
    protected void deliverCover(Void result) {
        if (!this.synchronous) {
            loadCover();
        }
        if (this.callback != null) {
            this.callback.onImageProcessed(this.bitmap, this.coverSource, this.imageFormat, this.width, this.height, this.fileSizeKb);
        }
    }

    /**
     * Bridges the raw AsyncTask signatures to the typed methods above.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return loadCoverInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverCover((Void) result);
    }
}

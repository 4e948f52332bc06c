/*
 * Builds the list of on-device images offered as covers. The background step scans the external
 * and internal media stores, newest first, into ImageResult entries. It then matches media-store
 * thumbnails to those entries by image id. The UI step hands the list to ImageSearcher's listener
 * if the owner still holds a load task, and then clears that task.
 */
package com.as.quarovex.trackinfo;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

class LocalImageTask extends AsyncTask<Void, Void, Void>
{
    final ImageSearcher owner;
    ArrayList images = new ArrayList();

    LocalImageTask(ImageSearcher owner) {
        this.owner = owner;
    }

    protected Void scanMediaStore(final Void... p)
    {
        Uri queryURIs[] = {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.INTERNAL_CONTENT_URI
        };
        String[] projection;
        for (Uri queryURI : queryURIs) {
            projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};

            // Width and height columns are requested only on API 16 and later; older devices read
            // the size from the file itself.
            if (Build.VERSION.SDK_INT >= 16) {
                projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
            }

            String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

            Cursor cursor = ImageSearcher.context.getContentResolver().query(queryURI, projection, null, null, sortOrder);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ImageSearcher.ImageResult image = owner.new ImageResult();
                        // Size is given in whole kilobytes, e.g. 2,500,000 bytes gives 2441KB.
                        image.fileSize = (cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024) + "KB";
                        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // A continue inside a do-while still reaches moveToNext, so rows without a
                        // path are skipped, not repeated.
                        if (data == null || data.length() == 0) {
                            continue;
                        }
                        image.fullUrl = "file://" + data;
                        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                        if (mime != null) {
                            // Keeps only the subtype, e.g. image/png gives png. With no slash,
                            // indexOf returns -1 and the whole string is kept.
                            image.mimeType = mime.substring(mime.indexOf("/") + 1);
                        } else {
                            image.mimeType = "unk";
                        }
                        image.mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        if (Build.VERSION.SDK_INT >= 16) {
                            image.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                            image.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                        } else {
                            // inJustDecodeBounds reads only the size without decoding pixels. An
                            // unreadable file leaves both sizes at -1, so it is dropped below.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(data, options);
                            image.height = options.outHeight;
                            image.width = options.outWidth;
                        }
                        // Images under 512 wide and 384 high serve as their own thumbnail, e.g.
                        // 400×300. A 600×300 image waits for the second pass.
                        if (image.height < 384 && image.width < 512) {
                            image.thumbUrl = image.fullUrl;
                        }
                        File file = new File(data);
                        // Only existing regular files with a positive width and height make the
                        // list.
                        if (image.height > 0 && image.width > 0 && file.exists() && file.isFile()) {
                            images.add(image);
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }

        Uri thumbURIs[] = {
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI
        };
        // Second pass: each thumbnail row fills the first listed image with that id that has no
        // thumbnail yet. An image that gets no match keeps a null thumbUrl.
        for (Uri queryURI : thumbURIs) {
            projection = new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.DATA};

            String sortOrder = MediaStore.Images.Thumbnails.IMAGE_ID;

            Cursor cursor = ImageSearcher.context.getContentResolver().query(queryURI, projection, null, null, sortOrder);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                        for (ImageSearcher.ImageResult image : (ArrayList<ImageSearcher.ImageResult>) images) {
                            if (id != image.mediaId || image.thumbUrl != null) {
                                continue;
                            }
                            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                            File file = new File(data);
                            if (file.exists() && file.isFile()) {
                                image.thumbUrl = "file://" + data;
                            }
                            // The first matching image ends the search even when its thumbnail
                            // file is missing.
                            break;
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return null;
    }

    protected void deliverResults(Void p)
    {
        if (owner.listener != null) {
            // The check is only that owner.loadTask is set, not that it is this task.
            if (owner.loadTask != null) {
                owner.listener.onImagesFound(images);
            }
        }
        owner.loadTask = null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return scanMediaStore(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResults(result);
    }
}

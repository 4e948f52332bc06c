/*
 * Loads album cover bitmaps for a list or grid and keeps them in an LRU cache keyed by album id.
 * It fills in the ItemLoader hooks: getItemParams maps a position to an album id,
 * loadItemFromMemory looks the id up in the cache, loadItem reads the cover file through Glide and
 * caches it, and displayItem puts a bitmap on the row's view holder. The cache and the target size
 * are set once in the constructor and shared by every load.
 */
package com.as.quarovex.audiolib;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;

import com.bumptech.glide.Glide;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.as.quarovex.smoothie.ItemLoader;

import java.io.File;

public class AlbumArtCache extends ItemLoader {

    private static final String TAG = "com.as.quarovex.audiolib.b";

    private final Context context;
    private final android.support.v4.util.LruCache bitmapCache;
    private MusicDatabase mediaIndex;
    int imageHeight, imageWidth;

    public AlbumArtCache(Context context) {
        this.context = context;
        mediaIndex = MusicDatabase.getInstance(this.context);
        Resources resources = this.context.getResources();
        imageWidth = resources.getDimensionPixelSize(ResHelper.getDimenId("image_width"));
        imageHeight = resources.getDimensionPixelSize(ResHelper.getDimenId("image_height"));

        // Fraction of the maximum heap used for the bitmap cache
        final float bitmapRatio = 0.4f;
        // The limit is 40% of the maximum heap, truncated to int: with a 256 MiB heap, 268435456 ×
        // 0.4 gives 107374182.
        final int cacheSize = (int)(Runtime.getRuntime().maxMemory() * bitmapRatio);
        bitmapCache = new BitmapCache(this, cacheSize);
    }

    public Bitmap getCachedBitmap(Long id) {
        return (Bitmap) bitmapCache.get(id);
    }

    /**
     * Expects the adapter's item to be a Cursor already moved to that row and holding the album
     * _ID column.
     */
    public Long getAlbumId(Adapter adapter, int position) {
        final Cursor item = (Cursor)adapter.getItem(position);
        return item.getLong(item.getColumnIndex(MediaStore.Audio.Albums._ID));
    }

    @Override
    public Object loadItemFromMemory(Object id) {
        return getCachedBitmap((Long) id);
    }

    public void clearCache() {
        bitmapCache.evictAll();
    }

    /**
     * A null bitmap leaves the view as it is. The view's tag must be an
     * AlbumGridAdapter.AlbumViewHolder; any failure, such as a wrong tag type, is printed and
     * swallowed.
     */
    public void setAlbumArt(View view, Bitmap bitmap, boolean setImmediate) {
        if(bitmap == null)
            return;
        try {
            final AlbumGridAdapter.AlbumViewHolder holder = (AlbumGridAdapter.AlbumViewHolder) view.getTag();
            final BitmapDrawable newBitmap = new BitmapDrawable(view.getResources(), bitmap);
            if (setImmediate) {
                holder.albumArt.setImageDrawable(newBitmap);
            } else {
                // Otherwise the new image fades in from an empty drawable over 200 ms.
                final BitmapDrawable currentBitmap = new BitmapDrawable(view.getResources());
                final TransitionDrawable transitionDrawable =
                        new TransitionDrawable(new Drawable[]{currentBitmap, newBitmap});
                holder.albumArt.setImageDrawable(transitionDrawable);
                transitionDrawable.startTransition(200);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void displayItem(View view, Object bitmap, boolean setImmediate) {
        setAlbumArt(view, (Bitmap) bitmap, setImmediate);
    }

    /**
     * The Glide request ends in a blocking get(), so this belongs on a background thread. A
     * missing file, or a path that is a directory, returns null without caching, so a later
     * request tries the disk again.
     */
    public Bitmap loadAlbumArt(Long value) {
        String fileName = ActivityMain.getAlbumArtPath(mediaIndex, value.intValue());
        final File file = new File(fileName);

        if (!file.exists() || file.isDirectory())
            return null;

        String filePath = Uri.fromFile(file).toString();

        Bitmap bitmap = null;
        try {
            bitmap = (Bitmap) Glide.with(context).load(filePath)
                    .asBitmap()
                    .into(imageWidth, imageHeight)
                    .get();

            // A decode that yields no image or a zero-sized one falls back to the bundled default
            // cover; an exception instead leaves bitmap null.
            if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        ResHelper.getDrawableId("lib_album_cover"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The default cover is cached like a real one, but a null left by an exception is not
        // stored.
        if (bitmap != null)
            bitmapCache.put(value, bitmap);

        return bitmap;
    }

    @Override
    public Object getItemParams(Adapter adapter, int position) {
        return getAlbumId(adapter, position);
    }

    @Override
    public Object loadItem(Object id) {
        return loadAlbumArt((Long) id);
    }
}

/*
 * Builds a grid thumbnail for a local image off the UI thread. It asks MediaStore for the mini
 * thumbnail of the item's mediaId, or decodes the full file and scales it to targetWidth. The
 * result is stored on the item and selected is reset. onPostExecute then fills the holder only if
 * it is still bound to the same position.
 */
package com.as.quarovex.trackinfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.View;
import android.provider.MediaStore;

class ThumbnailLoadTask extends AsyncTask<CoverGridAdapter.ViewHolder, Void, Void> {
    CoverGridAdapter.ViewHolder holder;
    final CoverGridAdapter adapter;
    final int position, targetWidth;
    int boundPosition;

    ThumbnailLoadTask(final CoverGridAdapter adapter, final int position, final int targetWidth) {
        this.adapter = adapter;
        this.position = position;
        this.targetWidth = targetWidth;

        boundPosition = position;
    }
    
    @Override
    protected Void doInBackground(CoverGridAdapter.ViewHolder... viewHolders) {
        // The holder comes from execute's argument and is kept for onPostExecute.
        holder = viewHolders[0];

        try {
            final Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                    adapter.getContext().getContentResolver(),
                    adapter.items.get(position).mediaId,
                    MediaStore.Images.Thumbnails.MINI_KIND,
                    null);

            // Writes the thumbnail back only while the list still has an entry at this position.
            if (adapter.items != null && adapter.items.size() > position) {
                if (bitmap != null
                        && bitmap.getWidth() > 0
                        && bitmap.getHeight() > 0) {
                    adapter.items.get(position).thumbnail = bitmap;
                } else {
                    // Fallback path: fullUrl is parsed as a URI, and its path is decoded at full
                    // size.
                    adapter.items.get(position).thumbnail = BitmapFactory.decodeFile(
                            android.net.Uri.parse(adapter.items.get(position).fullUrl).getPath());

                    final Bitmap b = adapter.items.get(position).thumbnail;

                    if (b != null) {
                        final Matrix matrix = new Matrix();
                        // The height keeps the aspect ratio. For example, a 1000x800 source at
                        // target 360 gives 360 * 800 / 1000 = 288, so the bitmap is scaled to
                        // 360x288 with filtering.
                        final int targetHeight = targetWidth * b.getHeight() / b.getWidth();

                        matrix.setRectToRect(
                                new RectF(0, 0, b.getWidth(), b.getHeight()),
                                new RectF(0, 0, targetWidth, targetHeight),
                                Matrix.ScaleToFit.CENTER);

                        adapter.items.get(position).thumbnail = Bitmap.createBitmap(
                                b,
                                0,
                                0,
                                b.getWidth(),
                                b.getHeight(),
                                matrix,
                                true);
                    }
                }
            }
            adapter.items.get(position).selected = false;
        } catch (OutOfMemoryError | RuntimeException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void onPostExecute(Void result) {
        // Uses the same reuse guard as GridImageTarget: a changed holder.position means the tile
        // now shows another item.
        if (holder.position == boundPosition) {
            if (adapter.items.get(position).thumbnail == null
                    || !adapter.items.get(position).thumbnail.isRecycled()) {
                holder.artView.setImageBitmap(adapter.items.get(position).thumbnail);
            }

            holder.artContainer.setVisibility(View.VISIBLE);
            holder.loadingView.setVisibility(View.GONE);
            holder.infoText.setText(adapter.describe(adapter.items.get(position)));
        }
    }
}

/*
 * Glide target for one grid tile. It stores the delivered bitmap on the ImageResult at its
 * position and clears that item's pending flag. It refreshes the holder only if the holder is
 * still bound to the same position. boundPosition and boundHolder start as copies of the
 * constructor arguments.
 */
package com.as.quarovex.trackinfo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class GridImageTarget extends SimpleTarget {
    int boundPosition;
    CoverGridAdapter.ViewHolder boundHolder;
    final int position;
    final CoverGridAdapter.ViewHolder holder;
    final CoverGridAdapter adapter;

    GridImageTarget(final CoverGridAdapter adapter, final int position, final CoverGridAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;

        boundPosition = position;
        boundHolder = holder;
    }

    /**
     * Reached through onResourceReady. The item is updated even when the tile has been recycled,
     * so a later getView shows the cached thumbnail without loading it again.
     */
    public void a(final Bitmap bitmap, final GlideAnimation animation) {
        adapter.items.get(boundPosition).selected = false;
        adapter.items.get(boundPosition).thumbnail = bitmap;

        // getView rewrites holder.position when the tile is recycled. A mismatch means the tile
        // now shows another item and must not receive this bitmap.
        if (boundHolder.position == boundPosition) {
            if (bitmap == null || !bitmap.isRecycled()) {
                boundHolder.artView.setImageBitmap(bitmap);
            }

            boundHolder.artContainer.setVisibility(View.VISIBLE);
            boundHolder.loadingView.setVisibility(View.GONE);
            boundHolder.infoText.setText(adapter.describe(adapter.items.get(position)));
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // Clearing selected lets the next getView for this item try again. The spinner is hidden
        // whether or not the holder has been reused.
        adapter.items.get(boundPosition).selected = false;
        boundHolder.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onResourceReady(Object resource, GlideAnimation animation) {
        a((Bitmap) resource, animation);
    }
}

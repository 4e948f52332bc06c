/*
 * Binds ImageSearcher.ImageResult items to a grid of square cover tiles, each with a thumbnail and
 * a caption. getView puts every tile in its loading state first. For an item without a thumbnail,
 * it starts one load: Glide for a non-file thumbUrl, or ThumbnailLoadTask for a file fullUrl. The
 * item's selected flag marks a load in flight, so rebinding the same position does not start a
 * second one. The loaders write the thumbnail back into the item and touch the tile only if its
 * holder still shows that position.
 */
package com.as.quarovex.trackinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.smoothie.SquareImageView;

import java.util.ArrayList;

public class CoverGridAdapter extends ArrayAdapter<ImageSearcher.ImageResult> {

    /**
     * Stored in each tile view's tag. position records which item the tile was last bound to, so a
     * late loader can tell whether the tile has since been reused.
     */
    class ViewHolder {
        public SquareImageView artView;
        public FontTextView infoText;
        public LinearLayout artContainer;
        public RelativeLayout loadingView;
        public ProgressBar progress;
        int position = 0;
    }

    Context context;
    ArrayList<ImageSearcher.ImageResult> items;

    private int selection = 0;

    public CoverGridAdapter(final Context context, ArrayList<ImageSearcher.ImageResult> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Joins the non-empty parts with commas; dimensions are used only when both are positive.
     * Example: width 500, height 400, mimeType "jpg" and fileSize "120" give "500x400, jpg, 120".
     */
    final String describe(final ImageSearcher.ImageResult item) {
        String text = "";

        if (item.width > 0 && item.height > 0) {
            text = item.width + "x" + item.height;
        }

        if (item.mimeType != null && item.mimeType.length() > 0) {
            if (text.length() > 0) {
                text += ", ";
            }
            text += (item.mimeType);
        }

        if (item.fileSize != null && item.fileSize.length() > 0) {
            if (text.length() > 0 && item.mimeType != null && item.mimeType.length() > 0) {
                text += ", ";
            }
            text += (item.fileSize);
        }

        return text;
    }

    /**
     * Inflates and styles a tile only when no recycled view is offered; otherwise it reuses the
     * holder kept in the view's tag.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(ResHelper.getLayoutId("dialog_gridview_item"), parent, false);

            holder = new ViewHolder();
            holder.artView = (SquareImageView) convertView.findViewById(ResHelper.getViewId("iv_album_art"));
            holder.loadingView = (RelativeLayout) convertView.findViewById(ResHelper.getViewId("pb_loading"));
            holder.progress = (ProgressBar) convertView.findViewById(ResHelper.getViewId("pbProgress"));
            StyleApplier.bindIndeterminateProgressBar(holder.progress, "custom_spinner");

            holder.artContainer = (LinearLayout) convertView.findViewById(ResHelper.getViewId("iv_album_art_container"));
            holder.infoText = (FontTextView) convertView.findViewById(ResHelper.getViewId("image_info"));
            StyleApplier.bindFontTextView(holder.infoText, "InfoCoverSelectorSubText");

            final Animation animation = AnimationUtils.loadAnimation(context, ResHelper.getAnimId("out_scale"));
            convertView.setAnimation(animation);

            // A new tile is made square at half the grid's current width, so a 720 px grid gives
            // 360x360 tiles. Recycled views keep the size they were inflated with.
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            layoutParams.width = parent.getWidth() / 2;
            layoutParams.height = layoutParams.width;
            convertView.setLayoutParams(layoutParams);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set before any load starts, so the loader's callback can compare it against the position
        // it was created for.
        holder.position = position;

        // Every bind starts in the loading state; only a cached thumbnail or a finished load
        // switches the tile back to its art container.
        holder.artContainer.setVisibility(View.GONE);
        holder.loadingView.setVisibility(View.VISIBLE);

        // A remote thumbnail that is not cached and not already loading is marked pending. Glide
        // then decodes it as a bitmap into a GridImageTarget tied to this holder and position.
        if (items.get(position).thumbUrl != null
                && !items.get(position).thumbUrl.startsWith("file")
                && items.get(position).thumbnail == null
                && !items.get(position).selected) {

            items.get(position).selected = true;
            Glide.with(context).load(items.get(position).thumbUrl).asBitmap().into(new GridImageTarget(this, position, holder));
        } else if (!items.get(position).selected) {
            // Local files, whose fullUrl starts with "file", are thumbnailed off the UI thread by
            // ThumbnailLoadTask, scaled to half the grid width.
            if (items.get(position).fullUrl.startsWith("file") && items.get(position).thumbnail == null) {
                if (!items.get(position).selected) {
                    items.get(position).selected = true;
                    int targetWidth = parent.getWidth() / 2;
                    new ThumbnailLoadTask(this, position, targetWidth).execute(holder);
                }
            } else {
                // A cached thumbnail is shown at once with its caption; a recycled bitmap is
                // skipped, but the container is still revealed. While a load is pending, the tile
                // stays in its loading state until the loader's callback updates it.
                if (items.get(position).thumbnail != null) {
                    if (items.get(position).thumbnail == null
                            || !items.get(position).thumbnail.isRecycled()) {
                        holder.artView.setImageBitmap(items.get(position).thumbnail);
                    }

                    holder.artContainer.setVisibility(View.VISIBLE);
                    holder.loadingView.setVisibility(View.GONE);
                    holder.infoText.setText(describe(items.get(position)));
                }
            }
        }

        return convertView;
    }
}

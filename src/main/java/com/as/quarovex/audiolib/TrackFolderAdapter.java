/*
 * Feeds a folder-browsing list with AudioTrack rows, where isHidden marks a folder entry and
 * everything else is a track. Folder rows show their depth and a folder icon; "../" is the parent
 * entry and cannot be selected. Track rows show a number, size in MB, title and duration. The
 * views' tags remember which style and icon a recycled view already has, so the same one is not
 * attached twice. Selection shows through isSelected on each track and through selectedItems,
 * which setData clears and the add methods fill; row clicks go to a SelectionClickListener.
 */
package com.as.quarovex.audiolib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarovex.app.AppUtils;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TrackFolderAdapter extends BaseAdapter {
    Context context;
    List items = null;
    int trackOffset;
    /**
     * Holds AudioTrack entries; addSelected skips duplicates by equals, while addAllSelected adds
     * without checking.
     */
    final ArrayList selectedItems;
    /**
     * At most two decimals and no trailing zeros: 3.456 becomes "3.46" and 2.0 becomes "2".
     */
    final DecimalFormat sizeFormat = new DecimalFormat("#.##");
    private int flags = 0;

    static class TrackFolderViewHolder {
        RelativeLayout backgroundLayout;
        RelativeLayout dragHandle;
        FontTextView titleView;
        FontTextView artistView;
        FontTextView sizeView;
        FontTextView durationView;
        FontTextView positionView;
        ImageView iconView;
    }

    public ArrayList getSelectedItems() {
        return this.selectedItems;
    }

    public void addAllSelected(ArrayList selected) {
        this.selectedItems.addAll(selected);
    }

    /**
     * New data starts with an empty selection, and notifyDataSetChanged makes the list redraw
     * every row.
     */
    public void setData(List items, int trackOffset) {
        this.items = items;
        this.trackOffset = trackOffset;
        this.selectedItems.clear();
        notifyDataSetChanged();
    }

    public void addSelected(AudioTrack track) {
        if (!this.selectedItems.contains(track)) {
            this.selectedItems.add(track);
        }
    }

    public void clearSelected() {
        this.selectedItems.clear();
    }

    public TrackFolderAdapter(Context context, List items, int trackOffset) {
        this.context = context;
        this.items = items;
        this.trackOffset = trackOffset;
        this.selectedItems = new ArrayList();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudioTrack audioTrack = (AudioTrack) this.items.get(position);
        // Without a context nothing can be inflated, so the recycled view, possibly null, is
        // returned unchanged.
        if (this.context == null) {
            return convertView;
        }
        TrackFolderViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(ResHelper.getLayoutId("fragment_audiolib_listview_item_folder_inside_layout"), null, true);
            holder = new TrackFolderViewHolder();
            holder.dragHandle = (RelativeLayout) convertView.findViewById(ResHelper.getViewId("rl_drager"));
            holder.titleView = (FontTextView) convertView.findViewById(ResHelper.getViewId("item_tv_title"));
            holder.positionView = (FontTextView) convertView.findViewById(ResHelper.getViewId("item_tv_position"));
            holder.artistView = (FontTextView) convertView.findViewById(ResHelper.getViewId("item_tv_artist"));
            holder.durationView = (FontTextView) convertView.findViewById(ResHelper.getViewId("item_tv_duration"));
            holder.sizeView = (FontTextView) convertView.findViewById(ResHelper.getViewId("item_tv_size"));
            holder.iconView = (ImageView) convertView.findViewById(ResHelper.getViewId("item_iv_icon"));
            holder.backgroundLayout = (RelativeLayout) convertView.findViewById(ResHelper.getViewId("item_rl_background"));
            StyleApplier.bindFontTextView(holder.artistView, "LibInnerFoldersTrackArtistText");
            StyleApplier.bindFontTextView(holder.durationView, "LibInnerFoldersTrackTimeText");
            StyleApplier.bindFontTextView(holder.sizeView, "LibInnerFoldersTrackSizeText");
            convertView.setTag(holder);
        } else {
            holder = (TrackFolderViewHolder) convertView.getTag();
        }

        // Bytes to megabytes: 5,242,880 bytes gives 5.0, shown as "5 Mb".
        double sizeMb = (((double) audioTrack.getSize()) / 1024.0d) / 1024.0d;
        // Cleared first because folder rows never set these texts, so a recycled track row would
        // otherwise keep its old values.
        holder.sizeView.setText("");
        holder.durationView.setText("");
        // Styles are re-applied only when the tag shows a different one is set
        String currentStyle;
        // Folder rows drop the artist line and let the title wrap over several lines.
        if (audioTrack.isHidden()) {
            currentStyle = "LibInnerFoldersFolderNameText";
            if (holder.titleView.getTag() == null || !currentStyle.equalsIgnoreCase((String) holder.titleView.getTag())) {
                StyleApplier.attachFontTextStyle(holder.titleView, "LibInnerFoldersFolderNameText");
                holder.titleView.setTag(currentStyle);
            }
            currentStyle = "LibInnerFoldersFolderQtyText";
            if (holder.positionView.getTag() == null || !currentStyle.equalsIgnoreCase((String) holder.positionView.getTag())) {
                StyleApplier.attachFontTextStyle(holder.positionView, "LibInnerFoldersFolderQtyText");
                holder.positionView.setTag(currentStyle);
            }
            holder.iconView.setImageDrawable(null);
            holder.titleView.setSingleLine(false);
            holder.artistView.setVisibility(View.GONE);
            // The parent entry shows no count and its handle is made unclickable, so no click
            // listener is attached for it below.
            if (audioTrack.getPath().equals("../")) {
                holder.positionView.setText("");
                holder.dragHandle.setClickable(false);
                currentStyle = "list_item_folder_up";
                if (holder.iconView.getTag() == null || !currentStyle.equalsIgnoreCase((String) holder.iconView.getTag())) {
                    holder.iconView.setBackgroundDrawable(ResHelper.getDrawable("list_item_folder_up"));
                    holder.iconView.setTag(currentStyle);
                }
            } else {
                // For folders the position column shows getDepth rather than a track number.
                holder.positionView.setText("" + audioTrack.getDepth());
                holder.dragHandle.setClickable(true);
                currentStyle = "list_item_folder";
                if (holder.iconView.getTag() == null || !currentStyle.equalsIgnoreCase((String) holder.iconView.getTag())) {
                    holder.iconView.setBackgroundDrawable(ResHelper.getDrawable("list_item_folder"));
                    holder.iconView.setTag(currentStyle);
                }
            }
        } else {
            currentStyle = "LibInnerFoldersTrackNameText";
            if (holder.titleView.getTag() == null || !currentStyle.equalsIgnoreCase((String) holder.titleView.getTag())) {
                StyleApplier.attachFontTextStyle(holder.titleView, "LibInnerFoldersTrackNameText");
                holder.titleView.setTag(currentStyle);
            }
            currentStyle = "LibInnerFoldersTrackNumText";
            if (holder.positionView.getTag() == null || !currentStyle.equalsIgnoreCase((String) holder.positionView.getTag())) {
                StyleApplier.attachFontTextStyle(holder.positionView, "LibInnerFoldersTrackNumText");
                holder.positionView.setTag(currentStyle);
            }
            holder.titleView.setSingleLine(true);
            holder.artistView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(null);
            currentStyle = "list_item_lib";
            // Track rows always use the list_item_lib background; the image was cleared above, so
            // only a selection mark can overlay it.
            if (holder.iconView.getTag() == null || !currentStyle.equalsIgnoreCase((String) holder.iconView.getTag())) {
                holder.iconView.setBackgroundDrawable(ResHelper.getDrawable("list_item_lib"));
                holder.iconView.setTag(currentStyle);
            }
            holder.dragHandle.setClickable(true);
            // Tracks are numbered from the offset: with trackOffset 2, the row at position 3 shows
            // "1".
            holder.positionView.setText("" + (position - this.trackOffset));
            // A size of exactly zero hides the size view instead of showing "0 Mb".
            if (sizeMb == 0.0d) {
                holder.sizeView.setVisibility(View.GONE);
            } else {
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.sizeView.setText(this.sizeFormat.format(sizeMb) + " Mb");
            }
            // The artist line carries the track's title, while the title line is set to the path
            // further down.
            holder.artistView.setText(audioTrack.getTitle());
            FontTextView fontTextView = holder.durationView;
            new AppUtils();
            fontTextView.setText(AppUtils.formatDuration(audioTrack.getTime()));
        }

        // The highlight is reset first, so a recycled row that was selected loses it; isSelected
        // then restores it for selected tracks.
        holder.backgroundLayout.setBackgroundResource(android.R.color.transparent);
        if (audioTrack.isSelected()) {
            holder.iconView.setImageDrawable(ResHelper.getDrawable("list_item_select"));
            holder.backgroundLayout.setBackgroundDrawable(ResHelper.getDrawable("queue_item_selected"));
        }

        holder.titleView.setText(audioTrack.getPath());
        // Only clickable rows get a fresh listener bound to this row's track and holder.
        if (holder.dragHandle.isClickable()) {
            holder.dragHandle.setOnClickListener(new SelectionClickListener(this, audioTrack, holder));
        }

        return convertView;
    }
}

/*
 * Feeds a filterable, selectable list of Item tracks. The constructor keeps a copy of all items in
 * allItems and collects the items already flagged into selectedItems. getCount and getView read
 * items, which ItemFilter replaces with the items whose display summary contains the typed text,
 * ignoring case. Each row shows artist, title, duration, 1-based position, a favourite mark for
 * media type 1 and a selected look taken from flag bit 1. Its drag handle gets a
 * SelectClickListener that toggles that bit.
 */
package com.as.quarovex.audiolib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarovex.app.AppUtils;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.dragndrop.Item;

import java.util.ArrayList;
import java.util.Iterator;

public class TrackListAdapter extends ArrayAdapter {

    Context context;
    /**
     * Starts as the caller's list, which is also ArrayAdapter's own storage; after filtering it
     * points at the result list.
     */
    ArrayList items;
    /**
     * A copy taken at construction, so every filter pass starts from all items, however far items
     * has been narrowed.
     */
    private ArrayList allItems = null;
    private int flags = 0;
    ArrayList selectedItems;
    private ItemFilter filter;

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint == null ? null : constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // A null or empty constraint restores all items.
            if (filterString == null || filterString.toString().length() <= 0) {
                synchronized (this) {
                    results.values = allItems;
                    results.count = allItems.size();
                }
            } else {
                ArrayList filtered = new ArrayList();
                int count = allItems.size();
                for (int i = 0; i < count; i++) {
                    Item item = (Item) allItems.get(i);
                    // For "rock", a summary "Rock Band - Song" matches, since both sides are
                    // lower-cased.
                    if (item.getDisplaySummary().toLowerCase().contains(filterString)) {
                        filtered.add(item);
                    }
                }
                results.count = filtered.size();
                results.values = filtered;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // items is switched before ArrayAdapter's list is cleared and refilled, so getCount
            // and getView already see the results.
            items = (ArrayList) results.values;
            TrackListAdapter.this.notifyDataSetChanged();
            TrackListAdapter.this.clear();
            int count = items.size();
            for (int i = 0; i < count; i++) {
                TrackListAdapter.this.add(items.get(i));
            }
            // Signals after the refill that the old contents are gone, so the list rebuilds from
            // the new ones.
            TrackListAdapter.this.notifyDataSetInvalidated();
        }
    }

    static class ViewHolder {
        RelativeLayout backgroundLayout;
        RelativeLayout dragHandle;
        FontTextView artistView;
        FontTextView titleView;
        FontTextView durationView;
        FontTextView positionView;
        ImageView favoriteIcon;
        ImageView iconView;
    }

    public Item getItemAt(int position) {
        return (Item) this.items.get(position);
    }

    /**
     * Until getFilter has been called this returns the original copy; afterwards it returns the
     * current, possibly filtered, items.
     */
    public ArrayList getVisibleItems() {
        if (this.filter == null) {
            return this.allItems;
        }
        return this.items;
    }

    public void addSelected(Item item) {
        if (!this.selectedItems.contains(item)) {
            this.selectedItems.add(item);
        }
    }

    public void addAllSelected(ArrayList selected) {
        // Adds every element without the duplicate check that addSelected makes.
        this.selectedItems.addAll(selected);
    }

    public ArrayList getSelectedItems() {
        return this.selectedItems;
    }

    public void clearSelected() {
        this.selectedItems.clear();
    }

    public TrackListAdapter(Context context, ArrayList items) {
        super(context, 0, items);
        this.context = context;
        this.allItems = new ArrayList();
        this.allItems.addAll(items);
        this.items = items;
        this.selectedItems = new ArrayList();
        // Seeds the selection from flag bit 1, so items already marked as selected count from the
        // start.
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            Item item = (Item) it.next();
            if ((item.getFlags() & 1) > 0) {
                addSelected(item);
            }
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new ItemFilter();
        }
        return this.filter;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(ResHelper.getLayoutId("fragment_audiolib_listview_item_layout"), null, true);
            holder = new ViewHolder();
            holder.dragHandle = (RelativeLayout) convertView.findViewById(ResHelper.getViewId("rl_drager"));
            holder.titleView = (FontTextView) convertView.findViewById(ResHelper.getViewId("item_tv_title"));
            holder.positionView = (FontTextView) convertView.findViewById(ResHelper.getViewId("item_tv_position"));
            holder.favoriteIcon = (ImageView) convertView.findViewById(ResHelper.getViewId("item_iv_favorites"));
            holder.iconView = (ImageView) convertView.findViewById(ResHelper.getViewId("item_iv_icon"));
            holder.artistView = (FontTextView) convertView.findViewById(ResHelper.getViewId("item_tv_artist"));
            holder.durationView = (FontTextView) convertView.findViewById(ResHelper.getViewId("item_tv_duration"));
            holder.backgroundLayout = (RelativeLayout) convertView.findViewById(ResHelper.getViewId("item_rl_background"));
            convertView.setTag(holder);
            StyleApplier.bindFontTextView(holder.titleView, "LibInnerTrackSubText");
            StyleApplier.bindFontTextView(holder.positionView, "LibInnerTrackNumText");
            StyleApplier.bindFontTextView(holder.artistView, "LibInnerTrackHeadText");
            StyleApplier.bindFontTextView(holder.durationView, "LibInnerTrackTimeText");
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The favourite drawable is set on every bind; only its visibility depends on the item,
        // and media type 1 shows it.
        holder.favoriteIcon.setImageDrawable(ResHelper.getDrawable("favorite_on"));
        holder.iconView.setBackgroundDrawable(ResHelper.getDrawable("list_item_lib"));
        Item selectedItem = (Item) this.items.get(position);
        holder.artistView.setText(selectedItem.getArtist());
        holder.titleView.setText(selectedItem.getTitle());
        // A duration that formatDuration cannot handle shows "--:--" instead of breaking the row.
        try {
            String duration = AppUtils.formatDuration(selectedItem.getDuration());
            holder.durationView.setText(duration);
        } catch (Exception e) {
            e.printStackTrace();
            holder.durationView.setText("--:--");
        }
        // Numbering follows the shown list: position 0 shows "1", even when the list is filtered.
        holder.positionView.setText(position + 1 + "");
        if (selectedItem.getMediaType() == 1) {
            holder.favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.favoriteIcon.setVisibility(View.INVISIBLE);
        }
        // Both branches set the icon and the background, so a recycled row never keeps another
        // item's selected look.
        if ((selectedItem.getFlags() & 1) > 0) {
            holder.iconView.setImageDrawable(ResHelper.getDrawable("list_item_select"));
            holder.backgroundLayout.setBackgroundDrawable(ResHelper.getDrawable("queue_item_selected"));
        } else {
            holder.iconView.setImageDrawable(null);
            holder.backgroundLayout.setBackgroundResource(android.R.color.transparent);
        }
        // A new listener on each bind ties the handle to this row's current item and holder.
        holder.dragHandle.setOnClickListener(new SelectClickListener(this, selectedItem, holder));
        return convertView;
    }
}

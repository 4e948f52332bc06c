/*
 * Turns each ShopItem of a list into a row view: it inflates the given layout once per view that
 * is not recycled, then fills the name, subtitle and icon by looking up the item's resource names
 * through ResHelper.
 */
package com.as.quarovex.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarovex.app.ResHelper;

import java.util.List;

/**
 * Rows of the shop lists: the item's icon, title and subtitle.
 */
public class ItemsAdapter extends ArrayAdapter
{
    /**
     * The row layout, kept because getView inflates it itself instead of relying on ArrayAdapter's
     * text-only binding.
     */
    final int layoutId;

    public ItemsAdapter(Context context, List items, int layoutId)
    {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled view is reused as is; every field is set below, so no stale text or icon
        // stays from its last item.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        // The cast fails if the list holds anything but ShopItem.
        ItemLists.ShopItem item = (ItemLists.ShopItem) getItem(position);
        ((TextView) convertView.findViewById(ResHelper.getViewId("dialog_item_tv_name"))).setText(ResHelper.getStringId(item.titleName));
        ((TextView) convertView.findViewById(ResHelper.getViewId("item_subhead"))).setText(ResHelper.getStringId(item.subheadName));
        ((ImageView) convertView.findViewById(ResHelper.getViewId("dialog_item_iv_icon"))).setImageDrawable(ResHelper.getDrawable(item.iconName));
        return convertView;
    }
}

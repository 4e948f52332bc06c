/*
 * Adapts a list of MenuItem rows for the app's popup menus. A row with a non-null title is a
 * header, drawn with a background and no icon. Any other row is an action, whose label comes from
 * its action-id string resource and whose icon is looked up by name. Row views are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.quarovex.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

import java.util.ArrayList;

public class MenuItemAdapter extends BaseAdapter {
    Context context;
    ArrayList<MenuItem> items;

    /**
     * Keeps the caller's list reference, so the dialogs' click listeners and this adapter index
     * the same list by position.
     */
    public MenuItemAdapter(Context paramContext, ArrayList<MenuItem> paramArrayList) {
        this.items = paramArrayList;
        this.context = paramContext;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    /**
     * The action id doubles as the row id, so two rows with the same action report the same id.
     */
    public long getItemId(int paramInt) {
        return this.items.get(paramInt).getActionId();
    }

    public View getView(int position, View convertView, ViewGroup parentViewGroup) {
        final MenuItem menuItem = this.items.get(position);
        ViewHolder viewHolder;
        // Only a new view is inflated and searched for its children; a recycled view reuses the
        // holder from its tag, so both branches below must reset background, padding, text style
        // and icon visibility.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(ResHelper.getLayoutId("context_dialog_item_layout"), null, true);
            viewHolder = new ViewHolder();
            viewHolder.parent = (RelativeLayout) convertView.findViewById(ResHelper.getViewId("dialog_item_rl_parent"));
            viewHolder.name = (FontTextView) convertView.findViewById(ResHelper.getViewId("dialog_item_tv_name"));
            viewHolder.icon = (ImageView) convertView.findViewById(ResHelper.getViewId("dialog_item_iv_icon"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // items with a title are header rows, the rest are actions with an icon
        if (menuItem.getTitle() != null) {
            viewHolder.parent.setBackgroundDrawable(ResHelper.getDrawable("queue_info_background"));
            viewHolder.parent.setPadding(0, 0, 0, 0);
            viewHolder.name.setText(menuItem.getTitle());
            StyleApplier.attachFontTextStyle(viewHolder.name, "MenuTitleText");
            viewHolder.icon.setVisibility(View.GONE);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                viewHolder.parent.setBackground(new ColorDrawable(Color.TRANSPARENT));
            } else {
                viewHolder.parent.setBackgroundDrawable(new BitmapDrawable());
            }
            // Padding is set in both branches because a recycled header row would otherwise keep
            // its zero padding here.
            viewHolder.parent.setPadding(4, 4, 4, 4);
            try {
                // An action id that is not a string resource throws NotFoundException; the row
                // then shows "ERR" instead of failing.
                viewHolder.name.setText(this.context.getResources().getString(menuItem.getActionId()));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                viewHolder.name.setText("ERR");
            }
            StyleApplier.attachFontTextStyle(viewHolder.name, "MenuText");
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageDrawable(ResHelper.getDrawable(menuItem.getIconName()));
        }
        return convertView;
    }

    /**
     * Caches a row's three child views so scrolling does not repeat the findViewById calls.
     */
    private class ViewHolder {
        FontTextView name;
        RelativeLayout parent;
        ImageView icon;
    }
}

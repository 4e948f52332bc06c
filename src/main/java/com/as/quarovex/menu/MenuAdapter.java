/*
 * Adapts a list of MenuItem objects into popup menu rows. getView inflates popup_item_layout only
 * when there is no view to recycle and keeps its child views in a ViewHolder tag, then sets
 * visibility, background, padding, text and style for the item's kind, since a recycled row may
 * last have shown another kind. Headers hide radio and icon, sort options show a radio checked
 * from isChecked, and other items show an icon; among those, menu_buy_pro and menu_try_full get a
 * buy background and a smaller icon.
 */
package com.as.quarovex.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    Context context;
    /**
     * Raw list; every element must be a MenuItem, or getItemId and getView fail their casts.
     */
    ArrayList items;

    public MenuAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The id is the title string resource id, so two items with one title share an id.
        return ((MenuItem) items.get(position)).getTitleId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layout = ResHelper.getLayoutId("popup_item_layout");
            convertView = inflater.inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.row = (RelativeLayout) convertView
                    .findViewById(ResHelper
                            .getViewId("menu_item_rl_parent"));
            holder.radio = (RadioButton) convertView
                    .findViewById(ResHelper
                            .getViewId("menu_item_rb_sort"));
            holder.title = (FontTextView) convertView
                    .findViewById(ResHelper
                            .getViewId("menu_item_tv_name"));
            holder.icon = (ImageView) convertView
                    .findViewById(ResHelper
                            .getViewId("menu_item_iv_icon"));
            // The inflated icon size is recorded once per view so each bind can restore it before
            // any shrinking.
            holder.iconHeight = holder.icon.getLayoutParams().height;
            holder.iconWidth = holder.icon.getLayoutParams().width;
            holder.iconContainer = (LinearLayout) convertView
                    .findViewById(ResHelper
                            .getViewId("menu_item_iv_icon_cont"));
            holder.arrow = (ImageView) convertView
                    .findViewById(ResHelper
                            .getViewId("arrow_iv"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Arrow image and radio style are reapplied on every call, recycled or not.
        holder.arrow.setImageDrawable(ResHelper.getDrawable("lib_icon_back"));
        StyleApplier.styleRadioButton(this.context,
                holder.radio, "RadioButtonStyle");
        MenuItem item = (MenuItem) items.get(position);
        if (!item.isEnabled()) {
            convertView.setEnabled(false);
        } else {
            convertView.setEnabled(true);
        }
        // The arrow shows only for items with a submenu, and GONE frees its space otherwise.
        if (item.hasSubmenu()) {
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.GONE);
        }
        int padding2;
        if (item.isHeader()) {
            holder.radio.setVisibility(View.GONE);
            Drawable drawable = ResHelper
                    .getDrawable("popup_header_background");
            holder.row
                    .setBackgroundDrawable(drawable);
            // Headers drop all padding; the other kinds use 4 on each side.
            padding2 = 0;
            holder.row.setPadding(padding2,
                    padding2, padding2, padding2);
            holder.title.setText(context.getResources()
                    .getString(item.getTitleId()));
            holder.icon.setVisibility(View.GONE);
            holder.iconContainer
                    .setVisibility(View.GONE);
            if (!item.isEnabled()) {
                StyleApplier.attachFontTextStyle(holder.title,
                        "MenuInactiveTitleText");
                holder.icon.setAlpha(0.5F);
            } else {
                StyleApplier.attachFontTextStyle(holder.title, "MenuTitleText");
            }
        } else if (item.isSortOption()) {
            // API 16 and later take a transparent ColorDrawable through setBackground; older
            // versions get an empty BitmapDrawable through setBackgroundDrawable. Either way a
            // header or buy background left on a recycled row is cleared.
            if (Build.VERSION.SDK_INT >= 16) {
                holder.row.setBackground(new ColorDrawable(0x00000000));
            } else {
                holder.row.setBackgroundDrawable(new BitmapDrawable());
            }
            padding2 = 4;
            holder.row.setPadding(padding2,
                    padding2, padding2, padding2);
            // INVISIBLE rather than GONE keeps the icon's space in sort rows.
            holder.iconContainer
                    .setVisibility(View.INVISIBLE);
            holder.icon.setVisibility(View.INVISIBLE);
            holder.radio.setVisibility(View.VISIBLE);
            boolean checked = item.isChecked();
            holder.radio.setChecked(checked);
            int title = item.getTitleId();
            // setText takes the resource id directly here; headers and ordinary rows resolve the
            // string first.
            holder.title.setText(title);
            if (!item.isEnabled()) {
                StyleApplier.attachFontTextStyle(holder.title,
                        "MenuInactiveSortText");
                holder.icon.setAlpha(0.5F);
            } else {
                StyleApplier.attachFontTextStyle(holder.title, "MenuSortText");
            }
        } else {
            if (Build.VERSION.SDK_INT >= 16) {
                holder.row.setBackground(new ColorDrawable(0x00000000));
            } else {
                holder.row.setBackgroundDrawable(new BitmapDrawable());
            }
            padding2 = 4;
            holder.row.setPadding(padding2,
                    padding2, padding2, padding2);
            // Ordinary rows keep the radio's space but hide it.
            holder.radio.setVisibility(View.INVISIBLE);
            float f = 18.0F;
            // Plain float setTextSize is in scaled pixels, so the title is 18 sp.
            holder.title.setTextSize(f);
            String title = context.getResources()
                    .getString(item.getTitleId());
            holder.title.setText(title);
            holder.iconContainer
                    .setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            String iconPath = item.getIconName();
            Drawable icon = ResHelper
                    .getDrawable(iconPath);
            holder.icon.setImageDrawable(icon);
            ViewGroup.LayoutParams iconParams = holder.icon.getLayoutParams();
            // Restores the recorded size so a shrink from an earlier buy row does not stay on a
            // recycled view.
            iconParams.height = holder.iconHeight;
            iconParams.width = holder.iconWidth;
            holder.icon.setLayoutParams(iconParams);
            // Disabled ordinary items get the inactive style and a half-opacity icon.
            if (!item.isEnabled()) {
                StyleApplier.attachFontTextStyle(holder.title,
                        "MenuInactiveText");
                holder.icon.setAlpha(0.5F);
            } else {
                int stringId = item.getTitleId();
                int pro = ResHelper
                        .getStringId("menu_buy_pro");
                // Titles other than menu_buy_pro and menu_try_full get the normal style and full
                // opacity, then return early; those two fall through to the buy styling below.
                if (stringId != pro) {
                    stringId = item.getTitleId();
                    pro = ResHelper
                            .getStringId("menu_try_full");
                    if (stringId != pro) {
                        StyleApplier.attachFontTextStyle(holder.title,
                                "MenuText");
                        // Full opacity undoes a 0.5 alpha left by a disabled item on this recycled
                        // view.
                        holder.icon.setAlpha(1F);
                        return convertView;
                    }
                }
                StyleApplier.attachFontTextStyle(holder.title,
                        "MenuProText");
                ViewGroup.LayoutParams layoutParams = holder.icon.getLayoutParams();
                int h = layoutParams.height;
                // Shrinks the icon to 90% of the size it was inflated with.
                h *= 0.9;
                // The compound assignment truncates, so 45 becomes 40; starting from the restored
                // size keeps repeated binds from compounding.
                layoutParams.height = h;
                int w = layoutParams.width;
                w *= 0.9;
                layoutParams.width = w;
                holder.icon
                        .setLayoutParams(layoutParams);
                // The buy background replaces the transparent one set at the start of this branch.
                holder.row.setBackgroundDrawable(ResHelper.getDrawable("popup_item_bg_buy"));
            }
        }
        return convertView;
    }

    /**
     * Cached as the row's tag and reused across binds; iconHeight and iconWidth hold the size from
     * inflation.
     */
    private class ViewHolder {
        RadioButton radio;
        RelativeLayout row;
        FontTextView title;
        ImageView icon;
        ImageView arrow;
        LinearLayout iconContainer;
        int iconHeight;
        int iconWidth;
    }
}

/*
 * Feeds the skin list one row per skin package, given as package names. Each name becomes a cached
 * entry whose display name and preview drawable are read from that package's resources the first
 * time its row is drawn, then reused. The host app's own package is shown as the built-in default
 * skin with its delete button hidden; other rows show a delete button tagged with the package
 * name, which uninstallSkin reads to ask the system to remove that package. updateSkins replaces
 * the whole list, after which the caller must notify a data change.
 */
package com.as.quarovex.dialogs.skin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

import java.util.ArrayList;
import java.util.List;

public class SkinAdapter extends ArrayAdapter {
    private Context context;

    /**
     * Kept alongside the superclass's item list and holds each package's cached name and preview;
     * row count and items are taken from here.
     */
    private ArrayList entries = new ArrayList();
    /**
     * Only a default; the constructor overwrites it with its layout argument.
     */
    private int layoutResId = ResHelper.getLayoutId("skin_selector_item");
    /**
     * One instance shared by the delete buttons of every non-default row.
     */
    View.OnTouchListener touchListener = new SkinTouchListener(this);

    public SkinAdapter(Context context, int layoutResId, List objects) {
        super(context, layoutResId, objects);

        this.context = context;
        this.layoutResId = layoutResId;
        // Every element must be a String; any other element type throws ClassCastException here.
        for (String eq : (List<String>) objects) {
            entries.add(new SkinEntry(eq));
        }
    }

    /* Convenience method to get the skin package without having to go through the entry */
    public String getSkinPackage(int position) {
        // Position must lie between 0 and getCount() - 1.
        return ((SkinEntry) entries.get(position)).packageName;
    }

    public void uninstallSkin(View view) {
        // Only views carrying a String tag, which getView sets on each row's delete button, lead
        // to an uninstall request.
        if (view.getTag() instanceof String) {
            // e.g. tag "com.example.skin" gives package:com.example.skin, which ACTION_DELETE
            // hands to the system uninstaller.
            Uri packageUri = Uri.parse("package:" + ((String) view.getTag()));
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
            context.startActivity(uninstallIntent);
        }
    }

    public void updateSkins(List eqNames) {
        // A fresh list drops every cached name and preview, so each row reloads its resources on
        // its next draw.
        entries = new ArrayList();
        // The superclass list is refilled in the same loop so it holds the same names as entries.
        super.clear();
        for (String eq : (List<String>) eqNames) {
            entries.add(new SkinEntry(eq));
            super.add(eq);
        }
    }

    @Override
    public int getCount() {
        // Counted from entries rather than the superclass list, so both must be kept in step.
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return getSkinPackage(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up child views only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, null, false);
            holder = new ViewHolder();
            holder.nameView = (FontTextView) convertView.findViewById(ResHelper.getViewId("tvSkinName"));
            holder.preview = (ImageView) convertView.findViewById(ResHelper.getViewId("ivSkinPreview"));
            holder.deleteButton = (ImageButton) convertView.findViewById(ResHelper.getViewId("ibDelete"));
            StyleApplier.bindImageView(holder.deleteButton, "viz_settings_ic_delete");
            holder.deleteButton.setBackgroundDrawable(null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StyleApplier.attachFontTextStyle(holder.nameView, "DialogNormalText");
        // Set on every bind so a recycled button carries this row's package, not that of the row
        // it last showed.
        holder.deleteButton.setTag(((SkinEntry) entries.get(position)).packageName);
        // The default row takes its name and preview from this app's own resources on each bind,
        // bypassing the entry cache.
        if (((SkinEntry) entries.get(position)).packageName.equals(context.getPackageName())) {
            holder.deleteButton.setVisibility(View.INVISIBLE);
            // Cleared here and set again in the other branch, because a recycled row keeps
            // whatever listener its last bind gave it.
            holder.deleteButton.setOnTouchListener(null);

            holder.nameView.setText(getContext().getString(ResHelper.getStringId("skin_default_name")));
            holder.preview.setImageDrawable(getContext().getResources().getDrawable(ResHelper.getDrawableIdInPackage("skin_preview")));
        } else {
            holder.deleteButton.setOnTouchListener(touchListener);
            holder.deleteButton.setVisibility(View.VISIBLE);

            PackageManager pm = context.getPackageManager();
            try {
                // The resource lookup runs once per entry, at its first successful draw.
                if (!((SkinEntry) entries.get(position)).loaded) {
                    Resources resources = pm.getResourcesForApplication(((SkinEntry) entries.get(position)).packageName);
                    int previewId = resources.getIdentifier("skin_preview", "drawable", ((SkinEntry) entries.get(position)).packageName);
                    // getIdentifier returns 0 when the skin lacks the drawable; the preview then
                    // stays null and the row shows no image.
                    if (previewId != 0)
                        ((SkinEntry) entries.get(position)).preview = resources.getDrawable(previewId);

                    if (((SkinEntry) entries.get(position)).packageName.equals(context.getPackageName())) {
                        ((SkinEntry) entries.get(position)).name = context.getString(ResHelper.getStringId("skin_default_name"));
                    } else {
                        // A skin without a skin_name string keeps a null name, which TextView
                        // shows as empty text.
                        int nameId = resources.getIdentifier("skin_name", "string", ((SkinEntry) entries.get(position)).packageName);
                        if (nameId != 0)
                            ((SkinEntry) entries.get(position)).name = resources.getString(nameId);
                    }
                    ((SkinEntry) entries.get(position)).loaded = true;
                }

                holder.nameView.setText(((SkinEntry) entries.get(position)).name);
                holder.preview.setImageDrawable(((SkinEntry) entries.get(position)).preview);

            } catch (PackageManager.NameNotFoundException e) {
                // Reached when the package cannot be found; this row's text and image are not set
                // on this bind, and loaded stays false, so the lookup runs again next time.
                e.printStackTrace();
            }

        }
        return convertView;
    }

    /**
     * Per-package cache; getView fills name and preview lazily, and loaded records that the lookup
     * succeeded.
     */
    private class SkinEntry {
        Drawable preview = null;
        String name = null;
        String packageName = null;
        boolean loaded = false;

        public SkinEntry(String packageName) {
            this.packageName = packageName;
        }
    }

    /**
     * Child views found once per inflated row and stored in its tag.
     */
    private class ViewHolder {
        FontTextView nameView;
        ImageView preview;
        ImageButton deleteButton;
    }

}

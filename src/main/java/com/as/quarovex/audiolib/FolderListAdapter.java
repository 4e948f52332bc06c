/*
 * Feeds a list of folder paths to a list view, one row per path. Each row shows a resolved display
 * name, the full path as subtext and the 1-based position. Row views are inflated and styled once,
 * then reused through a FolderViewHolder kept in the view's tag.
 */
package com.as.quarovex.audiolib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.folderstree.FolderNameResolver;

import java.util.List;

public class FolderListAdapter extends BaseAdapter {
    private int baseIndex = 0;
    Context context;
    /**
     * Each element must be a String path, since getView casts it.
     */
    List folders = null;

    static class FolderViewHolder {
        FontTextView nameView;
        FontTextView subtextView;
        FontTextView positionView;
        ImageView iconView;
    }

    public FolderListAdapter(Context context, List folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return this.folders.size();
    }

    @Override
    public Object getItem(int position) {
        return this.folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder;
        // Inflation, view lookup and styling run only for new rows; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(ResHelper.getLayoutId("fragment_audiolib_listview_folder_item"), null, true);
            holder = new FolderViewHolder();
            holder.nameView = (FontTextView) convertView.findViewById(ResHelper.getViewId("item_tv_folder"));
            holder.subtextView = (FontTextView) convertView.findViewById(ResHelper.getViewId("item_tv_folder_subtext"));
            holder.positionView = (FontTextView) convertView.findViewById(ResHelper.getViewId("item_tv_position"));
            holder.iconView = (ImageView) convertView.findViewById(ResHelper.getViewId("item_iv_icon"));
            StyleApplier.bindImageView(holder.iconView, "list_item_folder");
            // Removes any background from the icon view after styling.
            holder.iconView.setBackgroundDrawable(null);
            StyleApplier.bindFontTextView(holder.nameView, "LibInnerFolderStorageText");
            StyleApplier.bindFontTextView(holder.subtextView, "LibInnerFolderStorageSubText");
            StyleApplier.bindFontTextView(holder.positionView, "LibInnerFolderStorageQtyText");
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        String folderPath = (String) this.folders.get(position);
        // Only a positive resource id sets the name; otherwise the name view keeps the text it
        // already had, including a recycled row's text.
        int resourceId = FolderNameResolver.resolveNameId(folderPath);
        if (resourceId > 0) {
            holder.nameView.setText(resourceId);
        }
        holder.subtextView.setText(folderPath);
        // Position 0 shows "1".
        holder.positionView.setText((position + 1) + "");
        return convertView;
    }
}

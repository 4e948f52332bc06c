/*
 * Shows a plain list of artist names in the same row layout that the cursor-based artist list
 * uses, numbering rows from 1. Rows are recycled through a holder kept as the view's tag, and
 * every call rebinds the icon, name and number.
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

import java.util.List;

public class ArtistListAdapter extends BaseAdapter{
	Context context;
	/**
	 * Raw list whose elements must each be a CharSequence, because getView casts them.
	 */
	List items;
	private int itemOffset = 0;
	
	public ArtistListAdapter(Context context, List items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArtistViewHolder holder = null;
		if (convertView == null){
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null root, the true flag has no effect, and the layout's own root view is
			// returned unattached.
			convertView = inflater.inflate(ResHelper.getLayoutId("fragment_audiolib_listview_artist_item"), null, true);
			holder = new ArtistViewHolder();
			holder.nameView = (FontTextView) convertView.findViewById(ResHelper.getViewId("item_tv_artist"));
			holder.positionView = (FontTextView) convertView.findViewById(ResHelper.getViewId("item_tv_position"));
			holder.iconView = (ImageView) convertView.findViewById(ResHelper.getViewId("item_iv_icon"));
			holder.iconView.setBackgroundDrawable(null);
			StyleApplier.attachFontTextStyle(holder.positionView, "LibInnerTextCategoryQtyText");
			StyleApplier.attachFontTextStyle(holder.nameView, "LibInnerTextCategoryNameText");
			convertView.setTag(holder);
		} else {
			holder = (ArtistViewHolder) convertView.getTag();
		}
		// Set on every bind, so a recycled row shows the same icon whatever row it held before.
		holder.iconView.setImageDrawable(ResHelper.getDrawable("list_item_lib"));
		holder.nameView.setText((CharSequence)items.get(position));
		// Numbers are 1-based: position 0 shows "1" and position 4 shows "5".
		holder.positionView.setText((position+1)+"");
		return convertView;
	}
	
	static class ArtistViewHolder {
			FontTextView nameView;
			FontTextView positionView;
			ImageView iconView;
	}

}

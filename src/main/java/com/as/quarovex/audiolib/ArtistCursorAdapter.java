/*
 * Binds artist rows from a cursor into a list layout. newView inflates a row and caches its child
 * views in a holder set as the row's tag, and bindView, which runs after it for each row, fills
 * the name and count by column position and sets the row icon.
 */
package com.as.quarovex.audiolib;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

public class ArtistCursorAdapter extends CursorAdapter{
	private int rowOffset = 0;
	public ArtistCursorAdapter(Context context, Cursor c,
			boolean autoRequery) {
		super(context, c, autoRequery);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The holder exists only because newView set it as the tag, so bindView relies on views
		// created there.
		ArtistCursorViewHolder holder = (ArtistCursorViewHolder) view.getTag();
		// Columns are read by index, so the cursor's projection must put the artist name at index
		// 1 and the count at index 2.
		holder.nameView.setText(cursor.getString(1));
		// Concatenation turns a null count into the text "null".
		holder.qtyView.setText(cursor.getString(2)+"");
		holder.iconView.setImageDrawable(ResHelper.getDrawable("list_item_lib"));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View convertView;
		ArtistCursorViewHolder holder = null;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null root, the true flag has no effect, and the layout's own root view is
			// returned unattached.
			convertView = inflater.inflate(ResHelper.getLayoutId("fragment_audiolib_listview_artist_item"), null, true);
			holder = new ArtistCursorViewHolder();
			holder.nameView = (FontTextView) convertView.findViewById(ResHelper.getViewId("item_tv_artist"));
			holder.qtyView = (FontTextView) convertView.findViewById(ResHelper.getViewId("item_tv_position"));
			holder.durationView = (FontTextView) convertView.findViewById(ResHelper.getViewId("item_tv_duration"));
			holder.iconView = (ImageView) convertView.findViewById(ResHelper.getViewId("item_iv_icon"));
			// Clears the background so that only the drawable set in bindView shows.
			holder.iconView.setBackgroundDrawable(null);
			StyleApplier.bindFontTextView(holder.qtyView, "LibInnerTextCategoryQtyText");
			StyleApplier.bindFontTextView(holder.nameView, "LibInnerTextCategoryNameText");
			convertView.setTag(holder);
		 
		return convertView;
	}
	
	class ArtistCursorViewHolder {
		FontTextView nameView;
		FontTextView qtyView;
		FontTextView durationView;
		ImageView iconView;
	}
}

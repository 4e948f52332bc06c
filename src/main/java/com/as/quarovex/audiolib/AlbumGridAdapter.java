/*
 * Fills album grid cells from cursor rows. Album, artist and a nonzero year are read by column
 * name, the cover is reset to one stock drawable, and the panel behind the cover is sized to the
 * cover's measured height. Each newly inflated cell keeps its child views in an AlbumViewHolder
 * stored as its tag, so recycled cells skip the view lookups and style binding. The adapter starts
 * with a null cursor, so rows appear only after a cursor is supplied through the usual
 * cursor-swapping calls.
 */
package com.as.quarovex.audiolib;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.smoothie.SquareImageView;

public class AlbumGridAdapter extends android.support.v4.widget.SimpleCursorAdapter {
	/**
	 * Height shared by every cell's cover panel, cached from the first nonzero measurement; 0
	 * means not measured yet.
	 */
	private int coverHeight = 0;
	public AlbumGridAdapter(Context context) {
		// getView inflates its own layout and binds each view by hand, so this class's getView
		// does not use the -1 layout or the empty column-to-view mappings.
		super(context, -1, null, new String[]{}, new int[]{}, 0);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holder = null;
		// SimpleCursorAdapter returns its cursor already moved to this position, so the reads
		// below come from this row.
		Cursor cursor = (Cursor) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(ResHelper.getLayoutId("fragment_audiolib_grid_item"), parent, false);
			holder = new AlbumViewHolder();
			holder.albumArt = (SquareImageView)convertView.findViewById(ResHelper.getViewId("audiolib_iv_album_art"));
			holder.albumView = (FontTextView)convertView.findViewById(ResHelper.getViewId("audiolib_tv_album"));
			holder.artistView = (FontTextView)convertView.findViewById(ResHelper.getViewId("audiolib_tv_artist"));
			holder.yearView = (FontTextView)convertView.findViewById(ResHelper.getViewId("audiolib_tv_album_year"));
			holder.coverBack = (LinearLayout)convertView.findViewById(ResHelper.getViewId("lib_album_cover_back"));
			holder.imageContainer = (RelativeLayout)convertView.findViewById(ResHelper.getViewId("image_ll"));
			StyleApplier.bindFontTextViews(new FontTextView[] {holder.yearView, holder.albumView}, "LibInnerAlbumCategoryAlbumText",convertView);
			StyleApplier.bindFontTextView(holder.artistView, "LibInnerAlbumCategoryArtistText");
			StyleApplier.bindView(holder.coverBack, "lib_album_cover_back");
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder)convertView.getTag();
		}
		// Any failure here, such as a missing column, is only logged, and a recycled cell then
		// keeps the text from its previous row.
		try{
			holder.albumView.setText(cursor.getString(cursor.getColumnIndex("album")));
			holder.artistView.setText(cursor.getString(cursor.getColumnIndex("artist")));
			int year = cursor.getInt(cursor.getColumnIndex("maxyear"));
			// A stored year of 0 shows as blank text; 1997 shows as "1997".
			if (year != 0){
				holder.yearView.setText(String.valueOf(year));
			} else {
				holder.yearView.setText("");
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		holder.albumArt.setImageDrawable(ResHelper.getDrawable("lib_album_cover"));
		// A freshly inflated cell usually reports 0 until it has been laid out, so the cache stays
		// 0 and later calls try again; until then the panel height is set to 0.
		if (coverHeight == 0)
			coverHeight = holder.albumArt.getMeasuredHeight();
		ViewGroup.LayoutParams layoutParams = holder.coverBack.getLayoutParams();
		layoutParams.height = coverHeight;
		holder.coverBack.setLayoutParams(layoutParams);
		return convertView;
	}

	class AlbumViewHolder
	{
		public ImageView albumArt;
		private  FontTextView albumView, artistView, yearView;
		private LinearLayout coverBack;
		private RelativeLayout imageContainer;

	}

}

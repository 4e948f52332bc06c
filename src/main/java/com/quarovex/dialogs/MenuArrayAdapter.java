/*
 * Array adapter for menu lists that applies the MenuText style to each row's FontCheckedTextView
 * on every getView and getDropDownView call, recycled rows included.
 */
package com.quarovex.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quarovex.app.FontCheckedTextView;
import com.quarovex.app.StyleApplier;

import java.util.Arrays;
import java.util.List;

public class MenuArrayAdapter extends ArrayAdapter {
	public MenuArrayAdapter(Context context, int resource,
			int textViewResourceId, List objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public MenuArrayAdapter(Context context, int textViewResourceId,
			Object[] objects) {
		super(context, textViewResourceId, objects);
	}

	public static MenuArrayAdapter createFromResource(Context context,
			int textArrayResId, int textViewResId) {
		CharSequence[] strings = context.getResources().getTextArray(
				textArrayResId);

		// The given layout is passed as the row resource with field id 0, and the resource's text
		// array becomes a fixed-size item list.
		return new MenuArrayAdapter(context, textViewResId, 0, Arrays
				.asList(strings));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		// Drop-down rows are built with getView, so they use the same row layout and styling as
		// the normal rows.
		View v = super.getView(position, convertView, parent);
		FontCheckedTextView ctv = (FontCheckedTextView) v
				.findViewById(android.R.id.text1);
		 StyleApplier.styleCheckedTextView(ctv, "MenuText");
		 return v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		FontCheckedTextView ctv = (FontCheckedTextView) v
				.findViewById(android.R.id.text1);
		 StyleApplier.styleCheckedTextView(ctv, "MenuText");
		 return v;
	}
}

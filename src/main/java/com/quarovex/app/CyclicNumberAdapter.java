/*
 * Adapter that makes a fixed array look endless. It reports Integer.MAX_VALUE items and maps each
 * position back to an element by modulo, showing each as a two-digit number in a picker row.
 * midOffset is a start position near the middle that lines up with element 0, so the list can
 * scroll both ways. The cyclic flag is stored but nothing here reads it.
 */
package com.quarovex.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class CyclicNumberAdapter extends ArrayAdapter {

	private static class ViewHolder {
		public FontTextView label;
	}

	private boolean cyclic = true;
	
	public final int midOffset;
	
	private Object[] items;
	Context context;
		
	public CyclicNumberAdapter(Context context, boolean cyclic, int textViewResourceId, Object[] objects) {
		super(context, textViewResourceId, objects);
		items = objects;
		this.context = context;
		this.cyclic = cyclic;
		
		// Rounds half of MAX_VALUE down to a multiple of the length. E.g. with 60 items,
		// 1073741823 minus 1073741823 % 60 (which is 3) gives 1073741820, which maps to item 0. An
		// empty array divides by zero here.
		midOffset = (Integer.MAX_VALUE/2) - (Integer.MAX_VALUE/2)%objects.length;
	}
	
	/**
	 * Matches by reference (!=), not equals, and returns the position of that item within the same
	 * cycle as position, or -1 if it isn't found. E.g. with 12 items, position 29 (offset 5) and a
	 * match at index 2 gives 26.
	 */
	public int positionOf(Object object, int position) {
		int offset = position%items.length;
		int i;
		for(i = 0; i < items.length && items[i] != object; i++){};
		if (i == items.length) {
			return -1;
		} else {
			return position-offset+i;
		}
	}
	
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}
	
	@Override
	public Object getItem(int position) {
		return items[position%items.length];
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
		    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    convertView = inflater.inflate(ResHelper.getLayoutId("number_picker_item"), parent, false);
		    holder = new ViewHolder();
		    holder.label =  (FontTextView) convertView.findViewById(ResHelper.getViewId("text1"));
		    convertView.setTag(holder);
		} else {
		    holder = (ViewHolder)convertView.getTag();
		}
        // %02d pads single digits, so 5 shows as 05; the items must be integral numbers or format
        // throws.
        holder.label.setText(String.format("%02d", getItem(position)));
        // The style is applied on every bind, so recycled rows get it too.
        StyleApplier.bindFontTextView(holder.label, "DialogTimerNumberPickerText");
        return convertView;
	}	
}

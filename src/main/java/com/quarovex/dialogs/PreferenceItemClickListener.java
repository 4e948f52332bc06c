/*
 * Adapts an AppListAdapter selection to the builder's item click listener, with null parent and
 * view and id 0, then dismisses when dismissOnItemClick is set.
 */
package com.quarovex.dialogs;

import com.quarovex.preference.AppListAdapter;

class PreferenceItemClickListener implements AppListAdapter.OnItemSelectedListener {
     final DialogBuilder builder ;  PreferenceItemClickListener(DialogBuilder builder) { this.builder = builder;  }

	 @Override
	 public void onSelected(int position) {
 			builder.itemClickListener.onItemClick(null, null, position, 0);
 			if (builder.dismissOnItemClick) builder.dialog.dismiss();
 		}
 	}

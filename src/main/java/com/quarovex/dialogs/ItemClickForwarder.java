/*
 * Passes each list click to the builder's itemClickListener, which must be set, then closes the
 * builder's dialog if dismissOnItemClick is true.
 */
package com.quarovex.dialogs;

import android.view.View;
import android.widget.AdapterView;

class ItemClickForwarder implements AdapterView.OnItemClickListener { final DialogBuilder builder ; ItemClickForwarder(DialogBuilder builder) { this.builder = builder;  }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						builder.itemClickListener.onItemClick(parent, view, pos, id);
						if (builder.dismissOnItemClick) builder.dialog.dismiss();
					}
			
	}

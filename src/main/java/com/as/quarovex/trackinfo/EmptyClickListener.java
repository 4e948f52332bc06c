/*
 * Click listener whose onClick does nothing, so a click on the view it is set on has no effect.
 */
package com.as.quarovex.trackinfo;

import android.view.View;

class EmptyClickListener implements View.OnClickListener{

	final InfoTrackFragment host;

	EmptyClickListener(InfoTrackFragment host){
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		
	}
}

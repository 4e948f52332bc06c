/*
 * Handles the keyboard action of an edit field by calling the fragment's hideAfterDelay(false) and
 * returning true, so the event counts as consumed whatever the action ID.
 */
package com.as.quarovex.trackinfo;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener{
	final InfoTrackFragment host;
	
	EditorActionListener(final InfoTrackFragment host){
		this.host = host;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		host.hideAfterDelay(false);
		return true;
	}
}

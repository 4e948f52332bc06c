/*
 * Keeps slashes out of the file name field by removing every '/' after each edit and writing the
 * result back to fileEdit.
 */
package com.as.quarovex.trackinfo;

import android.text.Editable;
import android.text.TextWatcher;

class SlashStripWatcher implements TextWatcher{
	final InfoTrackFragment host;
	
	SlashStripWatcher(final InfoTrackFragment host){
		this.host = host;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		
		// Each pass removes the first slash, so a/b/c becomes ab/c and then abc.
		while(text.contains("/")){
			text = text.substring(0, text.indexOf("/"))+text.substring(text.indexOf("/")+1);
		}
		
		// Text is set only when something was removed; the setText fires the watcher again, finds
		// no slash, and stops without another setText.
		if(!text.equals(s.toString()))
			InfoTrackFragment.fileEdit.setText(text);
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}

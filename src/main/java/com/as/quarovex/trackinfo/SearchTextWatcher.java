/*
 * Text watcher for the track-info search box; of its three callbacks, only afterTextChanged does
 * anything.
 */
package com.as.quarovex.trackinfo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Restarts the search delay on every edit of the search box.
 */
class SearchTextWatcher implements TextWatcher {
	final InfoTrackFragment host;

	SearchTextWatcher(final InfoTrackFragment host) {
		this.host = host;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires on every change, including text set from code, so each change calls hideAfterDelay
		// with true.
		host.hideAfterDelay(true);
	}
}

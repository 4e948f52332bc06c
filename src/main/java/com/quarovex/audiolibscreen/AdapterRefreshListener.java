package com.quarovex.audiolibscreen;

import com.quarovex.app.ResHelper;

/**
 * Redraws the adapter's rows when resources change. Does nothing before an adapter exists.
 */
class AdapterRefreshListener implements ResHelper.ResourceChangeListener {

	final AudioLibFragment3 owner;

	AdapterRefreshListener(AudioLibFragment3 owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {

		if (AudioLibFragment3.adapter != null) {
			AudioLibFragment3.adapter.notifyDataSetChanged();
		}

	}
}

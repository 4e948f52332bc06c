/*
 * When the link view is tapped, asks the system to open the lite edition's listing. It tries a
 * store-app URI first and falls back to a web URL.
 */
package com.quarovex.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The end dialog's link: opens the store page of the lite edition, or the web page without a store
 * app.
 */
class LiteLinkClickListener implements View.OnClickListener {
	final EndDialogFragment fragment;

	/**
	 * startActivity is called through the fragment, so the listener needs it to be attached.
	 */
	LiteLinkClickListener(EndDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		try {
			fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.as.quarovex.lite")));
		} catch (ActivityNotFoundException e) {
			fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.as.quarovex.lite")));
		}
	}
}

/*
 * Opens the publisher's store listing and then dismisses the promo dialog.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ToucherPromoTryListener implements DialogInterface.OnClickListener {

	final ToucherPromoDialog dialog;

	ToucherPromoTryListener(ToucherPromoDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		try {
			// Tries the store app's market scheme first; if no activity can handle it,
			// ActivityNotFoundException sends the user to the web store page instead.
			dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher")));
		} catch (android.content.ActivityNotFoundException anfe) {
			dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExamplePublisher")));
		}
		dialog.dismiss();
		
	}

}

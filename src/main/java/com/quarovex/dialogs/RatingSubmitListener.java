/*
 * Send handler that forwards the rating and the mail body text to the activity's rate handler;
 * nothing happens when none is set.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

import com.quarovex.app.ActivityMain;

class RatingSubmitListener implements DialogInterface.OnClickListener {
	 final RateDialogOkListener listener ;  RatingSubmitListener(RateDialogOkListener listener) { this.listener = listener;  }

	@Override
	public void onClick(DialogInterface dialog,int which) {
		
		if (ActivityMain.rateHandler!=null){
			// The float rating is truncated, e.g. 3.5 sends 3.
			ActivityMain.rateHandler.sendRating(false,true,(int)listener.dialog.ratingBar.getRating(),listener.dialog.mailBody.getText().toString(),0);
		}		
	}

}

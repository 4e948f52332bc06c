/*
 * Click handler for the rate dialog's action button: it either shows the rating form or ends the
 * rate step through the activity's rate handler.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

import com.quarovex.app.ActivityMain;

class ActionClickListener implements DialogInterface.OnClickListener {
        final RateDialogFragment listener;  ActionClickListener(RateDialogFragment listener) { this.listener = listener;  }

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// In rating-only mode with the rating bar disabled, the click only calls
			// showRatingForm and skips the rest.
			if (!listener.ratingBar.isEnabled()&&listener.ratingOnly){
				listener.showRatingForm();
                return;
			}
			
			if (listener.ratingOnly) RateDialogFragment.applyShowPreference(false);
			if (ActivityMain.rateHandler!=null){
				ActivityMain.rateHandler.onRateAction();
			}else{
			listener.dismiss();
			}
		}
    }

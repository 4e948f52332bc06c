/*
 * Handles the dialog_send button of the short-message confirm dialog. It logs a "rating" event
 * through FlurryAgent, dismisses the rating dialog, and 200 ms later re-shows the rate dialog
 * holder through DelayedRefresh.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;
import android.os.Handler;

import com.quarovex.app.Constants;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

class LowRatingLogger implements DialogInterface.OnClickListener {
    final RateDialogOkListener parent;

    LowRatingLogger(RateDialogOkListener listener) {
        this.parent = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Map<String, String> articleParams = new HashMap();
        // Ratings count from 1, so rating 2 reads ratingLabels[1]. A rating above the label count
        // is logged as "Unknown " followed by the number.
        if (Constants.ratingLabels.length >= this.parent.dialog.rating) {
            articleParams.put("low_rating", Constants.ratingLabels[this.parent.dialog.rating - 1]);
        } else {
            articleParams.put("low_rating", "Unknown " + this.parent.dialog.rating);
        }
        FlurryAgent.logEvent("rating", articleParams);
        this.parent.dialog.dismiss();
        new Handler().postDelayed(new DelayedRefresh(this), 200);
    }
}

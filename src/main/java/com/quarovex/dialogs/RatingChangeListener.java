/*
 * Mirrors the rating bar into the dialog's rating field and enables the send button only while a
 * star is chosen.
 */
package com.quarovex.dialogs;

import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final RateDialogFragment dialog;

    RatingChangeListener(RateDialogFragment fragment) {
        this.dialog = fragment;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The bar steps by 1.0, so the cast yields whole values from 0 to 5.
        this.dialog.rating = (int) rating;
        if (this.dialog.sendButton != null) {
            if (this.dialog.rating == 0) {
                this.dialog.sendButton.setEnabled(false);
            } else {
                this.dialog.sendButton.setEnabled(true);
            }
        }
    }
}

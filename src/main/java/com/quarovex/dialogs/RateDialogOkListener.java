/*
 * Positive-button handler that picks the dialog's OK action from its current state. With no star
 * picked in rating mode it does nothing, and from the mail form or support mode it sends feedback.
 * Four or five stars open the store page, while one to three stars switch to the mail form.
 */
package com.quarovex.dialogs;

import android.view.View;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;

class RateDialogOkListener implements DialogInterface.OnClickListener {
    final RateDialogFragment dialog;

    RateDialogOkListener(RateDialogFragment fragment) {
        this.dialog = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // In rating mode OK is ignored until a star is chosen, since progress 0 means unrated.
        if ((this.dialog.ratingBar == null || this.dialog.ratingBar.getProgress() == 0) && this.dialog.ratingOnly) {
            return;
        }
        // A disabled or hidden bar means the mail form (from showEmailForm) or support mode (from
        // onCreateDialog) is showing.
        if (!this.dialog.ratingBar.isEnabled() || this.dialog.ratingBar.getVisibility() != View.VISIBLE) {
            // In rating mode a message needs at least 10 characters to go out at once; support
            // mode always sends.
            if (!this.dialog.ratingOnly || this.dialog.mailBody.getText().length() >= 10) {
                this.dialog.sendFeedbackEmail();
                this.dialog.dismiss();
            }
            // A shorter message hides the holder and asks for confirmation. The dialog_send button
            // logs the low rating through LowRatingLogger, and the dialog_back button goes to
            // RatingSubmitListener.
            if (this.dialog.ratingOnly && this.dialog.mailBody.getText().length() < 10) {
                if (ActivityMain.rateDialogHolder != null) {
                    ActivityMain.rateDialogHolder.hide();
                }
                YesNoDialog confirmDialog = new YesNoDialog();
                confirmDialog.setMessageResId(ResHelper.getStringId("mail_you_sure"));
                confirmDialog.setTitleResId(ResHelper.getStringId("mail_you_sure_head"));
                confirmDialog.setCancelTextResId(ResHelper.getStringId("dialog_send"));
                confirmDialog.setNegativeListener(new LowRatingLogger(this));
                confirmDialog.setOkTextResId(ResHelper.getStringId("dialog_back"));
                confirmDialog.setPositiveListener(new RatingSubmitListener(this));
                confirmDialog.show(ActivityMain.fragmentManager, "tag_confirm_dialog");
            }
        } else if (this.dialog.rating > 3) {
            Intent rate = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + RateDialogFragment.activity.getApplicationInfo().packageName));
            try {
                this.dialog.startActivity(rate);
                ActivityMain.rateActionTime = System.currentTimeMillis();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            this.dialog.dismiss();
        } else if (this.dialog.rating <= 0 || this.dialog.sendButton == null) {
            if (this.dialog.rating == 0 && this.dialog.sendButton != null && !this.dialog.ratingOnly) {
                this.dialog.sendButton.setEnabled(false);
            }
        } else {
            this.dialog.showEmailForm();
        }
    }
}

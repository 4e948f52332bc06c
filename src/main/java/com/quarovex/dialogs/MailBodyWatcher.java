/*
 * Keeps the mail form in step with the message field: after each edit it gates the send button on
 * message length and toggles the hint shown over an empty field.
 */
package com.quarovex.dialogs;

import android.view.View;
import android.text.Editable;
import android.text.TextWatcher;

class MailBodyWatcher implements TextWatcher {
    final RateDialogFragment dialog;

    MailBodyWatcher(RateDialogFragment fragment) {
        this.dialog = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Applies only in support mode. There a 10-character message keeps send disabled and the
        // 11th character enables it.
        if (!this.dialog.ratingOnly && this.dialog.sendButton != null) {
            if (this.dialog.mailBody.getText().length() > 10) {
                this.dialog.sendButton.setEnabled(true);
            } else {
                this.dialog.sendButton.setEnabled(false);
            }
        }
        // The hint is visible only while the field holds no text.
        if (s.length() == 0) {
            this.dialog.bodyHintText.setVisibility(View.VISIBLE);
        } else {
            this.dialog.bodyHintText.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

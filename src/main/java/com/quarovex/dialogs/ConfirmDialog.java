/*
 * Builds a yes/no dialog whose text comes from a string resource, or from the message field when
 * that resource id is not positive. Its OK and Cancel buttons hand off to OpenAppSettingsListener
 * and AaarghDialogClickListener. When ActivityMain holds a non-empty encoded expiry, the dialog
 * reads it as a millisecond time. It then turns off cancelling in app mode 2 or once that time has
 * passed, so back presses and outside taps no longer close it.
 */
package com.quarovex.dialogs;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.view.View;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

import java.io.UnsupportedEncodingException;

public class ConfirmDialog extends DialogFragment {
    /**
     * Resource ids are looked up by name when the fields are initialised; a lookup that yields 0
     * or less makes onCreateDialog fall back to the message field.
     */
    private int messageResId = ResHelper.getStringId("dialog_aaargh_message");
    private String message = "";
    private int titleResId = ResHelper.getStringId("dialog_aaargh_title");

    @Override
    @TargetApi(12)
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = getActivity()
                .getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_yes_no"),
                        null, false);
        String message;
        if (messageResId > 0) {
            message = getResources().getString(messageResId);
        } else {
            message = ConfirmDialog.this.message;
        }
        FontTextView tv = (FontTextView) layout.findViewById(ResHelper.getViewId("dialog_yes_no_tv_data"));
        StyleApplier.bindFontTextView(tv, "DialogNormalText");
        tv.setText(message);
        // Current time in milliseconds, compared with the decoded expiry below: an expiry of 1000
        // and a time of 1500 give 1000 - 1500 = -500, which is <= 0, so cancelling is disabled.
        long dateTime = System.currentTimeMillis();
        if (!ActivityMain.encodedExpiry.equals("")) {

            // the stored value is a Base64-encoded timestamp in milliseconds
            byte[] data = Base64.decode(ActivityMain.encodedExpiry, Base64.DEFAULT);
            String text = "0";
            try {
                // If decoding fails, text stays "0" and parses to 0, a time already past, so the
                // dialog becomes non-cancelable; a non-numeric decoded value makes parseLong throw
                // NumberFormatException, which nothing here catches.
                text = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Long long1 = Long.parseLong(text);
            if (ActivityMain.getAppMode() == 2 || (long1 - dateTime) <= 0) {
                setCancelable(false);
            }
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(titleResId);
        builder.setCustomView(layout);
        builder.setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new OpenAppSettingsListener(this));
        builder.setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new AaarghDialogClickListener(this));
        return builder.create();
    }


    /**
     * Only delegates to the superclass; no extra work happens on dismiss.
     */
    @Override
    public void onDismiss(DialogInterface dialog2) {
        super.onDismiss(dialog2);
    }


}

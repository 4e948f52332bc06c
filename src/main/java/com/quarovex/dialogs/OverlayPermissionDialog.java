/*
 * Asks the user to allow drawing over other apps. It inflates a styled text view and titles the
 * dialog with a string resolved at construction. It offers a later button that dismisses and a
 * turn-on button that opens system settings. Any dismissal writes -1 to skin_show_count in shared
 * preferences.
 */
package com.quarovex.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.quarovex.app.Constants;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

public class OverlayPermissionDialog extends DialogFragment {

    /**
     * Captured in onCreateDialog so onDismiss has a context to write preferences with. If the
     * dialog was never created it stays null, and nothing is written.
     */
    private Activity activity;
    /**
     * Resolved when the fragment is constructed, so ResHelper must be ready before this
     * dialog is created.
     */
    private int headTextRes = ResHelper.getStringId("float_ask_head");

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        activity = getActivity();

        View v = inflater.inflate(ResHelper.getLayoutId("dialog_overlay_ask"), null, false);

        FontTextView fontTextView = (FontTextView) v.findViewById(ResHelper.getViewId("tvMainText"));
        StyleApplier.bindFontTextView(fontTextView, "DialogNormalText");

        // getString needs the fragment attached, which holds inside onCreateDialog.
        String text = getString(headTextRes);

        setCancelable(true);

        CustomDialog.Builder cbuilder = new CustomDialog.Builder(getActivity());
        cbuilder.setTitle(text);
        cbuilder.setCustomView(v);
        cbuilder.setNegativeButton(ResHelper.getStringId("float_ask_later"), new OverlayAskLaterListener(this));
        cbuilder.setPositiveButton(ResHelper.getStringId("float_ask_turn_on"), new OverlayAskTurnOnListener(this));

        return cbuilder.create();
    }


    @Override
    public void onDismiss(DialogInterface arg0) {
        super.onDismiss(arg0);
        // Runs on any dismissal, from a button, back or an outside tap, so the stored -1 does not
        // depend on the user's answer.
        if (activity != null) {
            activity.getSharedPreferences(Constants.getPreferencesName(),
                    android.content.Context.MODE_MULTI_PROCESS).edit().putInt("skin_show_count", -1).apply();
        }
    }
}

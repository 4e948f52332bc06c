/*
 * Asks for a preset name in a dialog fragment, prefilled with a suggestion not found among the
 * known preset names. setTarget must supply those names and the receiving fragment before the
 * dialog is shown. onSaveInstanceState keeps only the names, so a recreated dialog can still build
 * its suggestion. The OK button routes through confirm, which passes the text to the target.
 */
package com.as.quarovex.visualizator;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.quarovex.dialogs.CustomDialog;

public class PresetNameDialog extends DialogFragment {
    private final String defaultName = "User 1";
    /**
     * Suffix counter shared by uniqueName's recursive calls; reset to 0 before each return.
     */
    private int suffixCounter = 0;
    private EditText inputField;
    private String[] existingNames;
    private Dialog dialog;
    private Fragment targetFragment;

    /**
     * Example: existing {"User 1"} and name "User 1": the match drops one character (counter 0 has
     * one digit) and retries "User 1", which matches again and retries "User 2"; that is free, so
     * "User 2" comes back. existing must be non-null.
     */
    public String uniqueName(String[] existing, String name) {

        for(int i = 0; i < existing.length; ++i)
        {
            if(existing[i].equals(name))
            {
                int len = ("" + suffixCounter++).length();
                name = name.substring(0, name.length() - len);
                name = uniqueName(existing, name + suffixCounter);
            }
        }

        suffixCounter = 0;

        return name;
    }

    public void setTarget(Fragment frame, String[] names) {
        existingNames = names;
        targetFragment = frame;
    }

    public void confirm()
    {
        // A dialog rebuilt after its activity was recreated has no target left to take the name.
        if (targetFragment instanceof OnNameChosenListener)
            ((OnNameChosenListener)targetFragment).onNameChosen(inputField.getText().toString());
        dialog.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("existingNames", existingNames);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Restores the names only when setTarget was not called on this instance, as after
        // recreation.
        if (existingNames == null && savedInstanceState != null) {
            existingNames = savedInstanceState.getStringArray("existingNames");
        }

        View dialogLayout = getActivity().getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_input_field"), null, false);

        inputField = (EditText)dialogLayout.findViewById(ResHelper.getViewId("dialog_input_field"));

        StyleApplier.styleEditText(getActivity(), inputField, "EditText");

        inputField.setText(uniqueName(existingNames, defaultName));
        // Puts the cursor after the suggested name.
        inputField.setSelection(inputField.length());

        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(ResHelper.getStringId("visualizer_settings_save_title"));
        builder.setCustomView(dialogLayout);
        builder.setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new OkClickListener(this));
        builder.setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new CancelClickListener(this));
        // Kept so confirm can dismiss it.
        dialog = builder.create();

        return dialog;
    }

    public interface OnNameChosenListener {
        void onNameChosen(String name);
    }
}

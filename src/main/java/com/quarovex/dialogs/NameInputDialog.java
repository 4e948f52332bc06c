/*
 * Dialog that asks for a name, prefilled with a variant of "User 1" not found among the existing
 * names, and on OK hands the text to the fragment registered under callbackTag. setup must run
 * before the dialog is created, since onCreateDialog passes existingNames to uniqueName.
 */
package com.quarovex.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

public class NameInputDialog extends DialogFragment
{
  private final String defaultName = "User 1";
  
  public interface NameCallback
  {
    void onNameEntered(String name);
  }
  
  private String callbackTag;
  private EditText nameInput;
  private Dialog dialog;
  
  /**
   * Shared by all calls to uniqueName and reset to 0 whenever a call returns.
   */
  private static int duplicateCounter = 0;
  
  public static String uniqueName(String[] array, String name)
  {
	  
    for (int i = 0; i < array.length;)
    {
      if (array[i].equals(name))
      {
        // Replaces as many trailing characters as the counter has digits with the next counter
        // value; e.g. with {"User 1"}, "User 1" first becomes "User 1" again, then "User 2", which
        // no longer matches and is returned.
        int last = (duplicateCounter + "").length();
        name = name.substring(0, name.length() - last) + ++duplicateCounter;
        name = uniqueName(array, name);
      }
      i++;
    }
    duplicateCounter = 0;
    return name;
  }
  
  /**
   * The fragment found by callbackTag must implement NameCallback.
   */
  public void submitName()
  {
    ((NameCallback)getActivity().getFragmentManager().findFragmentByTag(callbackTag)).onNameEntered(nameInput.getText().toString());
    dialog.dismiss();
  }
  
  private String[] existingNames;
  
  public void setup(String[] existingNames, String callbackTag)
  {
    this.existingNames = existingNames;
    this.callbackTag = callbackTag;
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
	  View layout = getActivity().getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_input_field"), null, false);
    nameInput = ((EditText)layout.findViewById(ResHelper.getViewId("dialog_input_field")));
    StyleApplier.styleEditText(getActivity(),nameInput, "EditText");
    nameInput.setText(uniqueName(existingNames, "User 1"));
    nameInput.setSelection(nameInput.length());
    
    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
    builder.setTitle(ResHelper.getStringId("visualizer_settings_save_title"));
    builder.setCustomView(layout);
    builder.setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new NameOkListener(this));
    builder.setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new NoOpClickListener(this));
    dialog = builder.create();
    return dialog;
  }

}

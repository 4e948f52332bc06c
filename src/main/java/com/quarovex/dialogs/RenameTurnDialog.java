/*
 * Dialog for renaming the turn whose id comes in the turn_id argument, prefilled with its stored
 * name. On OK a non-empty name is written to MusicDatabase with the current time, and SaveTurnTask
 * then reloads turns and playlists and dismisses the dialog.
 */
package com.quarovex.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;

import com.quarovex.app.CustomToast;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;

public class RenameTurnDialog extends android.support.v4.app.DialogFragment {
	private MusicDatabase turnDatabase;
	private int turnId;
	private EditText nameInput;
	/**
	 * Package-visible so SaveTurnTask can dismiss it after its reload.
	 */
	CustomDialog renameDialog;
	
	 public void saveTurnName() {
	    	// Only the exact empty string is refused with a toast; whitespace-only names are
	    	// saved.
	    	if (!nameInput.getText().toString().equals("")){
	    		Time now = new Time();
	    		now.setToNow(); 
	    		turnDatabase.updateTurnDates(turnId, nameInput.getText().toString(), now.toString());
	    		(new SaveTurnTask(this)).execute();
	    	}else {
				CustomToast.makeText(getActivity(), "Input new turn name",0).show();
			}
		
	    }

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
        turnDatabase = MusicDatabase.getInstance(getActivity());
        // The arguments must carry turn_id; a missing key reads as 0.
        turnId=    this.getArguments().getInt("turn_id");
    	View layout2 =getActivity().getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_input_field"),  null, false);
    	
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(ResHelper.getStringId("submenu_queue_playlist_rename")));
        builder.setIcon("menu_ic_playlist_rename");
        builder.setCustomView(layout2);
        builder.setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new SaveRenameListener(this));
        builder.setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new CancelRenameListener(this));
        renameDialog = builder.create();
        // The input is looked up in the inflated layout after create, then prefilled and its
        // cursor put at the end.
        nameInput = ((EditText)layout2.findViewById(ResHelper.getViewId("dialog_input_field")));
        
        StyleApplier.styleEditText(this.getContext(), nameInput, "EditText");
        nameInput.setText(turnDatabase.getTurnName(turnId));
        nameInput.setSelection(nameInput.length());
       return renameDialog ;
    }

}

/*
 * Builds the copy-playlist dialog around an input field, pre-filled with a suggested unused name
 * for the copy. The suggestion is the source turn's name with any positive trailing number
 * removed, then a space and the first free number. Confirming hands the edited name to
 * CopyPlaylistOkListener.
 */
package com.quarovex.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;

public class CopyPlaylistDialog extends DialogFragment
{

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// turn_id must be present in the fragment arguments; it names the turn being copied and is
		// passed on to the OK listener.
		final int turn_id = getArguments().getInt("turn_id");
		View v = inflater.inflate(ResHelper.getLayoutId("dialog_input_field"), null, false);
		final EditText input = (EditText) v.findViewById(ResHelper.getViewId("dialog_input_field"));
		StyleApplier.styleEditText(getContext(), input, "EditText");

		final MusicDatabase db = MusicDatabase.getInstance(getActivity());
		String turn_name = db.getTurnName(turn_id);
		// With no space in the name, lastIndexOf gives -1 and the whole name is parsed; a
		// non-numeric suffix throws, is caught, and leaves post_name at -1.
		String post_name_s = turn_name.substring(turn_name.lastIndexOf(" ") + 1);
		int post_name = -1;
		try
		{
			post_name = Integer.parseInt(post_name_s);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// a trailing number is cut off so the copy gets the next free one
		if (post_name > 0 && turn_name.lastIndexOf(" ") >= 0)
			turn_name = turn_name.substring(0, turn_name.lastIndexOf(" "));

		// The count from the database is raised to 1 if zero, then stepped up until "<base> <num>"
		// is free; e.g. base "Rock", count 1, with "Rock 1" and "Rock 2" taken, yields "Rock 3".
		int num = db.countTurnsLike(turn_name);
		if (num == 0)
			num = 1;
		while (db.turnExists(turn_name + " " + (num)))
			num++;

		input.setText(turn_name + " " + num);
		// Places the cursor after the suggested number so it can be edited at once.
		input.setSelection(input.length());
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(ResHelper.getStringId("dialog_copy_playlist")));
		builder.setCustomView(v);
		builder.setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new CopyPlaylistOkListener(this, input, db, turn_id));
		builder.setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new CopyPlaylistCancelListener(this));
		return builder.create();
	}
}

/*
 * Dialog button handler that discards edits. It writes the stored tag values back into both the
 * edit fields and the read-only texts, drops an accepted cover, and then runs the optional
 * onDismiss.
 */
package com.as.quarovex.trackinfo;

import android.content.DialogInterface;

final class ResetFieldsListener implements DialogInterface.OnClickListener{

	final Runnable onDismiss;

	ResetFieldsListener(Runnable onDismiss){
		this.onDismiss = onDismiss;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		InfoTrackFragment.updateTitle();

		// Numbers are shown as their decimal text, so a stored year of 0 appears as 0.
		InfoTrackFragment.yearEdit.setText(""+String.valueOf(InfoTrackFragment.year));
		InfoTrackFragment.numberEdit.setText(""+String.valueOf(InfoTrackFragment.number));
		InfoTrackFragment.titleEdit.setText(InfoTrackFragment.title);
		InfoTrackFragment.albumEdit.setText(InfoTrackFragment.album);
		InfoTrackFragment.artistEdit.setText(InfoTrackFragment.artist);
		InfoTrackFragment.genreEdit.setText(InfoTrackFragment.genre);
		// The edit field gets only the name after the last slash, so /music/a.mp3 gives a.mp3; a
		// path with no slash is shown whole because lastIndexOf returns -1.
		InfoTrackFragment.fileEdit.setText(InfoTrackFragment.file.substring(InfoTrackFragment.file.lastIndexOf("/")+1));

		InfoTrackFragment.yearText.setText(""+String.valueOf(InfoTrackFragment.year));
		InfoTrackFragment.numberText.setText(""+String.valueOf(InfoTrackFragment.number));
		InfoTrackFragment.titleText.setText(InfoTrackFragment.title);
		InfoTrackFragment.albumText.setText(InfoTrackFragment.album);
		InfoTrackFragment.artistText.setText(InfoTrackFragment.artist);
		InfoTrackFragment.genreText.setText(InfoTrackFragment.genre);
		// The read-only text keeps the full path.
		InfoTrackFragment.fileText.setText(InfoTrackFragment.file);

		// An accepted cover is discarded with the other edits by clearing its path and bitmap,
		// while coverAccepted itself stays set.
		if(InfoTrackFragment.coverAccepted){
			InfoTrackFragment.coverPath = "";
			InfoTrackFragment.coverBitmap = null;
		}
		
		if(onDismiss!=null)
			onDismiss.run();
	}

}

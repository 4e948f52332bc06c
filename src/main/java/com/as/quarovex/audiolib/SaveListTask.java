/*
 * Runs MusicDatabase.deleteTurnSupportRows off the main thread on the ArrayList of path strings
 * passed as the first execute argument, and returns nothing.
 */
package com.as.quarovex.audiolib;

import android.os.AsyncTask;

import java.util.ArrayList;

class SaveListTask extends AsyncTask<Object, Void, Void> {
	final MusicDatabase owner;
	SaveListTask(MusicDatabase owner){
		this.owner = owner;
	}
	@Override
	protected Void doInBackground(Object... params) {
		@SuppressWarnings("unchecked")
		ArrayList<String> pathKeys = (ArrayList<String>)params[0];
		owner.deleteTurnSupportRows(pathKeys);
		return null;
	}

}

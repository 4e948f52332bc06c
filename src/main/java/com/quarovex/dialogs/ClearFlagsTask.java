/*
 * Clears the lowest flag bit of every track item off the UI thread, then refreshes the track list
 * and hides the selection bar on the UI thread.
 */
package com.quarovex.dialogs;

import android.os.AsyncTask;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.audiolibscreen.AudioLibFragment;

import java.util.ArrayList;

 class ClearFlagsTask extends AsyncTask<Void, Void, Void> {
		final TrackClickListener trackClickListener; ClearFlagsTask(TrackClickListener trackClickListener) { this.trackClickListener = trackClickListener;  }

		@Override
		protected Void doInBackground(Void... paramArrayOfParams) {
			for (Item item : (ArrayList<Item>) ActivityMain.trackItems) {
				// Only bit 0 is cleared; e.g. flags 5 (binary 101) become 4 and the other bits
				// stay.
				item.setFlags(item.getFlags() & ~1);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// АДАПТЕР УВЕДОМЛЕН!
			AudioLibFragment.trackAdapter.notifyDataSetChanged();
			
			AudioLibFragment.hideSelectBar(AudioLibFragment.activity);
		}
		
	}

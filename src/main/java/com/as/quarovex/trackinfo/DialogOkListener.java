package com.as.quarovex.trackinfo;

import android.content.DialogInterface;
import android.view.View;

/**
 * Shows the view again, saves the tags and then runs onDone.
 */
final class DialogOkListener implements DialogInterface.OnClickListener{
			
			final Runnable onDone;
			
			DialogOkListener(Runnable onDone){
				this.onDone = onDone;
			}
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					InfoTrackFragment.rootView.setVisibility(View.VISIBLE);

					InfoTrackFragment.saveTags(new ShowRunnable(this));
				}
			}

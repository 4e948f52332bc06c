/*
 * Runs the onDone of the DialogOkListener that created it, if one was given; DialogOkListener
 * passes this runnable to saveTags.
 */
package com.as.quarovex.trackinfo;

class ShowRunnable implements Runnable{
		final DialogOkListener callback;
		
		ShowRunnable(DialogOkListener callback){
			this.callback = callback;
		}
		
		@Override
		public void run() {
			if(callback.onDone!=null)
				callback.onDone.run();
		}
	}

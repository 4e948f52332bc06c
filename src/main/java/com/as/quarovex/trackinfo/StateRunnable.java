/*
 * Picks the edit state before reloading the track. An accepted cover without the 0x80 bit resets
 * the state to 0. Otherwise a writable file sets exactly 0x80, and an unwritable file keeps its
 * current state.
 */
package com.as.quarovex.trackinfo;

class StateRunnable implements Runnable{
		final InfoTrackFragment host;

		StateRunnable(InfoTrackFragment host){
			this.host = host;
		}

		@Override
		public void run() {
			if(InfoTrackFragment.coverAccepted&&(InfoTrackFragment.editState&0x80)<=0)
				InfoTrackFragment.editState = 0;
			else if(InfoTrackFragment.canWriteFile(InfoTrackFragment.file))
				InfoTrackFragment.editState = 0x80;
			host.reloadTrack();
		}
	}

/*
 * Dispatches commands for the track info screen, sent as an int array in Message.obj. The first
 * element picks the action, and an optional second element is its parameter. The commands reload
 * the track, set the edit state, hide the view and refresh, refresh the file info, or run an
 * artwork action. Each ends by updating the title, except case 31 on a file that cannot be
 * written.
 */
package com.as.quarovex.trackinfo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MessageHandler implements Handler.Callback{
	final InfoTrackFragment host;
	
	MessageHandler(final InfoTrackFragment host){
		this.host = host;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Any other obj type throws ClassCastException here.
		int[] data = (int[])msg.obj;
		
		int command = data[0];
		int param = -1;
		// A one-element array such as {2} leaves param at -1, because the index exception is
		// swallowed.
		try{
			param = data[1];
		}
		catch(Exception e){
			
		}
		
		switch(command){
		case 2:
			host.reloadTrack();
			InfoTrackFragment.updateTitle();
			return true;
		case 30:
			// With no second element, setEditState receives -1.
			host.setEditState(param);
			
			InfoTrackFragment.updateTitle();
			
			return true;
			
		case 17:
			InfoTrackFragment.rootView.setVisibility(View.GONE);
			InfoTrackFragment.currentItem = null;
			host.refreshTrack(true);
			InfoTrackFragment.updateTitle();
			
			return true;
		case 32:
			host.updateFileInfo(InfoTrackFragment.albumCover);
			InfoTrackFragment.updateTitle();

			return true;
			
		case 31:
			// Artwork actions run only on a writable file; otherwise the message is still reported
			// as handled.
			if(InfoTrackFragment.canWriteFile(InfoTrackFragment.file)){
				// artwork action: 1 search, 2 choose, 4 delete. loadCoverFromFile drops a pending
				// pick or deletes the file's artwork; clearCover opens or closes the chooser.
				switch(param){
				case 4:
					host.loadCoverFromFile();
					break;
				case 2:
					host.clearCover();
					break;
				case 1:
					host.showManualCoverSearch();
					break;
				}

				InfoTrackFragment.updateTitle();
			}	
			return true;
		}
		// Unknown commands return false, so the Handler's own handleMessage gets them.
		return false;
	}
}

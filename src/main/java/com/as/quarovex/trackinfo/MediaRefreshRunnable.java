/*
 * Runs after a saved file has been rescanned. It tells the player service to refresh its UI. When
 * the save task's artworkChanged flag is set, which any tag field edit does, it also renumbers and
 * re-sorts the playlists that reference the file.
 */
package com.as.quarovex.trackinfo;

import android.os.RemoteException;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.SortController;
import com.as.quarovex.dragndrop.Item;

import java.util.ArrayList;

class MediaRefreshRunnable implements Runnable{

	final TagSaveTask task;
	
	MediaRefreshRunnable(TagSaveTask task){
		this.task = task;
	}
	
	@Override
	public void run() {
		if(ActivityMain.playerService!=null)
			try{
				ActivityMain.playerService.refreshUI();
			}
		catch(RemoteException re){
			re.printStackTrace();
			// On a remote failure the service binding is reset, and the playlist work below still
			// runs.
			ActivityMain.resetPlayerService();
		}

		// renumber and re-sort every playlist that contains the edited file
		if(task.artworkChanged)
			for(Integer id:ActivityMain.playlists.keySet())
			{
				ArrayList<Item> list = ActivityMain.playlists.get(id);
				boolean got = false;
				// The scan stops at the first item whose path equals the current file, because one
				// match is enough.
				for(int i=0;i<list.size();i++)
					if(list.get(i).getPath().equals(InfoTrackFragment.file))
					{
						got = true;
						break;
					}
				if(got){
					// Track numbers become list positions before sorting, so a list of three items
					// gets 0, 1 and 2.
					for(int i=0;i<list.size();i++)
						list.get(i).setTrackNumber(i);
					
					new SortController(InfoTrackFragment.activity).sortPlaylist(9, 16, id);
				}
			}
	}
	
}

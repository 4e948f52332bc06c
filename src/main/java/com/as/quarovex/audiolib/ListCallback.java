/*
 * Deferred action that, when executed, asks the owning MediaScanner to delete the files in the
 * list; list starts as the same object as originalList.
 */
package com.as.quarovex.audiolib;

import com.quarovex.app.ActivityMain;

import java.util.ArrayList;

class ListCallback implements ActivityMain.ActivityTask {
	 final MediaScanner owner;
	 final ArrayList originalList;
	 ArrayList list;
	 ListCallback(MediaScanner owner, ArrayList list){
		 this.owner = owner;
		 this.originalList = list;
		 this.list = this.originalList;
	 }
    @Override
    public void execute() {
    	 owner.deleteFiles(list);
     }
}

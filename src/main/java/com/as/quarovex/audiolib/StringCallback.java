/*
 * Deferred action that, when executed, asks the owning MediaScanner to share the file identified
 * by key.
 */
package com.as.quarovex.audiolib;

import com.quarovex.app.ActivityMain;

class  StringCallback implements ActivityMain.ActivityTask {
	 final MediaScanner owner; 
	 final String key;
	 StringCallback(MediaScanner owner, String key){
		 this.owner = owner;
		 this.key = key;
	 }
    @Override
    public void execute() {  
    	owner.shareFile(key); 
     }
}

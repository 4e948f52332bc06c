/*
 * Forwards a value and an extra to one of three shared handlers as int-array messages whose first
 * element is 9. For type 0, the selector is channel when subtype is 0 and subtype itself
 * otherwise. Selector 0 goes to audioLibHandler, and selectors 1 to 5 go to libraryHandler. Type 2
 * goes to turnHandler with 0 inserted before the value. Other types and selectors send nothing, a
 * null handler is skipped, and any exception is swallowed.
 */
package com.quarovex.app;

import android.os.Message;

final class SendMessageRunnable implements Runnable {
	
	final int type;
	final int subtype;
	final int channel;
	final int value;
	final int extra;
	
	SendMessageRunnable(int type, int subtype, int channel, int value, int extra) {
		this.type = type;
		this.subtype = subtype;
		this.channel = channel;
		this.value = value;
		this.extra = extra;
	}
	
	@Override
	public void run() {
		try{
			switch(type){
        	case 0:
        		if (subtype == 0) {
	        		switch(channel){
	        		case 0:
		        		if (ActivityMain.audioLibHandler != null) {
		        			Message msg = new Message();
			            	msg.obj = new int[]{9, value, extra};
			        		ActivityMain.audioLibHandler.sendMessage(msg);
		        		}
		        		break;
	        		case 1:
	        		case 2:
	        		case 3:
	        		case 4:
	        		case 5:
		                if (ActivityMain.libraryHandler != null) {
		                	Message msg = new Message();
			            	msg.obj = new int[]{9, value, extra};
			        		ActivityMain.libraryHandler.sendMessage(msg);
		                }
	        		}
        		} else {
            		// Example: subtype 3 with any channel sends {9, value, extra} to
            		// libraryHandler, while subtype 0 with channel 0 sends it to audioLibHandler.
            		switch(subtype){
            		case 0:
	                    if (ActivityMain.audioLibHandler != null) {
	                    	Message msg = new Message();
			            	msg.obj = new int[]{9, value, extra};
			        		ActivityMain.audioLibHandler.sendMessage(msg);
	                    }
	            		break;
            		case 1:
            		case 2:
            		case 3:
            		case 4:
            		case 5:
	        			if (ActivityMain.libraryHandler != null) {
	        				Message msg = new Message();
			            	msg.obj = new int[]{9, value, extra};
			        		ActivityMain.libraryHandler.sendMessage(msg);
	        			}
            		}
        		}
        		break;
        	case 2:
        		if (ActivityMain.turnHandler != null) {
        			Message msg = new Message();
	            	msg.obj = new int[]{9, 0, value, extra};
	        		ActivityMain.turnHandler.sendMessage(msg);
        		}
        		break;
        	}
		} catch (Exception e) {
			
		}
	}

}

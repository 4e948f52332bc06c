/*
 * Receives media-button broadcasts and turns key events into command messages, which it hands
 * directly to ServicePlayer's static callback. Raw key codes are first grouped into internal codes
 * 3 to 7, and key presses and key releases are dispatched separately. The seek-style keys also
 * send a command when released. Headset handling can be switched off in shared preferences, and a
 * play/pause press may be deferred so that several taps are counted together. Ordered broadcasts
 * are aborted at the end so that lower-priority receivers do not act on the same key.
 */
package com.quarovex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.KeyEvent;

import com.quarovex.player.ServicePlayer;

public class RemoteMediaControlReceiver extends BroadcastReceiver {

	private String tag;
	/**
	 * Created on the first counted tap; after that, further taps only raise the count and do not
	 * post another runnable while this handler is set.
	 */
	public Handler doubleTapHandler;
	
	public RemoteMediaControlReceiver() {
		tag = RemoteMediaControlReceiver.class.getSimpleName();
		doubleTapHandler = null;
	}
	
    protected void handleMediaButton(Context context, Intent intent) {
    	KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        
    	// While ServicePlayer.showing is set, every key-down is swallowed: the broadcast is
    	// aborted if ordered and no command is sent. Key-up events still go through normal
    	// handling.
    	if (ServicePlayer.showing && event != null && (event.getAction() == KeyEvent.ACTION_DOWN)){
    		if (isOrderedBroadcast()) {
    			abortBroadcast();
    		}
    		
    		return;
    	}
    	
		// MODE_MULTI_PROCESS is used so that values written from another process are read. Headset
		// handling counts as enabled when the key is unset.
		SharedPreferences sp2 = context.getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS);
    	
    	boolean headset_buttons = sp2.getBoolean(context.getResources().getString(ResHelper.getStringId("preference_key_headset_buttons")), true);
		
		// If the setting is off or the intent is not a media-button action, control goes straight
		// to the abort step at the end.
		if (headset_buttons && Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
	        if (event == null) {
	        	return;
	        }
	        
	        String tx = "Receiver:::event keycode = " + event.getKeyCode() + " action = " + event.getAction();
	
	        // Internal code 3 covers the play/pause group (BACK, 1, 9, headset hook, play, pause).
	        // Code 4 covers next and close, 5 previous and soft-left, 6 fast-forward and explorer,
	        // and 7 rewind and soft-right. Any other key leaves 0, and nothing is sent.
	        int key = 0;
	        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                key = 3;
                break;

            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_CLOSE:
				key = 4;
				break;

            case KeyEvent.KEYCODE_SOFT_LEFT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				key = 5;
				break;

            case KeyEvent.KEYCODE_EXPLORER:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				key = 6;
				break;

            case KeyEvent.KEYCODE_SOFT_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
				key = 7;
				break;
			}
	
	        int action = event.getAction();
	
	        if (key != 0) {
	            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	            // The partial wake lock has a 5 second timeout and releases itself afterwards. It
	            // keeps the CPU running while the command is handled.
	            WakeLock wakeLock = mgr.newWakeLock(PowerManager.ON_AFTER_RELEASE|PowerManager.PARTIAL_WAKE_LOCK,"");
	            wakeLock.acquire(5000L);
	            if (action == KeyEvent.ACTION_DOWN) {
	                // Each case builds a Message whose obj is an Integer pair with the command
	                // code first. It calls handleMessage on the current thread instead of posting
	                // to a queue, and skips the call when no callback is registered.
	                switch (key) {
		                case 1:
			                if (ServicePlayer.sHandlerCallback != null) {
			                	Message m = new Message();
					        	Integer cmd[] = {1, 0};
					        	
					        	m.obj = cmd;
			                	ServicePlayer.sHandlerCallback.handleMessage(m);
			                }
				            break;
				            
	                    case 2:
			                if (ServicePlayer.sHandlerCallback != null) {
			                	Message m = new Message();
					        	Integer cmd[] = {2, 0};
					        	
					        	m.obj = cmd;
			                	ServicePlayer.sHandlerCallback.handleMessage(m);
			                }
				            break;
				            
	                    case 3:
	    	            	// The double-tap preference defaults to true when unset.
	    	            	int double_tap = context.getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).getBoolean(context.getResources().getString(ResHelper.getStringId("preference_key_headset_buttons_double")), true) ? 1 : 0;
	    	            	if (double_tap != 0) {
	    	            		// clicks are counted and evaluated together after a short delay
		    	            	ServicePlayer.pendingCount++;
		    	            	
		    	            	// The first tap posts a ServiceCommandRunnable 500 ms later. Every
		    	            	// press, including the first, adds one to pendingCount; for
		    	            	// example, two presses 200 ms apart add 2 and post only one
		    	            	// runnable.
		    	            	if (doubleTapHandler == null) {
		    	            		doubleTapHandler = new Handler();
			    	            	ServiceCommandRunnable scr = new ServiceCommandRunnable(this);
			    	            	doubleTapHandler.postDelayed(scr, 500L);
		    	            	}
	    	            	}
	    	            	else {
		        				// With double tap turned off, each press sends command 8 at once.
		        				if (ServicePlayer.sHandlerCallback != null) {
		        					Message m = new Message();
		        			    	Integer cmd[] = {8, 0};
		        			    	
		        			    	m.obj = cmd;
		        					ServicePlayer.sHandlerCallback.handleMessage(m);
		        				}
	    	            	}
	    	            	
	                        break;
	
	                    case 4:
		    	            if (ServicePlayer.sHandlerCallback != null) {
		    	            	Message m = new Message();
				            	Integer cmd[] = {7, 0};
				            	
				            	m.obj = cmd;
			    	            ServicePlayer.sHandlerCallback.handleMessage(m);
		    	            }
	                        break;
	                        
	                    case 5:
		    	            if (ServicePlayer.sHandlerCallback != null) {
		    	            	Message m = new Message();
				            	Integer cmd[] = {6, 0};
				            	
				            	m.obj = cmd;
			    	            ServicePlayer.sHandlerCallback.handleMessage(m);
		    	            }
	                        break;
	                        
	                    case 6:
	                    	// Presses of the seek-style keys are ignored while
	                    	// ServicePlayer.showing is set.
	                    	if (!ServicePlayer.showing && ServicePlayer.sHandlerCallback != null) {
		                        Message m = new Message();
		                    	
		                    	Integer cmd[] = {5, 0};
		                    	
		                    	m.obj = cmd;
		                        ServicePlayer.sHandlerCallback.handleMessage(m);
		                    }
	
	                        break;
	                    case 7:
	                    	if (!ServicePlayer.showing && ServicePlayer.sHandlerCallback != null) {
		                        Message m = new Message();
		                    	
		                    	Integer cmd[] = {4, 0};
		                    	
		                    	m.obj = cmd;
		                        ServicePlayer.sHandlerCallback.handleMessage(m);
		                    }
	
	                        break;
	                }
	            } else if (action == KeyEvent.ACTION_UP) {
	                switch (key) {
	                	case 6:
	                	case 7:
	                		if (ServicePlayer.sHandlerCallback != null) {
				                Message m = new Message();
				            	
				            	Integer cmd[] = {9, 0};
				            	
				            	m.obj = cmd;
				                ServicePlayer.sHandlerCallback.handleMessage(m);
	                		}
	                		
	                		break;
	                }
	            }
	        }
		}
		
        // abortBroadcast is only valid for ordered broadcasts, hence the check. Aborting stops
        // lower-priority receivers from also handling the key.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }

	/**
	 * Every intent received is passed to handleMediaButton; the action is filtered there.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		handleMediaButton(context, intent);
	}
}

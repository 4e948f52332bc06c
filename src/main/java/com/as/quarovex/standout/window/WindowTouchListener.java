package com.as.quarovex.standout.window;

import android.view.MotionEvent;
import android.view.View;

import com.as.quarovex.standout.StandOutWindow;

/**
 * Routes each touch by pointer count: single-finger events go to handleMove and
 * handleBodyTouch, multi-finger events to handleResize.
 */
class WindowTouchListener implements View.OnTouchListener {
    
    final WindowController owner;
    final StandOutWindow window;
    final int windowId;
    
    WindowTouchListener(WindowController owner, StandOutWindow window, int windowId) {
    	this.owner = owner;
    	this.window = window;
        this.windowId = windowId;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent me) {
    	int pcount = me.getPointerCount();
    	if(pcount == 1) {
    		// both handlers always receive the event
    		boolean handled = this.window.handleMove(this.windowId, this.owner, v, me);
    		// handleBodyTouch sits left of the ||, so it runs even when handled is already true;
    		// swapping the operands would skip it.
    		boolean touch = this.window.handleBodyTouch(this.windowId, this.owner, v, me) || handled;
    		return touch;
    	} else if(me.getPointerCount() >= 2) {
    		// Two or more pointers skip handleMove and handleBodyTouch entirely.
    		return this.window.handleResize(this.windowId, this.owner, v, me);
    	}
    	return false;
    }
    
}

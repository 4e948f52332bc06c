package com.as.quarovex.standout.window;

import android.view.MotionEvent;
import android.view.View;

class WindowTouchDelegate implements View.OnTouchListener {
    final WindowController owner;
	
	WindowTouchDelegate(WindowController owner) {
		this.owner = owner;
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The result of handleMove decides whether the touch is consumed.
        return owner.standOut.handleMove(owner.windowId, owner, v, event);
    }
}

/*
 * Touch listener that never consumes events. onTouch always returns false, so no touch is handled
 * here, and the stored owner is never read.
 */
package com.as.quarovex.standout.window;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements View.OnTouchListener {

    final WindowController owner;
	
	NoOpTouchListener(WindowController owner) {
		this.owner = owner;
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}

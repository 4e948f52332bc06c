/*
 * Reports press state to the owner's resultListener: true on ACTION_DOWN and false on ACTION_UP;
 * other actions report nothing. Each event is still passed to the view's own onTouchEvent, so its
 * normal handling runs, and returning true consumes the event.
 */
package com.as.quarovex.trackinfo;

import android.view.MotionEvent;
import android.view.View;

class PressTouchListener implements View.OnTouchListener {
    final TrackCoverFragment owner;
    PressTouchListener(final TrackCoverFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (owner.resultListener != null) {
                    owner.resultListener.onResult(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (owner.resultListener != null) {
                    owner.resultListener.onResult(false);
                }
                break;
        }
        v.onTouchEvent(event);
        return true;
    }
}

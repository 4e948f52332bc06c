/*
 * Consumes every touch on the view it is attached to, and calls the adapter's uninstallSkin with
 * that view only when the finger is lifted.
 */
package com.as.quarovex.dialogs.skin;

import android.view.MotionEvent;
import android.view.View;

/**
 * Delete button of a skin row: on release the skin package is offered for uninstalling.
 */
class SkinTouchListener implements View.OnTouchListener {

    final SkinAdapter adapter;

    SkinTouchListener(SkinAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            adapter.uninstallSkin(v);
        }
        return true;
    }
}

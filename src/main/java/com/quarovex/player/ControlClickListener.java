/*
 * Relays each click on its view to the main activity's static control handler, and drops the click
 * while no handler is set.
 */
package com.quarovex.player;

import android.view.View;

import com.quarovex.app.ActivityMain;

class ControlClickListener implements View.OnClickListener {
    final FragmentPlayer l;

    ControlClickListener(FragmentPlayer player) {
        l = player;
    }

    @Override
    public void onClick(View view) {
        if (ActivityMain.controlHandler != null) {
            ActivityMain.controlHandler.onControlClick();
        }
    }

}

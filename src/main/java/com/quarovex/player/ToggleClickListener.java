/*
 * Turns any click on its view into setWidgetState(true) on the player, whichever view was clicked.
 */
package com.quarovex.player;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final FragmentPlayer toggleListener;

    ToggleClickListener(FragmentPlayer player) {
        toggleListener = player;
    }

    @Override
    public void onClick(View view) {
        toggleListener.setWidgetState(true);
    }

}

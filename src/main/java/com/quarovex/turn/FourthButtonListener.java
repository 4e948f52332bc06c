/*
 * Click handler that calls the owner's removeTurnTracks.
 */
package com.quarovex.turn;

import android.view.View;

class FourthButtonListener implements View.OnClickListener {

    final NowPlayingFragment owner;

    FourthButtonListener(NowPlayingFragment parent) {

        owner = parent;
    }

    public void onClick(View v) {

        owner.removeTurnTracks();
    }

}

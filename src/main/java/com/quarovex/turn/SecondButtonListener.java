/*
 * Click handler that calls the owner's shareSelectedTracks.
 */
package com.quarovex.turn;

import android.view.View;

class SecondButtonListener implements View.OnClickListener {

    final NowPlayingFragment owner;

    SecondButtonListener(NowPlayingFragment parent) {

        owner = parent;
    }

    public void onClick(View v) {

        owner.shareSelectedTracks();
    }

}

/*
 * Click handler that opens the owner's add-to-playlist dialog.
 */
package com.quarovex.turn;

import android.view.View;

class FirstButtonListener implements View.OnClickListener {

    final NowPlayingFragment owner;

    FirstButtonListener(NowPlayingFragment parent) {

        owner = parent;
    }

    public void onClick(View v) {

        owner.showAddToPlaylistDialog();
    }

}

/*
 * Click handler that opens the owner's delete dialog.
 */
package com.quarovex.turn;

import android.view.View;

class ThirdButtonListener implements View.OnClickListener {

    final NowPlayingFragment owner;

    ThirdButtonListener(NowPlayingFragment parent) {

        owner = parent;
    }

    public void onClick(View v) {

        owner.showDeleteDialog();
    }

}

/*
 * On a finger lift inside the play button's bounds, marks the player as not stopped and refreshes
 * the play icon. It returns false in every case, so the touched view still handles the event
 * itself.
 */
package com.quarovex.player;

import android.view.MotionEvent;
import android.view.View;

class PlayerTouchListener
implements View.OnTouchListener {
    final FragmentPlayer player;

    PlayerTouchListener(FragmentPlayer fragmentPlayer) {
        this.player = fragmentPlayer;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != MotionEvent.ACTION_UP) return false;
        // Edges are exclusive: a lift exactly on the button's border is ignored.
        if (motionEvent.getY() <= (float)FragmentPlayer.playButton.getTop()) return false;
        if (motionEvent.getY() >= (float)(FragmentPlayer.playButton.getTop() + FragmentPlayer.playButton.getHeight())) return false;
        if (motionEvent.getX() <= (float)FragmentPlayer.playButton.getLeft()) return false;
        if (motionEvent.getX() >= (float)(FragmentPlayer.playButton.getLeft() + FragmentPlayer.playButton.getWidth())) return false;
        FragmentPlayer.isStopped = false;
        FragmentPlayer.setPlayIcon(FragmentPlayer.activity);
        return false;
    }
}

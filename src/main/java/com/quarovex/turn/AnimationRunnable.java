/*
 * Runnable that adds marker 22 to the captured view through HelpFragment, passing fixed numeric
 * arguments and false as the last flag.
 */
package com.quarovex.turn;

import android.view.View;

import com.quarovex.command.HelpFragment;

class AnimationRunnable implements Runnable {
    final FragmentTurn turn;
    final View view;

    AnimationRunnable(FragmentTurn turn, View view) {
        this.turn = turn;
        this.view = view;
    }
    @Override
    public void run() {
        HelpFragment.addMarker(22, view, 2, 5, -50, 15, false);
    }
}

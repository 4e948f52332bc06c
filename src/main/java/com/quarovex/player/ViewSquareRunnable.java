/*
 * Shrinks the player's previous button to a square when it is wider than tall, by setting its
 * layout width to its current height; other shapes are left as they are.
 */
package com.quarovex.player;

import android.view.ViewGroup;

class ViewSquareRunnable implements Runnable {
    final FragmentPlayer squareRunnable;

    ViewSquareRunnable(FragmentPlayer player) {
        squareRunnable = player;
    }

    @Override
    public void run() {
        // try make view square
        if (squareRunnable.prevButton.getWidth() > squareRunnable.prevButton.getHeight()) {
            ViewGroup.LayoutParams lp = squareRunnable.prevButton.getLayoutParams();
            lp.width = squareRunnable.prevButton.getHeight();
            squareRunnable.prevButton.setLayoutParams(lp);
        }
    }
}

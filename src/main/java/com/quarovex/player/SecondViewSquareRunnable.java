/*
 * Keeps the player's next button no wider than it is tall: when its measured width exceeds its
 * height, its layout width is set to that height, and other shapes are left unchanged.
 */
package com.quarovex.player;

import android.view.ViewGroup;

class SecondViewSquareRunnable implements Runnable {

    final FragmentPlayer secondViewSquareRunnable;

    SecondViewSquareRunnable(FragmentPlayer player) {
        secondViewSquareRunnable = player;
    }

    @Override
    public void run() {
        // try make view square
        if (secondViewSquareRunnable.nextButton.getWidth() > secondViewSquareRunnable.nextButton.getHeight()) {
            ViewGroup.LayoutParams lp = secondViewSquareRunnable.nextButton.getLayoutParams();
            lp.width = secondViewSquareRunnable.nextButton.getHeight();
            secondViewSquareRunnable.nextButton.setLayoutParams(lp);
        }
    }
}

/*
 * Clears the owning home fragment's animatingOut flag when run and never sets it to true.
 */
package com.quarovex.audiolibscreen;

class ClearAnimatingOutFlagRunnable implements Runnable {

    final AudioLibHomeFragment owner;

    ClearAnimatingOutFlagRunnable(AudioLibHomeFragment audioLibHomeFragment) {
        owner = audioLibHomeFragment;
    }

    public void run() {
        if(owner.animatingOut) owner.animatingOut = false;
    }
}

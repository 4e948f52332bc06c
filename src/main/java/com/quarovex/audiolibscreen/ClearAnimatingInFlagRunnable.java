/*
 * Clears the owning home fragment's animatingIn flag when run and never sets it to true.
 */
package com.quarovex.audiolibscreen;

class ClearAnimatingInFlagRunnable implements Runnable {

    final AudioLibHomeFragment owner;

    ClearAnimatingInFlagRunnable(AudioLibHomeFragment audioLibHomeFragment) {
        owner = audioLibHomeFragment;
    }

    public void run() {
        if(owner.animatingIn) owner.animatingIn = false;
    }
}

package com.quarovex.audiolibscreen;

class ClearAnimatingInFlagRunnable implements Runnable {

    final AudioLibFragment2 owner;

    ClearAnimatingInFlagRunnable(AudioLibFragment2 audioLibFragment2) {
        owner = audioLibFragment2;
    }

    /**
     * Marks the entrance animation as finished.
     */
    public void run() {
        if(owner.animatingIn) owner.animatingIn = false;
    }
}

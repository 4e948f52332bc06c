package com.quarovex.audiolibscreen;

class ClearAnimatingOutFlagRunnable implements Runnable {

    final AudioLibFragment2 owner;

    ClearAnimatingOutFlagRunnable(AudioLibFragment2 audioLibFragment2) {
        owner = audioLibFragment2;
    }

    /**
     * Marks the exit animation as finished.
     */
    public void run() {
        if(owner.animatingOut) owner.animatingOut = false;
    }
}

package com.quarovex.player;

class EnableFlagRunnable2 implements Runnable {
    final FragmentPlayer t;

    EnableFlagRunnable2(FragmentPlayer fragmentPlayer) {
        t = fragmentPlayer;
    }

    @Override
    public void run() {
        // Sets a static flag, so it affects every FragmentPlayer instance.
        FragmentPlayer.seekEnabled = true;
    }
}

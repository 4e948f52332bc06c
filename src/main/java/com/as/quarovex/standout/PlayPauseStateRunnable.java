package com.as.quarovex.standout;

class PlayPauseStateRunnable implements Runnable {
    final PlayerOverlayWindow window;

    PlayPauseStateRunnable(PlayerOverlayWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        if (window.lsPlayer != null && window.lsPlayer.isPlaying())
            window.playPauseEffect.setDrawable("float_pause");
        else
            window.playPauseEffect.setDrawable("float_play");
    }
}

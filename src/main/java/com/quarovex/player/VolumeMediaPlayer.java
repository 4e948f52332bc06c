/*
 * A MediaPlayer that remembers the last left and right volumes passed to setVolume, 1.0 each by
 * default, so callers can read them back.
 */
package com.quarovex.player;

import android.media.MediaPlayer;

public class VolumeMediaPlayer
extends MediaPlayer {
    float leftVolume = 1.0f;
    float rightVolume = 1.0f;

    public float getLeftVolume() {
        return this.leftVolume;
    }

    public float getRightVolume() {
        return this.rightVolume;
    }

    public void setVolume(float f, float f2) {
        this.leftVolume = f;
        this.rightVolume = f2;
        new StringBuilder("VMPL VL:").append(this.leftVolume).append(" VR:").append(this.rightVolume);
        // The values are stored before the platform call, so the getters report them even if that
        // call throws. A SecurityException is printed and swallowed.
        try {
            super.setVolume(f, f2);
            return;
        }
        catch (SecurityException securityException) {
            securityException.printStackTrace();
            return;
        }
    }
}

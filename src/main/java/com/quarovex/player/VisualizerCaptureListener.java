/*
 * Copies visualizer captures into the service's caches: FFT data into cachedBytes under
 * cacheLockB, and waveform data into cachedBytesAlt under cacheLockA. A capture is dropped when
 * the static visualizer is null or the service is not in its playing state.
 */
package com.quarovex.player;

import android.media.audiofx.Visualizer;

import java.util.Arrays;

class VisualizerCaptureListener implements Visualizer.OnDataCaptureListener {

  boolean fftReady;
  final VisualizerSetup parent;
  boolean waveReady;

  VisualizerCaptureListener(VisualizerSetup paramVisualizerSetup) {
    this.parent = paramVisualizerSetup;
    this.waveReady = false;
    this.fftReady = false;
  }

  public void onFftDataCapture(Visualizer paramVisualizer, byte[] paramArrayOfByte, int paramInt) {
    if ((ServicePlayer.visualizer == null) || (!this.parent.player.isPlayingState()))
      return;

    synchronized (this.parent.player.cacheLockB) {
      // The cache gets its own copy of the array, so readers never share the buffer handed to this
      // callback.
      this.parent.player.cachedBytes = Arrays.copyOf(paramArrayOfByte, paramArrayOfByte.length);
    }
  }

  public void onWaveFormDataCapture(Visualizer paramVisualizer, byte[] paramArrayOfByte, int paramInt) {
    if ((ServicePlayer.visualizer == null) || (!this.parent.player.isPlayingState()))
      return;

    synchronized (this.parent.player.cacheLockA) {
      this.parent.player.cachedBytesAlt = Arrays.copyOf(paramArrayOfByte, paramArrayOfByte.length);
    }
  }
}

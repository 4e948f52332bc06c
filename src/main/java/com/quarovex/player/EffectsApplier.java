package com.quarovex.player;

/**
 * Applies the stored equalizer bands, then clears the pending marker so another apply can be
 * scheduled.
 */
class EffectsApplier implements Runnable {

  final ServicePlayer player;

  EffectsApplier(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  public void run() {
    // Bands 9 and 10 are passed before band 8, so this argument order has to match the parameter
    // order of saveSettings.
    this.player.equalizerSettings.saveSettings(ServicePlayer.appContext, 0, this.player.equalizerBands[0], this.player.equalizerBands[1], this.player.equalizerBands[2], this.player.equalizerBands[3], this.player.equalizerBands[4], this.player.equalizerBands[5], this.player.equalizerBands[6], this.player.equalizerBands[7], this.player.equalizerBands[9], this.player.equalizerBands[10], this.player.equalizerBands[8], 0);
    this.player.equalizerHandler = null;
  }
}

/*
 * All five preview frames are built once, when the class loads; each frame is shifted 6 of 256
 * samples from the one before.
 */
package com.as.quarovex.visualizator;

/**
 * Sample waveform frames for the oscilloscope preview in the settings, oldest first. Samples are
 * unsigned 8-bit like Visualizer.getWaveForm: 128 is silence. Each frame is a two-tone wave whose
 * phase moves a little from frame to frame, so the echo of older frames shows.
 */
class WaveformHistory {
	static final byte[][] frames = new byte[5][256];

	static {
		for (int f = 0; f < frames.length; f++) {
			for (int i = 0; i < frames[f].length; i++) {
				double t = (i + f * 6) / 256.0 * 2 * Math.PI;
				// Values stay within 128±95, so 33..223 fits one unsigned byte. The cast keeps the
				// bit pattern, so 200 is stored as byte -56.
				frames[f][i] = (byte) (128 + 70 * Math.sin(3 * t) + 25 * Math.sin(11 * t));
			}
		}
	}
}

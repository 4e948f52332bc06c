/*
 * Holds one named visualizer style: five colours, optional plume and shadow colours, and flags for
 * peaks, fill and darkened art, built either from explicit values or from a 13-element string
 * array.
 */
package com.as.quarovex.visualizator;

public class VisualizerPreset {

	String name;
	/**
	 * Five zero colours until a constructor replaces the array; the first constructor stores the
	 * caller's array itself.
	 */
	int colors[] = new int[5];
	boolean plumeColorEnabled;
	int plumeColor;
	boolean shadowColorEnabled;
	int shadowColor;

	boolean hasPeaks;
	boolean filled;
	boolean darkenArt;

	VisualizerPreset(String name, int[] colors, boolean plumeColorEnabled,
			int plumeColor, boolean shadowColorEnabled, int shadowColor, boolean hasPeaks,
			boolean filled, boolean darkenArt) {
		this.name = name;
		this.colors = colors;
		this.shadowColor = shadowColor;
		this.plumeColorEnabled = plumeColorEnabled;
		this.plumeColor = plumeColor;
		this.shadowColorEnabled = shadowColorEnabled;
		this.shadowColor = shadowColor;
		this.hasPeaks = hasPeaks;
		this.filled = filled;
		this.darkenArt = darkenArt;
	}

	/**
	 * Expects exactly 13 fields in this order: name, five colors, plume flag, plume colour, shadow
	 * flag, shadow colour, peaks, filled, darken art. Any other length leaves every field at its default.
	 */
	VisualizerPreset(String[] data) {
		if (data == null || data.length != 13)
			return;
		this.name = data[0];
		this.colors = new int[5];
		// Integer.parseInt throws NumberFormatException on non-numeric colour text, while
		// Boolean.parseBoolean turns any flag other than "true", case ignored, into false.
		this.colors[0] = Integer.parseInt(data[1]);
		this.colors[1] = Integer.parseInt(data[2]);
		this.colors[2] = Integer.parseInt(data[3]);
		this.colors[3] = Integer.parseInt(data[4]);
		this.colors[4] = Integer.parseInt(data[5]);
		this.plumeColorEnabled = Boolean.parseBoolean(data[6]);
		this.plumeColor = Integer.parseInt(data[7]);
		this.shadowColorEnabled = Boolean.parseBoolean(data[8]);
		this.shadowColor = Integer.parseInt(data[9]);
		this.hasPeaks = Boolean.parseBoolean(data[10]);
		this.filled = Boolean.parseBoolean(data[11]);
		this.darkenArt = Boolean.parseBoolean(data[12]);
	}

}

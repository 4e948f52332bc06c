package com.as.quarovex.visualizator;

public class VisualizerPreset {

	String name;
	int colors[] = new int[5];
	boolean gradientSpacing;
	int alpha;
	boolean rectEnabled;
	int rectLine;

	boolean gradientStub;
	boolean hasPicture;
	boolean useColorOverlay;

	VisualizerPreset(String name, int[] colors, boolean gradientSpacing,
			int alpha, boolean rectEnabled, int rectLine, boolean gradientStub,
			boolean hasPicture, boolean useColorOverlay) {
		this.name = name;
		this.colors = colors;
		this.rectLine = rectLine;
		this.gradientSpacing = gradientSpacing;
		this.alpha = alpha;
		this.rectEnabled = rectEnabled;
		this.rectLine = rectLine;
		this.gradientStub = gradientStub;
		this.hasPicture = hasPicture;
		this.useColorOverlay = useColorOverlay;
	}

	/**
	 * Expects exactly 13 fields in this order: name, five colors, spacing, alpha, rect flag, rect
	 * line, stub, picture, overlay. Any other length leaves every field at its default.
	 */
	VisualizerPreset(String[] data) {
		if (data == null || data.length != 13)
			return;
		this.name = data[0];
		this.colors = new int[5];
		// Integer.parseInt throws NumberFormatException on a malformed number.
		// Boolean.parseBoolean returns true only for "true", ignoring case.
		this.colors[0] = Integer.parseInt(data[1]);
		this.colors[1] = Integer.parseInt(data[2]);
		this.colors[2] = Integer.parseInt(data[3]);
		this.colors[3] = Integer.parseInt(data[4]);
		this.colors[4] = Integer.parseInt(data[5]);
		this.gradientSpacing = Boolean.parseBoolean(data[6]);
		this.alpha = Integer.parseInt(data[7]);
		this.rectEnabled = Boolean.parseBoolean(data[8]);
		this.rectLine = Integer.parseInt(data[9]);
		this.gradientStub = Boolean.parseBoolean(data[10]);
		this.hasPicture = Boolean.parseBoolean(data[11]);
		this.useColorOverlay = Boolean.parseBoolean(data[12]);
	}

}

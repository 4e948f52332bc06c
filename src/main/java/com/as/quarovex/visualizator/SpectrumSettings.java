/*
 * The fields are static, so one set of spectrum settings is shared across the process. Until the
 * settings tab writes them, they hold Java defaults: false, 0 and zeroed colours.
 */
package com.as.quarovex.visualizator;

/**
 * The current spectrum-bar settings, shared by the settings tab (writer) and VisualizerBars
 * (reader). Names follow the database columns: Grad_Stoub, Probil_Grad, Rect_Line, colsNumber,
 * mColor1..6, mAlfa, Pic_True, ColorTrue1..5.
 */
public class SpectrumSettings {
	public static boolean gradientStub;
	public static boolean gradientSpacing;
	public static int rectLine;
	public static boolean rectEnabled;
	public static int columns;
	/**
	 * Allocated once with six zeroed slots.
	 */
	public static int[] colors = new int[6];
	public static int alpha;
	public static boolean hasPicture;
	public static boolean useColor1;
	public static boolean useColor2;
	public static boolean useColor3;
	public static boolean useColor4;
	public static boolean useColor5;
}

package com.as.quarovex.standout.a;

/**
 * Window flags of the floating windows, returned by StandOutWindow.a(int) and tested with
 * FlagUtil.isFlagSet.
 */
public class a {
	/** Dragging the window's body moves the window. */
	public static final int f = 1;
	/** The window is kept inside the screen while moved. */
	public static final int o = 1 << 1;
	/** The window never takes key focus. */
	public static final int n = 1 << 2;
	/** Dragging the window off the bottom of the screen closes it (the close mask shows). */
	public static final int m = 1 << 3;
	/** Two fingers resize the window. */
	public static final int k = 1 << 4;
	/** A two-finger resize keeps the window's aspect ratio. */
	public static final int l = 1 << 5;
}

package com.as.quarovex.standout;

/**
 * Window flags of the floating windows, returned by StandOutWindow.getFlags(int) and tested with
 * FlagUtil.isFlagSet.
 */
public class WindowFlags {
	/** Dragging the window's body moves the window. */
	public static final int BODY_MOVE = 1;
	/** The window is kept inside the screen while moved. */
	public static final int EDGE_LIMITS = 1 << 1;
	/** The window never takes key focus. */
	public static final int NOT_FOCUSABLE = 1 << 2;
	/** Dragging the window off the bottom of the screen closes it (the close mask shows). */
	public static final int DRAG_OFF_CLOSES = 1 << 3;
	/** Two fingers resize the window. */
	public static final int PINCH_RESIZE = 1 << 4;
	/** A two-finger resize keeps the window's aspect ratio. */
	public static final int KEEP_ASPECT_RATIO = 1 << 5;
}

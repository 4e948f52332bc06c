/*
 * Process-wide static timing values, which stay -1 until set, plus a positions array.
 */
package com.quarovex.app;

public class RunState {

	public static long startMillis = -1;
	public static long endMillis = -1;
	public static long stepMillis = -1;

	public static int[] positions;
}

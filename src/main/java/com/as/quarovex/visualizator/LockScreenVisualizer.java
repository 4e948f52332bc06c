/*
 * Wraps VisualizerViewer with the prepare, pause, release and style calls of the lock screen and
 * floating window, and tracks in mode whether frames should run. paused and dragging are static,
 * so they apply to every instance at once, and each instance's onDraw skips drawing while either
 * is set.
 */
package com.as.quarovex.visualizator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.quarovex.player.UpdateService;

/**
 * The visualizer of the lock screen and the floating window: the player's visualizer view,
 * drawing the service's capture data, with the start/stop calls those screens make.
 */
public class LockScreenVisualizer extends VisualizerViewer {

	/** Set while the lock screen is paused; no frames are drawn then. */
	public static boolean paused;
	/** Set while the lock screen is being dragged; no frames are drawn then. */
	public static boolean dragging;
	/** 1 while frames are running, 0 while released or paused. */
	public int mode;

	public LockScreenVisualizer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets up the renderers and starts the frame loop. */
	public void prepare() {
		paused = false;
		init();
		// mode becomes 1 only when ensureEnabled returns true; otherwise it keeps its previous
		// value.
		if (ensureEnabled())
			mode = 1;
	}

	public void pause() {
		paused = true;
		mode = 0;
		savePreferences();
	}

	public void release() {
		mode = 0;
		stopUpdates();
		stopAnimation();
	}

	/** Hands over the service whose capture data is drawn, and starts drawing it. */
	public void setPlayerService(UpdateService service) {
		// A null service is ignored and leaves mode unchanged.
		if (service == null)
			return;
		resume(service);
		if (ensureEnabled())
			mode = 1;
	}

	/** Steps to the next style (or hides after the last one). */
	public void toggle() {
		cycleStyle();
		mode = isVisible() ? 1 : 0;
	}

	public void handleClick() {
		toggle();
	}

	/** Playback was started from the lock screen: draw the service's data again. */
	public void startPlayback() {
		// Uses the player field inherited from VisualizerViewer; when it is null, nothing happens.
		if (player != null)
			setPlayerService(player);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paused || dragging)
			return;
		super.onDraw(canvas);
	}
}

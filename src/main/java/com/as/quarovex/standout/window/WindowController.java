/*
 * Builds one floating window. The constructor reads the service's flags, creates the inner content
 * frame, lets the service fill it, wires touches, and then takes the service's layout params. Size
 * and position change only through Editor. Its commit pushes the params to the WindowManager when
 * the window is shown, and then tells the service.
 */
package com.as.quarovex.standout.window;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.as.quarovex.standout.FlagUtil;
import com.as.quarovex.standout.StandOutWindow;
import com.as.quarovex.standout.WindowFlags;

/**
 * One floating window: a frame holding the content that its StandOutWindow builds, added to the
 * WindowManager with StandOutLayoutParams. Touches on the content go to the service's move,
 * body and resize handlers (WindowTouchListener).
 */
public class WindowController extends FrameLayout {
	public static final int VISIBILITY_GONE = 0;
	public static final int VISIBILITY_VISIBLE = 1;
	public static final int VISIBILITY_TRANSITION = 2;

	/** Marker for classes that act for a window's service. */
	public interface Callback {
	}

	public final StandOutWindow standOut;
	public final int windowId;
	public final int flags;
	/** Data kept with the window (maximize state). */
	public final Bundle prefs = new Bundle();
	/**
	 * Screen size is captured once, at construction, and these fields are final. setScale
	 * multiplies by them, so a later change of display size is not picked up.
	 */
	public final int fullWidth;
	public final int fullHeight;
	public int visibility = VISIBILITY_GONE;
	FrameLayout contentView;

	// touch state of the move and resize handlers
	public float lastX, lastY;
	public boolean moved, closing, bodyHeld;
	public float startSpanX, startSpanY;
	public int startWidth, startHeight;

	public WindowController(StandOutWindow standOut, int id) {
		super(standOut);
		this.standOut = standOut;
		this.windowId = id;
		this.flags = standOut.getFlags(id);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		fullWidth = metrics.widthPixels;
		fullHeight = metrics.heightPixels;

		contentView = new FrameLayout(standOut);
		addView(contentView);
		standOut.createAndAttachView(id, contentView);
		contentView.setOnTouchListener(new WindowTouchListener(this, standOut, id));

		StandOutWindow.StandOutLayoutParams params = standOut.getParams(id, this);
		// NOT_FOCUSABLE in the window's own flags is turned into the WindowManager flag on the
		// params that the service returned.
		if (FlagUtil.isFlagSet(flags, WindowFlags.NOT_FOCUSABLE))
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		setLayoutParams(params);
	}

	@Override
	public StandOutWindow.StandOutLayoutParams getLayoutParams() {
		return (StandOutWindow.StandOutLayoutParams) super.getLayoutParams();
	}

	public Editor edit() {
		return new Editor();
	}

	/** Changes the window's size and position; commit applies them. */
	public class Editor {
		private final StandOutWindow.StandOutLayoutParams params = getLayoutParams();

		public Editor setSize(int width, int height) {
			params.width = width;
			params.height = height;
			return this;
		}

		/** Size as a fraction of the screen. */
		public Editor setScale(float width, float height) {
			// Fractions are of the screen size taken at construction and are truncated: 0.5 by 0.5
			// on a 1080×1920 screen gives 540×960.
			return setSize((int) (fullWidth * width), (int) (fullHeight * height));
		}

		public Editor setPosition(int x, int y) {
			params.x = x;
			params.y = y;
			return this;
		}

		public void commit() {
			setLayoutParams(params);
			// updateViewLayout is skipped unless the window is shown and attached, since the
			// WindowManager only updates views it has added. The params still stay set on the view
			// for when it is added.
			if (visibility == VISIBILITY_VISIBLE && getParent() != null)
				standOut.windowManager.updateViewLayout(WindowController.this, params);
			post(new LayoutRequester(WindowController.this));
			standOut.onWindowUpdated();
		}
	}
}

/*
 * Each subclass is a started Service whose windows are WindowController views added to the
 * WindowManager. The static show and closeAll send intents that onStartCommand turns into
 * show(int) or closeAllWindows(), and the open windows of all such services sit in the static
 * windowRegistry, keyed by class and id. Showing adds the view and puts the service in the
 * foreground with the player's notification; closing fades the view out and removes it through
 * animation listeners. Touch handlers move a window with a one-finger drag and resize it with a
 * pinch, as its WindowFlags allow.
 */
package com.as.quarovex.standout;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.as.quarovex.standout.window.WindowController;
import com.as.quarovex.widgets.WidgetNotificationManager;
import com.quarovex.app.ResHelper;

import java.util.ArrayList;
import java.util.Set;

/**
 * A service that shows floating windows over other apps through the WindowManager (a trimmed
 * copy of the StandOut library). Subclasses build the window's content and its layout params;
 * show and closeAll start the service with the matching action.
 */
public abstract class StandOutWindow extends Service {
	/**
	 * Action names and the extra key that show and closeAll put in their intents and
	 * onStartCommand matches on.
	 */
	static final String ACTION_SHOW = "com.as.quarovex.standout.action.SHOW";
	static final String ACTION_CLOSE_ALL = "com.as.quarovex.standout.action.CLOSE_ALL";
	static final String EXTRA_ID = "id";

	/** The open windows of every window service, by class and id. */
	public static WindowRegistry windowRegistry = new WindowRegistry();
	/** The player's notification, which keeps the window service in the foreground. */
	public static WidgetNotificationManager playerNotification;

	/**
	 * Set in onCreate, so it is only usable once the service is created.
	 */
	public WindowManager windowManager;

	/** Shows window id of cls; notification is the player's notification (may be null). */
	public static void show(Context context, Class cls, int id, WidgetNotificationManager notification) {
		// Stored statically before the start intent, so show(int) can read it when the service
		// handles that intent.
		playerNotification = notification;
		// startService creates the service if needed; the window is shown later, when
		// onStartCommand handles the intent on the main thread.
		context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id));
	}

	/** Closes every window of cls. */
	public static void closeAll(Context context, Class cls) {
		context.startService(new Intent(context, cls).setAction(ACTION_CLOSE_ALL));
	}

	/** Layout params of window id. */
	public abstract StandOutLayoutParams getParams(int id, WindowController window);

	/** Builds the content of window id into frame. */
	public abstract void createAndAttachView(int id, FrameLayout frame);

	/** The app's name, shown in the window's drop-down. */
	public abstract String getAppName();

	/** The app's icon, shown in the window's drop-down. */
	public abstract int getAppIcon();

	/** The flags (WindowFlags) of window id. */
	public int getFlags(int id) {
		return 0;
	}

	/** Whether a hidden window is kept (true) or hiding closes it (false). */
	public boolean keepsHiddenWindows() {
		// With false, hide never fades a window out to keep it but closes it fully.
		return false;
	}

	/** Called while window id is moved. */
	public void onMove(int id, WindowController window, View view, MotionEvent event) {
	}

	/** Called when a move or resize ends, to keep the window's geometry. */
	public void onMoveOrResizeEnd(StandOutLayoutParams params) {
	}

	/** A touch on the window's body; true when used. */
	public boolean onBodyTouch(MotionEvent event) {
		// Returning true on ACTION_DOWN marks the whole gesture as held by the body; see
		// handleBodyTouch.
		return false;
	}

	/** The window is dragged off the screen: a release now closes it. */
	public void onDraggedOffScreen() {
	}

	/** The window is back on the screen. */
	public void onBackOnScreen() {
	}

	/** The user closed the window. */
	public void onClosedByUser() {
	}

	/** The window's size changed. */
	public void onWindowUpdated() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable: windows are driven only through start intents.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With START_NOT_STICKY a killed service is not restarted until a new start intent
		// arrives, and a null intent is ignored.
		if (intent != null) {
			// A missing id extra opens window 0.
			if (ACTION_SHOW.equals(intent.getAction()))
				show(intent.getIntExtra(EXTRA_ID, 0));
			else if (ACTION_CLOSE_ALL.equals(intent.getAction()))
				closeAllWindows();
		}
		return START_NOT_STICKY;
	}

	/** The ids of this service's open windows. */
	public Set getExistingIds() {
		// Ids are kept per service class, so two window services that both use id 0 never share a
		// window.
		return windowRegistry.getIds(getClass());
	}

	/** Window id of this service, or null. */
	public WindowController getWindow(int id) {
		return windowRegistry.get(id, getClass());
	}

	/**
	 * Synchronized like hide, close and closeAllWindows, so changes to one service's windows do
	 * not interleave.
	 */
	final synchronized void show(int id) {
		WindowController window = getWindow(id);
		boolean attached = false;
		// Three cases: a new window is created and registered, a visible one is left alone, and
		// one still fading out is revived without adding its view again.
		if (window == null) {
			window = new WindowController(this, id);
			windowRegistry.put(id, getClass(), window);
		} else if (window.visibility == WindowController.VISIBILITY_VISIBLE) {
			return;
		} else if (window.visibility == WindowController.VISIBILITY_TRANSITION) {
			// the fade-out is still running and the view is still attached: stop it and keep the view
			Animation fading = window.getChildAt(0).getAnimation();
			if (fading != null) {
				fading.setAnimationListener(null);
				window.getChildAt(0).clearAnimation();
			}
			attached = true;
		}
		// Set before the view is added, so a second show right after this one returns early.
		window.visibility = WindowController.VISIBILITY_VISIBLE;
		if (!attached)
			windowManager.addView(window, window.getLayoutParams());
		// Every show renews the foreground state; with no notification, or one that gives null,
		// the service stays in the background.
		if (playerNotification != null) {
			Notification notification = playerNotification.getNotification();
			if (notification != null)
				startForeground(playerNotification.getRegularId(), notification);
		}
	}

	/** Hides window id (closes it when hidden windows are not kept). */
	public final synchronized void hide(int id) {
		// When hidden windows are not kept, hide is the same as the user closing, including
		// onClosedByUser.
		if (!keepsHiddenWindows()) {
			closeByUser(id);
			return;
		}
		WindowController window = getWindow(id);
		// Only a visible window can start hiding, so a second hide during the fade is ignored.
		if (window == null || window.visibility != WindowController.VISIBILITY_VISIBLE)
			return;
		// TRANSITION marks the fade; show uses it to cancel the fade and keep the view attached.
		window.visibility = WindowController.VISIBILITY_TRANSITION;
		Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		animation.setAnimationListener(new RemoveViewOnAnimationEnd(this, window));
		window.getChildAt(0).startAnimation(animation);
	}

	/** The user closes window id. */
	public final void closeByUser(int id) {
		// onClosedByUser runs at once, before the fade-out finishes.
		close(id);
		onClosedByUser();
	}

	final synchronized void close(int id) {
		WindowController window = getWindow(id);
		if (window == null)
			return;
		// A visible window fades first and is removed by its animation listener; a window in any
		// other state is only taken out of the registry here.
		if (window.visibility == WindowController.VISIBILITY_VISIBLE) {
			window.visibility = WindowController.VISIBILITY_TRANSITION;
			Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			animation.setAnimationListener(new RemoveWindowOnAnimationEnd(this, window, id));
			window.getChildAt(0).startAnimation(animation);
		} else {
			windowRegistry.remove(id, getClass());
		}
	}

	final synchronized void closeAllWindows() {
		// Iterates a copy, because close can remove ids from the registry while the loop runs.
		for (Object id : new ArrayList(getExistingIds()))
			close((Integer) id);
		// STOP_FOREGROUND_DETACH needs API 24; it leaves the player's notification showing after
		// the service leaves the foreground.
		if (Build.VERSION.SDK_INT >= 24)
			stopForeground(STOP_FOREGROUND_DETACH);
		stopSelf();
	}

	/** The drop-down of window id: one row that closes it. */
	public PopupWindow getDropDown(final int id) {
		// Inflated with no parent, since the row becomes the popup's whole content.
		TextView row = (TextView) View.inflate(this, ResHelper.getLayoutId("standout_drop_down_list_item"), null);
		row.setText(getAppName());
		row.setCompoundDrawablesWithIntrinsicBounds(getAppIcon(), 0, 0, 0);
		final PopupWindow dropDown = new PopupWindow(row, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismissed before closing so the popup does not outlive its window.
				dropDown.dismiss();
				closeByUser(id);
			}
		});
		return dropDown;
	}

	/** Body touch of window id, handed to onBodyTouch(MotionEvent); a gesture it takes does not move the window. */
	public boolean handleBodyTouch(int id, WindowController window, View view, MotionEvent event) {
		// bodyHeld is only set on ACTION_DOWN, so the body's answer to the first event decides for
		// the whole gesture whether handleMove may move the window.
		boolean used = onBodyTouch(event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
			window.bodyHeld = used;
		return used;
	}

	/** Moves window id with a one-finger drag. */
	public boolean handleMove(int id, WindowController window, View view, MotionEvent event) {
		int flags = window.flags;
		// Without BODY_MOVE no touch is used and the window stays where it is.
		if (!FlagUtil.isFlagSet(flags, WindowFlags.BODY_MOVE))
			return false;
		StandOutLayoutParams params = window.getLayoutParams();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			window.lastX = event.getRawX();
			window.lastY = event.getRawY();
			window.moved = false;
			// the window claims the touch, so the rest of the gesture (the UP a button acts on) comes here
			return true;
		case MotionEvent.ACTION_MOVE:
			// the body took this gesture (a resize), so the window stays where it is
			if (window.bodyHeld)
				break;
			// Moves by the change in raw screen coordinates since the last event, because the
			// window moves under the finger and view coordinates would shift with it; e.g.
			// params.x 100 and a finger going from raw 400 to 430 gives x 130.
			int x = params.x + (int) (event.getRawX() - window.lastX);
			int y = params.y + (int) (event.getRawY() - window.lastY);
			window.lastX = event.getRawX();
			window.lastY = event.getRawY();
			window.moved = true;
			if (FlagUtil.isFlagSet(flags, WindowFlags.EDGE_LIMITS)) {
				// Keeps the visible part on screen while letting the transparent shadow padding
				// pass the edge; e.g. fullWidth 1080, width 300 and paddings of 10 allow x from
				// -10 to 790.
				x = Math.max(-params.leftPadding, Math.min(x, window.fullWidth - params.width + params.rightPadding));
				// With DRAG_OFF_CLOSES, y stays unclamped so the window can be pulled past the
				// bottom edge.
				if (!FlagUtil.isFlagSet(flags, WindowFlags.DRAG_OFF_CLOSES))
					y = Math.max(-params.topPadding, Math.min(y, window.fullHeight - params.height + params.bottomPadding));
			}
			window.edit().setPosition(x, y).commit();
			if (FlagUtil.isFlagSet(flags, WindowFlags.DRAG_OFF_CLOSES)) {
				// Off once the window's middle is below the bottom; e.g. fullHeight 1920 and
				// height 400 means any y over 1720.
				boolean off = y + params.height / 2 > window.fullHeight;
				// The callbacks fire only when the off-screen state flips, not on every move.
				if (off != window.closing) {
					window.closing = off;
					if (off)
						onDraggedOffScreen();
					else
						onBackOnScreen();
				}
			}
			onMove(id, window, view, event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release while dragged off closes the window instead of saving its place.
			if (window.closing) {
				window.closing = false;
				closeByUser(id);
			} else if (window.moved) {
				onMoveOrResizeEnd(params);
			}
			break;
		}
		// A tap that never moved returns false on release; ACTION_DOWN already returned true
		// above.
		return window.moved;
	}

	/** Resizes window id with two fingers. */
	public boolean handleResize(int id, WindowController window, View view, MotionEvent event) {
		// Needs PINCH_RESIZE and at least two pointers; one-finger events are left to handleMove.
		if (!FlagUtil.isFlagSet(window.flags, WindowFlags.PINCH_RESIZE) || event.getPointerCount() < 2)
			return false;
		// Distances between the first two pointers; the span recorded at POINTER_DOWN is the base
		// of every later scale.
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		StandOutLayoutParams params = window.getLayoutParams();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			window.startSpanX = Math.abs(dx);
			window.startSpanY = Math.abs(dy);
			window.startWidth = params.width;
			window.startHeight = params.height;
			break;
		case MotionEvent.ACTION_MOVE:
			// startWidth 0 means no pinch has started or the last one has ended, so stray moves do
			// nothing.
			if (window.startWidth == 0)
				break;
			// Each axis scales by the ratio of its span to the starting span, and a zero starting
			// span keeps that axis unchanged; e.g. a span of 200 grown to 300 turns width 400 into
			// 600.
			float scaleX = window.startSpanX > 0 ? Math.abs(dx) / window.startSpanX : 1f;
			float scaleY = window.startSpanY > 0 ? Math.abs(dy) / window.startSpanY : 1f;
			// With KEEP_ASPECT_RATIO both axes use the ratio of the diagonal distances, so the
			// window keeps its shape.
			if (FlagUtil.isFlagSet(window.flags, WindowFlags.KEEP_ASPECT_RATIO))
				scaleX = scaleY = (float) Math.hypot(dx, dy) / (float) Math.hypot(window.startSpanX, window.startSpanY);
			window.edit().setSize((int) (window.startWidth * scaleX), (int) (window.startHeight * scaleY)).commit();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Zero marks the pinch as ended; the next second finger going down starts a new one.
			window.startWidth = 0;
			onMoveOrResizeEnd(params);
			break;
		}
		// Every two-pointer event is consumed while resizing is allowed.
		return true;
	}

	/**
	 * Window manager params of a floating window: an overlay over other apps, placed at x,y
	 * (Integer.MIN_VALUE centres it), with the transparent paddings of its shadow: topPadding,
	 * bottomPadding, leftPadding, rightPadding.
	 */
	public class StandOutLayoutParams extends WindowManager.LayoutParams {
		public int topPadding, bottomPadding, leftPadding, rightPadding;

		public StandOutLayoutParams(int id, int width, int height, int x, int y) {
			// TYPE_APPLICATION_OVERLAY is the overlay type from API 26 and TYPE_PHONE before it;
			// NOT_TOUCH_MODAL passes touches outside the window on to what lies behind, and
			// LAYOUT_NO_LIMITS lets the window sit partly off screen.
			super(width, height,
					Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
							: WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					PixelFormat.TRANSLUCENT);
			// TOP and LEFT gravity make x and y offsets from the screen's top-left corner.
			gravity = Gravity.TOP | Gravity.LEFT;
			Point size = new Point();
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
			// Integer.MIN_VALUE centres on that axis; e.g. a screen 1080 wide and a window 400
			// wide gives x 340.
			this.x = x == Integer.MIN_VALUE ? (size.x - width) / 2 : x;
			this.y = y == Integer.MIN_VALUE ? (size.y - height) / 2 : y;
		}
	}
}

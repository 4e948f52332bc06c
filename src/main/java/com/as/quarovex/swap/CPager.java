/*
 * Three-page horizontal pager built on a FrameLayout. The children sit side by side at 0, one
 * width and two widths, and the view rests scrolled by one width so that the current page shows.
 * Dragging moves the scroll and the static pageOffset; on release, snapToPage starts a Scroller.
 * computeScroll then advances it each frame, and when it ends it picks the new current index,
 * re-lays the pages so the current one is centred again, and reports onPageSelected. While the
 * pages move, updateEffects rotates and scales the current and target pages for the chosen effect,
 * and drawChild can paint gradient overlays on them; loadPreferences supplies the settings.
 */
package com.as.quarovex.swap;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.quarovex.app.Constants;
import com.quarovex.app.ResHelper;
import com.quarovex.command.HelpFragment;
import com.quarovex.player.FragmentPlayer;
import com.as.quarovex.visualizator.VisualizerViewer;

public class CPager extends FrameLayout implements ActivityMain.GestureLock
{
	private static final String TAG = "CPager";

	/**
	 * Signed fraction of a page that the view is scrolled away from the centre slot, computed as
	 * (scrollX - width) / width. So -1 shows the previous page, 0 the current and 1 the next;
	 * because it is static, every instance shares it.
	 */
	public static float pageOffset;

	/**
	 * Static flag: while it is true, the next drag move reloads preferences, and loadPreferences
	 * clears it.
	 */
	public static boolean needsPrefs = true;

	private ViewPager.OnPageChangeListener pageListener;

	private Scroller scroller;

	/**
	 * Child shown in the middle slot; getIndexNext and getIndexPrev wrap it across
	 * getChildCount().
	 */
	private int currentIndex = 0;

	private boolean touchLocked = false;

	/**
	 * Set when a move passes the drag threshold, or when a touch lands while the snap scroller
	 * runs; onTouchEvent scrolls only while it is set and no animation runs.
	 */
	private boolean dragging = false;

	/**
	 * Used until preferences load; loadPreferences sets it to 100 + 100 * speed milliseconds.
	 */
	private int scrollDuration = 200;

	private int effectType = 0;

	private boolean clipEnabled = false;

	private boolean visualizerEnabled = false;

	public boolean visualizerActive = false;

	boolean landscape = false;

	/**
	 * downX minus the latest move x, recorded while an animation runs. A positive value means the
	 * finger moved left, and computeScroll uses it to chain another turn.
	 */
	private float dragDelta = 0;

	/**
	 * Set on each touch down and cleared when a scroll finishes; computeScroll can start a
	 * follow-up turn only while it is set.
	 */
	private boolean flingPending = false;

	private int whiteColor = getResources().getColor(
			ResHelper.getColorId("white_50cent_transparent"));

	/**
	 * Overlay gradient colours. Each colour array has 11 entries and pairs index by index with the
	 * stop array of the same suffix, as LinearGradient needs equal lengths.
	 */
	private int[] gradientColorsPrimary = { whiteColor, 0x00000000, whiteColor,
			0x00000000, 0x00000000, 0xFFFFFFFF, 0x00000000, whiteColor,
			0x00000000, whiteColor, 0x00000000 }, gradientColorsAlt = {
			0x00000000, whiteColor, 0x00000000, whiteColor, 0x00000000,
			0xFFFFFFFF, 0x00000000, 0x00000000, whiteColor, 0x00000000,
			whiteColor };

	private float[] gradientStopsPrimary = { 0.00f, 0.22f, 0.27f, 0.34f, 0.41f,
			0.52f, 0.53f, 0.74f, 0.80f, 0.90f, 1.00f }, gradientStopsAlt = {
			0.00f, 0.10f, 0.20f, 0.26f, 0.47f, 0.48f, 0.59f, 0.66f, 0.73f,
			0.78f, 1.00f };

	/**
	 * Pages that updateEffects transforms and drawChild overlays; they are refetched only when the
	 * target index changes.
	 */
	private View currentPage, targetPage;

	Path p = new Path();

	Paint pa = new Paint(Paint.ANTI_ALIAS_FLAG);

	LinearGradient gr;

	private boolean scrolling;

	/**
	 * Target index that the cached pages belong to; -1 makes the first updateEffects call fetch
	 * them.
	 */
	private int lastTarget = -1;

	private int targetIndex = 0;

	float rotationAngle = 0;

	/**
	 * Display density, used to scale the camera distance of the 3D rotations.
	 */
	float density;

	/**
	 * Makes computeScroll read forwardScroller instead of scroller. Only scrollToNextPage sets it,
	 * and the end of a scroll clears it.
	 */
	private boolean scrollingForward = false;

	Scroller forwardScroller = new Scroller(getContext(),
			new DecelerateInterpolator(), true);

	public CPager(Context context)
	{
		super(context);
		initView();
	}

	public CPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public CPager(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Turns the two pages about their shared edge. Example: at pageOffset 0.5 the current page
	 * rotates -45 degrees about the pager's right edge and the next page +45 about its left edge;
	 * at 1 they reach -90 and 0.
	 */
	private void applyCubeEffect(View view1, View view2)
	{
		float pageOffset = CPager.pageOffset;
		if (view1 != null)
		{
			if (pageOffset < 0)
			{
				rotationAngle = pageOffset * -90;
				view1.setPivotX(0);
			}
			else
			{
				rotationAngle = pageOffset * -90;
				view1.setPivotX(getWidth());
			}

			view1.setPivotY(getHeight() / 2);
			// Landscape doubles the camera distance relative to the height.
			if (landscape)
				view1.setCameraDistance(density * getHeight() * 2);
			else
				view1.setCameraDistance(density * getHeight());
			view1.setRotationY(rotationAngle);
		}
		if (view2 != null)
		{
			if (pageOffset < 0)
			{
				view2.setPivotX(getWidth());
				rotationAngle = -90 * (pageOffset + 1);
			}
			else
			{
				view2.setPivotX(0);
				rotationAngle = 90 * Math.abs(1 - pageOffset);
			}

			view2.setPivotY(getHeight() / 2);
			if (landscape)
				view2.setCameraDistance(density * getHeight() * 2);
			else
				view2.setCameraDistance(density * getHeight());
			view2.setRotationY(rotationAngle);

		}
	}

	/**
	 * Hides the help markers while enable is true and shows them otherwise. Then, only when the
	 * visualizer option is on and VisualizerViewer.enabled differs from enable, it flips that flag
	 * and sends message 5 (on) or 6 (off) to the player handler. If the service then reports that
	 * it is not playing, it also updates visualizerActive and posts a play-button animation.
	 */
	private void setVisualizer(boolean enable)
	{
		if (enable)
			HelpFragment.hideMarkers();
		else
			HelpFragment.showMarkers();
		if (visualizerEnabled)
			if (enable)
			{
				if (!VisualizerViewer.enabled)
				{
					VisualizerViewer.enabled = true;
					if (FragmentPlayer.messageHandler != null)
					{
						FragmentPlayer.messageHandler.sendEmptyMessage(5);
					}
					if (ActivityMain.playerService != null)
						try
						{
							if (!ActivityMain.playerService.isPlaying()
									&& FragmentPlayer.playButton != null)
							{
								visualizerActive = true;
								if (FragmentPlayer.playButton != null)
									FragmentPlayer.playButton
											.post(new PlayerAnimRunnable(this));
							}
						} catch (RemoteException e)
						{
							e.printStackTrace();
							ActivityMain.onServiceError();
						}
				}
			} else if (VisualizerViewer.enabled)
			{
				VisualizerViewer.enabled = false;
				if (FragmentPlayer.messageHandler != null)
				{
					FragmentPlayer.messageHandler.sendEmptyMessage(6);
				}
				if (ActivityMain.playerService != null)
					try
					{
						if (!ActivityMain.playerService.isPlaying()
								&& FragmentPlayer.playButton != null)
						{
							visualizerActive = false;
							// When the player may auto-start, the fade-in is skipped.
							if (!FragmentPlayer.canAutoStart)
							{
								if (FragmentPlayer.playButton != null)
									FragmentPlayer.playButton
											.post(new PlayerAnimContextRunnable(this));
							}

						}
					} catch (RemoteException e)
					{
						e.printStackTrace();
						ActivityMain.onServiceError();
					}
			}
	}

	/**
	 * Shrinks both pages toward mid-swipe and uses tilt angles of up to 30 degrees. Scale is 1 -
	 * |offset| / 3 below half a page and 1 - (1 - |offset|) / 3 from there on, so it dips to about
	 * 0.83 at 0.5 and is 1 at 0 and 1.
	 */
	private void applyInsideEffect(View view1, View view2)
	{
		float scale = 0;
		float pageOffset = CPager.pageOffset;
		if (Math.abs(pageOffset) < 0.5)
		{
			scale = 1 - Math.abs(CPager.pageOffset) / 3;
		}
		else
		{
			scale = 1 - (1 - Math.abs(CPager.pageOffset)) / 3;
		}
		if (pageOffset != 0)
		{
			if (view1 != null)
			{
				if (pageOffset < 0)
				{
					rotationAngle = pageOffset * 30;
					view1.setPivotX(0);
				}
				else
				{
					rotationAngle = pageOffset * 30;
					view1.setPivotX(getWidth());
				}

				view1.setPivotY(getHeight() / 2);

				view1.setScaleY(scale);
				view1.setScaleX(scale);
				if (landscape)
					view2.setCameraDistance(density * getHeight() * 2);
			}
			if (view2 != null)
			{
				if (pageOffset < 0)
				{
					view2.setPivotX(getWidth());
					rotationAngle = 30 * (pageOffset + 1);
				}
				else
				{
					view2.setPivotX(0);
					rotationAngle = -30 * Math.abs(1 - pageOffset);
				}

				view2.setPivotY(getHeight() / 2);
				view2.setScaleY(scale);
				view2.setScaleX(scale);
				if (landscape)
					view2.setCameraDistance(density * getHeight() * 2);
				view2.setRotationY(rotationAngle);

			}
		}
	}

	/**
	 * Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. Preferences load in a posted
	 * runnable, so they arrive after construction.
	 */
	private void initView()
	{
		landscape = getContext().getResources().getConfiguration().orientation == 2;
		post(new PagerInitRunnable(this));

		scroller = new Scroller(getContext(), new DecelerateInterpolator(),
				true);
		density = getContext().getResources().getDisplayMetrics().density;
	}

	/**
	 * Reads the effect, speed, overlay and visualizer options from the multi-process
	 * transformations preferences. It then applies the stored background, resets rotations and
	 * clears needsPrefs.
	 */
	final void loadPreferences()
	{
		SharedPreferences sp = getContext().getSharedPreferences(
				Constants.transformationsKey, Context.MODE_MULTI_PROCESS);
		// effectType and the background hold radio button view ids, which are compared against
		// ResHelper ids.
		effectType = sp.getInt(Constants.effectKey,
				ResHelper.getViewId("cube_effect_rb"));
		// Example: a stored speed of 2 gives 300 ms, and 0 gives 100 ms.
		scrollDuration = 100 + sp.getInt(Constants.speedKey, 2) * 100;
		clipEnabled = sp.getBoolean(Constants.reflectionsKey, true);
		visualizerEnabled = sp.getBoolean(Constants.reduceKey, true);
		ActivityMain.applyBackground(sp.getInt(Constants.bgKey,
				ResHelper.getViewId("bg_gray_rb")));
		resetRotations();
		needsPrefs = false;
	}

	/**
	 * get the index of the page after the current page (wraps around to 0)
	 * 
	 */
	private int getIndexNext()
	{
		if (currentIndex < getChildCount() - 1)
			return currentIndex + 1;

		return 0;
	}

	/**
	 * Steps back one child, wrapping from 0 to the last child.
	 */
	private int getIndexPrev()
	{
		if (currentIndex > 0)
			return currentIndex - 1;
		return getChildCount() - 1;
	}

	/**
	 * overwrite the rotation with 0 for all children
	 */
	private void resetRotations()
	{
		// With no effect chosen, rotations are left as they are.
		if (effectType == ResHelper.getViewId("no_effect_rb"))
			return;
		for (int i = 0; i < getChildCount(); i++)
		{
			View v = getChildAt(i);

			if (v != null)
			{
				v.setRotationY(0);

			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void clearLayers()
	{
	}

	/**
	 * Runs on each drag move and animation frame. It turns the visualizer on if it is not active,
	 * refetches the two pages when the target changed (giving them hardware layers unless no
	 * effect is set), and then applies the chosen effect.
	 */
	private void updateEffects()
	{
		if (!visualizerActive)
			setVisualizer(true);
		if (targetIndex != lastTarget)
		{
			lastTarget = targetIndex;

			currentPage = getChildAt(currentIndex);
			targetPage = getChildAt(targetIndex);
			if (effectType != ResHelper.getViewId("no_effect_rb"))
			{
				if (currentPage != null)
					currentPage.setLayerType(View.LAYER_TYPE_HARDWARE,
							null);
				if (targetPage != null)
					targetPage.setLayerType(View.LAYER_TYPE_HARDWARE,
							null);
			}
		}
		if (effectType != ResHelper.getViewId("no_effect_rb"))
			if (effectType == ResHelper.getViewId("cube_effect_rb"))
				applyCubeEffect(currentPage, targetPage);
			else if (effectType == ResHelper.getViewId("inside_effect_rb"))
				applyInsideEffect(currentPage, targetPage);
	}

	/**
	 * Picks where a released drag settles. Within width / defaultStep of the centre (portrait) or
	 * width / defaultTextSize (landscape), it returns to one width; otherwise it goes to 0 for the
	 * previous page or two widths for the next. Example with a divisor of 4 on a 1000 px width:
	 * released at 1200 it snaps back to 1000, and at 1300 it goes to 2000.
	 */
	private void snapToPage()
	{
		// Already centred: nothing is animated, and scrolling stays false.
		if (getScrollX() == getWidth())
			return;

		scrolling = true;

		int nextX = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				&& Math.abs(getWidth() - getScrollX()) < getWidth()
						/ Constants.defaultStep
				|| getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& Math.abs(getWidth() - getScrollX()) < getWidth()
						/ Constants.defaultTextSize ? getWidth()
				: getScrollX() < getWidth() ? 0 : getWidth() * 2;

		scroller.startScroll(getScrollX(), 0, nextX - getScrollX(), 0,
				scrollDuration);

		// Invalidating makes the framework call computeScroll, which drives the animation.
		postInvalidate();
	}

	/**
	 * arrange the 3 pages depending on the current page
	 */
	public void layoutPages()
	{
		// Only a pager with exactly three children is arranged; any other count leaves positions
		// untouched.
		if (getChildCount() != 3)
			return;

		resetRotations();
		// layout the pages
		getChildAt(getIndexPrev()).setX(0);
		getChildAt(currentIndex).setX(getWidth());
		getChildAt(getIndexNext()).setX(getWidth() * 2);
		// A scroll of one width is the rest position that pageOffset 0 refers to.
		scrollTo(getWidth(), 0);
	}

	/**
	 * Animates scrollX to 0, where the previous page sits; computeScroll then finds scrollX below
	 * width and steps currentIndex back.
	 */
	public void scrollToPrevPage(int speed)
	{
		scrolling = true;
		targetIndex = getIndexPrev();
		scroller.startScroll(getScrollX(), 0, 0 - getScrollX(), 0, speed);
		invalidate();
	}

	/**
	 * Animates with forwardScroller toward two widths; computeScroll reads from it while
	 * scrollingForward is set.
	 */
	public void scrollToNextPage(int speed)
	{
		scrollingForward = true;
		scrolling = true;
		targetIndex = getIndexNext();
		forwardScroller.startScroll(getScrollX(), 0,
				(getWidth() * 2) - getScrollX(), 0, speed);
		invalidate();
	}

	public boolean isTouchLocked()
	{
		return touchLocked;
	}

	public void lock()
	{
		touchLocked = true;
	}

	@Override
	protected int computeHorizontalScrollRange()
	{
		// The range is one width per child.
		return getWidth() * getChildCount();
	}

	@Override
	public void computeScroll()
	{

		if (!scrolling)
		{
			return;
		}

		// Because || short-circuits, the second scroller advances only once the first reports it
		// has finished.
		if (scroller.computeScrollOffset()
				|| forwardScroller.computeScrollOffset())
		{
			int scrollPosition = !scrollingForward ? scroller.getCurrX()
					: forwardScroller.getCurrX();
			String m = "x=" + scrollPosition;
			scrollTo(scrollPosition, 0);
			if (pageListener != null)
			{
				// Example: at scrollX 1500 on a 1000 px width, pageOffset is 0.5.
				pageOffset = ((float) scrollPosition - getWidth())
						/ getWidth();
				pageListener.onPageScrolled(currentIndex, pageOffset, 0);
			}
			updateEffects();
			invalidate();
		}
		else
		{
			// The page change is committed only if the view ended at least width / defaultStep
			// from the centre; otherwise currentIndex stays.
			if (Math.abs(getWidth() - getScrollX()) >= getWidth()
					/ Constants.defaultStep)
			{
				if (getScrollX() < getWidth())
				{
					currentIndex = getIndexPrev();
				}
				else
					currentIndex = getIndexNext();
			}
			scrollingForward = false;
			// Moves the new current page back to the middle slot at one width, ready for the next
			// swipe.
			layoutPages();
			clearLayers();
			pageOffset = 0;
			pageListener.onPageSelected(currentIndex);
			scrolling = false;
			dragging = false;
			// A swipe made during the animation, recorded in dragDelta, chains one more turn in
			// its direction when it exceeds defaultOpacity in dp.
			if (flingPending
					&& AppUtils.pxToDp(Math.abs(dragDelta), getContext()) > Constants.defaultOpacity)
				if (dragDelta < 0)
					scrollToPrevPage(scrollDuration);
				else
					scrollToNextPage(scrollDuration);
			flingPending = false;
			// Later dragDelta readings start from the last drag position.
			downX = lastX;
			setVisualizer(false);
			dragDelta = 0;
		}
	}

	@Override
	protected int computeVerticalScrollRange()
	{
		return getHeight();
	}

	public void unlock()
	{
		touchLocked = false;
	}

	/**
	 * When both cached pages exist, only those two children are drawn, and any other child is
	 * skipped. If the overlay option is on and the view is off centre, each page also gets a
	 * gradient that depends on orientation and on whether it is the current page. Without cached
	 * pages, every child is drawn normally.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime)
	{
		HelpFragment.invalidateMarkers();
		if (canvas == null || child == null)
			return false;
		if (currentPage != null && targetPage != null)
		{
			int index;
			if (child.getId() == currentPage.getId())
			{
				index = 0;
			}
			else if (child.getId() == targetPage.getId())
			{
				index = 1;
			}
			else
			{
				return false;
			}
			if (canvas == null || child == null)
				return false;
			if (!clipEnabled)
				return super.drawChild(canvas, child, drawingTime);

			try
			{
				super.drawChild(canvas, child, drawingTime);
			} catch (NullPointerException e)
			{
				e.printStackTrace();
				return false;
			}

			if (pageOffset == 0 || getWidth() <= 0 || getHeight() <= 0)
				return false;

			// o shifts the gradient along with the swipe: at pageOffset 0.5 on an 800 px height it
			// is 50 px.
			float o = (1.0f * pageOffset * getHeight()) / 8;
			if (landscape)
				if (index != 0)
				{
					if (pageOffset < 0)
						gr = new LinearGradient(getScrollX() + o
								+ getWidth()
								/ 4, o - getHeight() * .3f, getScrollX()
								+ getWidth() * 3 / 4 + o, getHeight()
								* 1.7f + o, gradientColorsPrimary,
								gradientStopsPrimary, Shader.TileMode.CLAMP);
					else
						gr = new LinearGradient(getScrollX() + o
								+ getWidth()
								/ 4, o, getScrollX() + getWidth() * 3
								/ 4 + o,
								getHeight()
										* 1.5f + o,
								gradientColorsPrimary, gradientStopsPrimary,
								Shader.TileMode.CLAMP);
				}
				else
				{
					gr = new LinearGradient(getScrollX() + o
							+ getWidth()
							/ 4, o - getHeight() * .3f, getScrollX()
							+ getWidth() * 3 / 4 + o,
							getHeight()
									* 1.3f + o,
							gradientColorsAlt, gradientStopsAlt,
							Shader.TileMode.CLAMP);
				}
			else // portrait orientation
				if (index != 0)
			{
				if (pageOffset < 0)
					gr = new LinearGradient(getScrollX(), o
							- getHeight() / 5, getScrollX()
							+ getWidth() * 2, getHeight() * 4 / 5 + o,
							gradientColorsPrimary, gradientStopsPrimary,
							Shader.TileMode.CLAMP);
				else
					gr = new LinearGradient(getScrollX(), o, getScrollX()
							+ getWidth() * 2, getHeight() + o,
							gradientColorsPrimary, gradientStopsPrimary,
							Shader.TileMode.CLAMP);
			}
			else
			{
				gr = new LinearGradient(getScrollX(), o - getHeight() / 3,
						getScrollX() + getWidth() * 2, getHeight() + o
								- getHeight() / 3, gradientColorsAlt,
						gradientStopsAlt, Shader.TileMode.CLAMP);
			}

			pa.reset();
			pa.setShader(gr);
			// The current page's overlay strengthens as the swipe goes on, while the target's
			// fades. At offset 0.25 they get alpha 50 and 150.
			float alpha = Math.abs(pageOffset);

			if (child.getId() == currentPage.getId())
				pa.setAlpha((int) (alpha * 200));
			else
				pa.setAlpha((int) ((1 - alpha) * 200));

			p.reset();
			p.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			p.close();
			// Mapping the rectangle through the child's matrix makes the overlay follow the
			// rotation and scale set by the effects.
			p.transform(child.getMatrix());

			canvas.drawPath(p, pa);
		}
		else
		{
			try
			{
				return super.drawChild(canvas, child, drawingTime);
			} catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * Turns back one page at the speed from preferences.
	 */
	public void animatePrevPage()
	{
		scrollToPrevPage(scrollDuration);
	}

	public int getCurrentItem()
	{
		return currentIndex;
	}

	private float downX, lastX;

	/**
	 * Takes over the gesture once a move exceeds defaultOpacity in dp from the down point, so
	 * children keep taps and small moves. It never intercepts while locked, or when layoutMode is
	 * 2 and the touch is above the tab height.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (touchLocked)
			return false;
		if (ActivityMain.layoutMode == 2
				&& ev.getY() < getResources().getDimension(
						ResHelper.getDimenId("tab_height")))
			return false;
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			// Remember where the motion event started
			flingPending = true;
			downX = ev.getX();
			lastX = downX;
			// A touch while the snap scroller still runs marks the drag as active.
			if (!scroller.isFinished())
				dragging = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A pending preference reload happens on the first drag move.
			if (needsPrefs)
				loadPreferences();
			if (AppUtils.pxToDp(Math.abs(ev.getX() - downX), getContext()) > Constants.defaultOpacity)
			{
				lastX = ev.getX();
				dragging = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		}
		return false;
	}

	/**
	 * Page positions depend on width, so every size change lays the pages out again.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		layoutPages();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (ActivityMain.layoutMode == 2
				&& ev.getY() < getResources().getDimension(
						ResHelper.getDimenId("tab_height")))
			return false;
		// Manage finger swipes
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// While an animation runs, moves only record dragDelta, which computeScroll uses to
			// chain a further turn.
			if (scrolling)
				dragDelta = downX - ev.getX();
			if (dragging && !scrolling)
			{
				float scrollX = getScrollX();
				// The scroll follows the finger by the x change since the last event and is
				// clamped to 0..two widths. Example: on a 1000 px width at scrollX 1000, a move
				// 150 px left gives 1150, pageOffset 0.15 and the next page as target.
				float newScrollX = scrollX + lastX - ev.getX();
				lastX = ev.getX();
				if (newScrollX > (getWidth() * 2))
					newScrollX = getWidth() * 2;
				if (newScrollX < 0)
					newScrollX = 0;
				scrollTo((int) newScrollX, 0);
				pageOffset = (float) (getScrollX() - getWidth())
						/ getWidth();
				if (pageOffset < -1.0f)
					pageOffset = -1.0f;
				if (pageOffset > 1.0f)
					pageOffset = 1.0f;
				pageListener.onPageScrolled(currentIndex, pageOffset, 0);
				// The sign of the offset picks which neighbour the effects and overlays use.
				if (pageOffset < 0)
					targetIndex = getIndexPrev();
				else
					targetIndex = getIndexNext();
				updateEffects();
			}

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (dragging && !scrolling)
			{
				// A released drag is animated to a page by snapToPage.
				snapToPage();
			}
			break;

		default:
			break;
		}

		return false;
	}

	public void setCurrentItem(int index)
	{
		// The index is taken modulo 3 to match the three-slot layout; for example, 4 selects index
		// 1.
		currentIndex = index % 3;
		layoutPages();

		if (pageListener != null)
			pageListener.onPageSelected(currentIndex);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		this.pageListener = listener;
	}
}

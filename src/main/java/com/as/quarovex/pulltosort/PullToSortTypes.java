/*
 * A vertical LinearLayout holding a zero-height header above a framed list view that a subclass
 * creates. Once a downward drag passes the touch slop while the list is at its very top, the
 * layout takes the gesture, grows the header to half the drag distance and moves between
 * PULL_TO_SORT and RELEASE_TO_SORT around the header's natural height. A release in
 * RELEASE_TO_SORT calls the RefreshListener, then the header collapses and the state returns to
 * RESET. Adapters, listeners and selection calls are forwarded to the inner view.
 */
package com.as.quarovex.pulltosort;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarovex.app.ResHelper;

/**
 * A list that, pulled down from its top, shows a header with the current sort and, released far
 * enough, asks its RefreshListener to open the sort menu ("pull to sort").
 */
public abstract class PullToSortTypes<T extends AbsListView> extends LinearLayout {

	/**
	 * DISABLED makes onInterceptTouchEvent ignore every touch, so no pull can start.
	 */
	public enum ListMode { DISABLED, PULL_FROM_START }

	/**
	 * RESET while idle, PULL_TO_SORT while the header is shorter than releaseHeight,
	 * RELEASE_TO_SORT once it reaches it.
	 */
	public enum PullEvent { RESET, PULL_TO_SORT, RELEASE_TO_SORT }

	public interface RefreshListener {
		void onRefresh(PullToSortTypes refreshView);
	}

	public interface PullEventListener {
		void onPullEvent(PullToSortTypes refreshView, PullEvent event, ListMode mode);
	}

	private final T refreshableView;
	private View bottomSpacer;
	private final View header;
	/**
	 * The header's natural height, measured once in the constructor; a pull that makes the header
	 * this tall or taller arms the release.
	 */
	private final int releaseHeight;
	private final int touchSlop;
	private ListMode mode = ListMode.PULL_FROM_START;
	private PullEvent state = PullEvent.RESET;
	private RefreshListener refreshListener;
	private PullEventListener pullEventListener;
	/**
	 * Y of the last ACTION_DOWN, the base both for the slop test and for the header height.
	 */
	private float initialY;
	/**
	 * True from the moment a pull is taken over until UP or CANCEL; onTouchEvent ignores all
	 * events while it is false.
	 */
	private boolean pulling;
	private int refViewRealHeight;
	private int refViewInitialHeight;

	public PullToSortTypes(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = LayoutInflater.from(context).inflate(ResHelper.getLayoutId("pulltosort_custom_header"), this, false);
		// Measured unconstrained so releaseHeight is the header's full wanted height, before it is
		// added below at height 0 and so kept hidden.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		releaseHeight = header.getMeasuredHeight();
		// Height 0 hides the header until a pull sets a height on it.
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		refreshableView = createRefreshableView(context, attrs);
		FrameLayout wrapper = new FrameLayout(context);
		wrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Height 0 with weight 1 lets the list fill all the space the header leaves.
		addView(wrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		// Only ListViews get spacer rows; any other view, such as a GridView, gets bottom padding
		// instead in setViewBottomSpacer.
		if (refreshableView instanceof ListView) {
			// one spacer row above and one below the items; the bottom one keeps rows clear of bars
			((ListView) refreshableView).addHeaderView(new View(context), null, false);
			bottomSpacer = new View(context);
			bottomSpacer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			((ListView) refreshableView).addFooterView(bottomSpacer, null, false);
		}
		// Minimum drag in pixels before a pull is claimed, so small jitters still reach the list
		// as taps or scrolls.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(ListMode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnPullEventListener(PullEventListener listener) {
		pullEventListener = listener;
	}

	public void setShowIndicator(boolean show) {
		header.findViewById(ResHelper.getViewId("pull_to_refresh_image")).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Shows the current sort field and order (string resources) in the header. */
	public void setSortState(int sortByRes, int orderRes) {
		((TextView) header.findViewById(ResHelper.getViewId("pull_to_refresh_sort_by"))).setText(sortByRes);
		((TextView) header.findViewById(ResHelper.getViewId("pull_to_refresh_sort_order"))).setText(orderRes);
	}

	/** Keeps the last rows clear of a bar of this height over the list's bottom. */
	public void setViewBottomSpacer(int height) {
		// bottomSpacer exists only for ListViews; other views get bottom padding, and
		// clipToPadding false lets their rows scroll through that padded area instead of being cut
		// off at its edge.
		if (bottomSpacer != null) {
			bottomSpacer.getLayoutParams().height = height;
			bottomSpacer.requestLayout();
		} else {
			refreshableView.setClipToPadding(false);
			refreshableView.setPadding(refreshableView.getPaddingLeft(), refreshableView.getPaddingTop(), refreshableView.getPaddingRight(), height);
		}
	}

	public int getRefViewRealHeight() {
		return refViewRealHeight;
	}

	public void setRefViewRealHeight(int height) {
		refViewRealHeight = height;
	}

	public int getRefViewInitialHeight() {
		return refViewInitialHeight;
	}

	public void setRefViewInitialHeight(int height) {
		refViewInitialHeight = height;
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		refreshableView.setOnItemLongClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		refreshableView.setOnScrollListener(listener);
	}

	public void setSelection(int position) {
		refreshableView.setSelection(position);
	}

	public int getFirstVisiblePosition() {
		return refreshableView.getFirstVisiblePosition();
	}

	public void setFastScrollEnabled(boolean enabled) {
		refreshableView.setFastScrollEnabled(enabled);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		refreshableView.setEnabled(enabled);
	}

	/**
	 * Ready only when the first adapter position is shown and its view's top is not above the top
	 * padding, that is, when the list cannot scroll further up; an empty list is always ready.
	 */
	private boolean isReadyForPull() {
		return refreshableView.getFirstVisiblePosition() == 0
				&& (refreshableView.getChildCount() == 0 || refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false leaves every touch to the list.
		if (mode == ListMode.DISABLED || !isEnabled()) {
			return false;
		}
		// Each new gesture records its start and clears any earlier pull.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			initialY = event.getY();
			pulling = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !pulling) {
			// Takes the gesture only for a downward move beyond the slop; e.g. with slop 16, a
			// finger going from y 100 to y 120 gives 20 > 16 and is claimed if the list is at its
			// top. Once true, the rest of the gesture goes to onTouchEvent.
			pulling = event.getY() - initialY > touchSlop && isReadyForPull();
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pulling) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Half the drag distance, so the header follows the finger at half speed; e.g. a
				// finger 300 px below initialY gives 150, and any upward drag gives 0.
				int height = Math.max(0, (int) (event.getY() - initialY) / 2);
				header.getLayoutParams().height = height;
				header.requestLayout();
				// every pull starts as PULL_TO_SORT, however far its first move goes
				if (state == PullEvent.RESET || height < releaseHeight) setState(PullEvent.PULL_TO_SORT);
				// Trace with releaseHeight 120: height 100 gives PULL_TO_SORT, 130 gives
				// RELEASE_TO_SORT, and a drag back to 110 returns to PULL_TO_SORT; setState drops
				// repeats, so listeners hear each change once.
				if (height >= releaseHeight) setState(PullEvent.RELEASE_TO_SORT);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// CANCEL is treated like UP, so a cancelled gesture still triggers the sort when
				// it was armed.
				pulling = false;
				// The listener runs before the header collapses and the state goes back to RESET.
				if (state == PullEvent.RELEASE_TO_SORT && refreshListener != null) {
					refreshListener.onRefresh(this);
				}
				header.getLayoutParams().height = 0;
				header.requestLayout();
				setState(PullEvent.RESET);
				return true;
		}
		// Other actions, such as extra pointers, are consumed without effect while a pull is
		// active.
		return true;
	}

	private void setState(PullEvent newState) {
		// Repeated states are dropped, so the label and the listener change only on a real
		// transition.
		if (newState == state) {
			return;
		}
		state = newState;
		((TextView) header.findViewById(ResHelper.getViewId("pull_to_refresh_text"))).setText(ResHelper.getStringId(
				newState == PullEvent.RELEASE_TO_SORT ? "pull_to_refresh_release_label" : "pull_to_refresh_pull_label"));
		if (pullEventListener != null) {
			pullEventListener.onPullEvent(this, newState, mode);
		}
	}
}

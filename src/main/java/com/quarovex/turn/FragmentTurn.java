/*
 * Builds the turns screen and keeps its state in static fields shared by the static helpers and by
 * helper classes such as TurnMessageCallback and TabChangeListener. loadTurns fills plInfos and
 * turnNames from the database. showTurn rebuilds one tab per entry and posts a PendingTabSwitch.
 * switchTab selects a tab, and setBottomSpacer then loads that turn into the single
 * NowPlayingFragment below the tabs. The static view fields exist only between onCreateView and
 * onDestroyView. Helpers that touch views return early while tabHost or touchListener is null.
 */
package com.quarovex.turn;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The turns page: a TabHost with one tab per open turn (the tab tag is the turn id), the tab strip,
 * a progress overlay, the landscape count/time/size labels and the queue list below.
 */
public class FragmentTurn extends Fragment implements TabHost.TabContentFactory {
	static final String TAG = "FragmentTurn";

	/**
	 * Set in onCreate and cleared in onDestroy; showTurn uses it as the content factory of every
	 * tab.
	 */
	public static FragmentTurn instance = null;
	/**
	 * Holds the activity from the last onCreateView. onDestroyView leaves it set, so
	 * createTabContent and TabEntry can still use it.
	 */
	public static Context context = null;
	public static TabHost tabHost = null;
	static HorizontalScrollView touchListener = null;
	public static View progressBar = null;
	static View listView = null;
	/**
	 * Holds one entry per tab, in tab order, so a tab index is also an index into this list;
	 * loadTurns replaces the whole list rather than editing it.
	 */
	public static ArrayList<PlInfo> plInfos = new ArrayList<PlInfo>();
	/**
	 * Tab names keyed by the same index as plInfos; a missing name gives an empty indicator.
	 */
	static SparseArray<String> turnNames = null;
	static boolean loadingTabs = false;
	static Runnable selectBarForSize = null;
	/**
	 * Created in onCreateView on the main thread; showTurn posts the delayed tab selection to it.
	 */
	static Handler botPathBackground = null;
	static boolean infoSizeText = false;

	static String countValue, timeValue, sizeValue;
	static String lastCountValue, lastTimeValue, lastSizeValue;
	static FontTextView countLabel, timeLabel, sizeLabel;
	/**
	 * setQueueInfo posts a TurnInfoUpdater only while this is null; later calls just overwrite the
	 * three values.
	 */
	static Handler refreshHandler = null;
	static HashMap<ImageView, StyleApplier.ImageViewStyler> imageStylers = new HashMap<ImageView, StyleApplier.ImageViewStyler>();

	ResHelper.ResourceChangeListener totalSizeText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Handler handler = new Handler();
		handler.post(new KeyAppender(this, handler));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(ResHelper.getLayoutId("fragment_turn_layout"), container, false);
		context = getActivity();
		botPathBackground = new Handler();
		ActivityMain.playbackHandler = new Handler(new TurnMessageCallback(this));

		tabHost = (TabHost) root.findViewById(ResHelper.getViewId("tabhost_id"));
		tabHost.setup();
		// A placeholder tab exists before any turn is loaded; showTurn clears it along with the
		// rest.
		tabHost.addTab(tabHost.newTabSpec("TAB_FIRST").setIndicator("").setContent(this));
		touchListener = (HorizontalScrollView) root.findViewById(ResHelper.getViewId("tabs_panel"));
		touchListener.post(new AnimationRunnable(this, touchListener));

		progressBar = root.findViewById(ResHelper.getViewId("turn_pb_update_queue_layout"));
		progressBar.setOnTouchListener(new ProgressTouchListener(this));
		listView = root.findViewById(ResHelper.getViewId("turn_container"));

		View info = root.findViewById(ResHelper.getViewId("nowplaying_info"));
		countLabel = (FontTextView) root.findViewById(ResHelper.getViewId("nowplaying_info_tv_count"));
		timeLabel = (FontTextView) root.findViewById(ResHelper.getViewId("nowplaying_info_tv_time"));
		sizeLabel = (FontTextView) root.findViewById(ResHelper.getViewId("nowplaying_info_tv_size"));
		// The labels are looked up in every orientation; only the panel holding them is hidden
		// outside landscape.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			info.setVisibility(View.GONE);
		}

		NowPlayingFragment queue = new NowPlayingFragment();
		// commit only schedules the transaction, so the queue fragment may not be attached yet
		// when this method returns; playQueue checks for that.
		getChildFragmentManager().beginTransaction().replace(ResHelper.getViewId("turn_container"), queue).commit();
		totalSizeText = new AdapterRefreshListener(queue);

		// plInfos is static and outlives a recreated view, so existing turns are shown again at
		// the index of ActivityMain.currentTurnId.
		if (!plInfos.isEmpty()) {
			showTurn(indexOfTurn(ActivityMain.currentTurnId), context);
		}
		if (savedInstanceState != null) {
			// Posted to the root, so it runs after this method returns and the view is attached.
			root.post(new TurnRefreshRunnable(this));
		}
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		new Handler().post(new AdapterNotifyRunnable(this));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		tabHost = null;
		touchListener = null;
		progressBar = null;
		countLabel = timeLabel = sizeLabel = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public View createTabContent(String tag) {
		// Every tab gets an empty view, because the visible list is the single NowPlayingFragment,
		// which setBottomSpacer reloads for each tab.
		return new View(context);
	}

	/** Answers 17 and 22 by the queue fragment's playQueue, as TurnMessageCallback asks. */
	void playQueue(boolean forceReorder) {
		// findFragmentById returns null until the transaction from onCreateView has run, and
		// getActivity returns null once the child is detached.
		NowPlayingFragment queue = (NowPlayingFragment) getChildFragmentManager().findFragmentById(ResHelper.getViewId("turn_container"));
		if (queue != null && queue.getActivity() != null) {
			queue.playQueue(forceReorder);
		}
	}

	/** Hands the message on to the activity's main handler, which routes it further. */
	void dispatchMessage(Message message) {
		if (ActivityMain.mainHandler != null) {
			// dispatchMessage handles the message immediately on the calling thread, unlike
			// sendMessage, which queues it.
			ActivityMain.mainHandler.dispatchMessage(message);
		}
	}

	/** Turn id to tab index, -1 when the turn has no tab. */
	public static int indexOfTurn(int turnId) {
		// The first match wins: with turn ids [5, 8, 12], turn 8 gives 1 and turn 7 gives -1.
		for (int i = 0; i < plInfos.size(); i++) {
			if (plInfos.get(i).getTurnId() == turnId) {
				return i;
			}
		}
		return -1;
	}

	public static int getCurrentPage() {
		return tabHost == null || plInfos.isEmpty() ? -1 : tabHost.getCurrentTab();
	}

	public static int getTurnId(int page) {
		// There is no range check: page must lie between 0 and plInfos.size() - 1, or get throws
		// IndexOutOfBoundsException.
		return plInfos.get(page).getTurnId();
	}

	/** Scrolls the tab strip to the tab at index. */
	public static void showTab(int index) {
		if (touchListener != null) {
			touchListener.post(new TabScrollRunnable(index));
		}
	}

	/** Loads the page of the tab at index into the queue list. */
	static void setBottomSpacer(int index) {
		if (index < 0 || index >= plInfos.size()) {
			return;
		}
		// The message below reads this field, so it must be set first.
		NowPlayingFragment.currentTurn = plInfos.get(index).getTurnId();
		showTab(index);
		new SortPrefsTask(index).execute();
		if (ActivityMain.turnHandler != null) {
			Message message = new Message();
			// obj is an int array: code 2 followed by the turn id.
			message.obj = new int[] {2, NowPlayingFragment.currentTurn};
			ActivityMain.turnHandler.sendMessage(message);
		}
	}

	/** Selects the tab at index and (re)loads its page. */
	static void switchTab(int index, FragmentActivity activity, boolean animate) {
		if (tabHost == null || index < 0 || index >= plInfos.size()) {
			return;
		}
		NowPlayingFragment.queueAnimating = animate;
		// TabHost ignores a setCurrentTab to the tab already shown, so that case reloads the page
		// directly. Otherwise, the TabChangeListener installed by showTurn is notified of the
		// switch.
		if (tabHost.getCurrentTab() == index) {
			setBottomSpacer(index);
		} else {
			tabHost.setCurrentTab(index);
		}
	}

	/** Rebuilds the tabs from the loaded turns, then selects the tab at index once the service is bound. */
	public static void showTurn(int index, Context activity) {
		if (tabHost == null) {
			return;
		}
		// The listener is removed first, so clearing and re-adding the tabs fires no tab changes;
		// it is put back after the loop.
		tabHost.setOnTabChangedListener(null);
		tabHost.clearAllTabs();
		for (int i = 0; i < plInfos.size(); i++) {
			String name = turnNames == null ? null : turnNames.get(i);
			tabHost.addTab(tabHost.newTabSpec(String.valueOf(plInfos.get(i).getTurnId()))
					.setIndicator(name == null ? "" : name).setContent(instance));
			View tab = tabHost.getTabWidget().getChildTabViewAt(i);
			// The dialogs that call this may already be detached (activity null): the tab keeps the screen's own activity.
			tab.setOnLongClickListener(new TabEntry((FragmentActivity) (activity != null ? activity : context), i));
			ImageView icon = (ImageView) tab.findViewById(android.R.id.icon);
			if (icon != null) {
				// Tab 0 gets the queue icon, and every other tab gets the playlist icon.
				icon.post(new ImageCacheEntryUpdater(icon, i == 0 ? "tab_ic_queue" : "tab_ic_playlist"));
			}
		}
		tabHost.setOnTabChangedListener(new TabChangeListener());
		selectBarForSize = new PendingTabSwitch(index, (FragmentActivity) activity, false);
		// The selection runs later on botPathBackground, after this method has rebuilt all tabs
		// and returned.
		botPathBackground.post(selectBarForSize);
	}

	/** Reads the open turns, their sort and source and their names from the database. */
	public static void loadTurns(Context ctx) {
		// The new lists are built separately and swapped in only after the whole cursor is read,
		// so plInfos is never half filled; a null cursor leaves both lists empty.
		loadingTabs = true;
		ArrayList<PlInfo> infos = new ArrayList<PlInfo>();
		SparseArray<String> names = new SparseArray<String>();
		Cursor cursor = MusicDatabase.getInstance(ctx).getOpenTurnsCursor();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				PlInfo info = new PlInfo(cursor.getInt(cursor.getColumnIndex("turn_inside_sort_by")),
						cursor.getInt(cursor.getColumnIndex("turn_inside_sort_order")),
						cursor.getInt(cursor.getColumnIndex("turn_id")), ctx);
				info.sourceType = cursor.getInt(cursor.getColumnIndex("turn_from"));
				names.put(infos.size(), cursor.getString(cursor.getColumnIndex("turn")));
				infos.add(info);
			}
			cursor.close();
		}
		plInfos = infos;
		turnNames = names;
		loadingTabs = false;
	}

	static void reloadTab(int index, Context ctx) {
		setBottomSpacer(index);
	}

	static void refreshTurn(int turnId) {
		// An unknown turn id gives -1, which setBottomSpacer ignores.
		setBottomSpacer(indexOfTurn(turnId));
	}

	/** Stores the current turn's track order. */
	static void saveQueue(FragmentActivity activity) {
		ArrayList<Item> items = ActivityMain.playlists.get(NowPlayingFragment.currentTurn);
		if (items == null) {
			return;
		}
		long[] ids = new long[items.size()];
		int[] positions = new int[items.size()];
		// Positions follow the current list order: ids [40, 7, 19] are stored at positions 0, 1
		// and 2.
		for (int i = 0; i < ids.length; i++) {
			ids[i] = items.get(i).getId();
			positions[i] = i;
		}
		MusicDatabase.getInstance(activity).updateTurnSupportPositions(ids, positions, NowPlayingFragment.currentTurn);
	}

	public static void setQueueInfo(String count, String size, String time) {
		countValue = count;
		sizeValue = size;
		timeValue = time;
		if (refreshHandler == null) {
			refreshHandler = new Handler();
			refreshHandler.post(new TurnInfoUpdater());
		}
	}

	/** Long-press on a tab opens its menu. */
	public static class TabEntry implements View.OnLongClickListener {
		final FragmentActivity host;
		/**
		 * The tab index is captured when showTurn builds the tab, and showTurn builds new
		 * listeners each time it rebuilds the tabs.
		 */
		final int index;

		TabEntry(FragmentActivity host, int index) {
			this.host = host;
			this.index = index;
		}

		@Override
		public boolean onLongClick(View v) {
			new TabContextTask(this).execute();
			return true;
		}
	}

	/** One turn's settings: sort field and order (stored in the database), source type, scroll. */
	public static class PlInfo implements Parcelable {
		public static final Parcelable.Creator<PlInfo> CREATOR = new PlInfoCreator();

		private int sortBy;
		private int sortOrder;
		private final int turnId;
		int sourceType;
		private int firstVisible;
		private int topOffset;
		private boolean loading;
		private Context context;

		public PlInfo(int sortBy, int sortOrder, int turnId, Context context) {
			this.sortBy = sortBy;
			this.sortOrder = sortOrder;
			this.turnId = turnId;
			this.context = context;
		}

		public PlInfo(int turnId, Context context) {
			// The default sortBy of 9 is the value hasManualOrder tests for, so a PlInfo built
			// this way starts with hasManualOrder true.
			this(9, 16, turnId, context);
		}

		/**
		 * Reads the fields in the exact order writeToParcel writes them. context and loading are
		 * not parcelled, so a rebuilt PlInfo has a null context and its sort setters skip the
		 * database.
		 */
		PlInfo(Parcel in) {
			sortBy = in.readInt();
			sortOrder = in.readInt();
			turnId = in.readInt();
			sourceType = in.readInt();
			firstVisible = in.readInt();
			topOffset = in.readInt();
		}

		public int getTurnId() {
			return turnId;
		}

		public int getSortBy() {
			return sortBy;
		}

		public void setSortBy(int sortBy) {
			this.sortBy = sortBy;
			if (context != null) {
				// -1 goes in the sortOrder slot when only the sort field changes; setSortOrder
				// does the reverse.
				MusicDatabase.getInstance(context).updateTurnSortOrder(turnId, sortBy, -1);
			}
		}

		public int getSortOrder() {
			return sortOrder;
		}

		public void setSortOrder(int sortOrder) {
			this.sortOrder = sortOrder;
			if (context != null) {
				MusicDatabase.getInstance(context).updateTurnSortOrder(turnId, -1, sortOrder);
			}
		}

		public boolean hasManualOrder() {
			return sortBy == 9;
		}

		public int getSourceType() {
			return sourceType;
		}

		public void setSourceType(int sourceType) {
			this.sourceType = sourceType;
		}

		public void setLoading(boolean loading) {
			this.loading = loading;
		}

		public int getScrollPosition() {
			return firstVisible;
		}

		public int getScrollOffset() {
			return topOffset;
		}

		public void setFirstVisible(int position) {
			firstVisible = position;
		}

		public void setTopOffset(int offset) {
			topOffset = offset;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(sortBy);
			dest.writeInt(sortOrder);
			dest.writeInt(turnId);
			dest.writeInt(sourceType);
			dest.writeInt(firstVisible);
			dest.writeInt(topOffset);
		}
	}
}

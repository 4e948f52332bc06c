/*
 * Runs the app's main screen: onCreate publishes this activity, one main-thread Handler under many
 * names, the page views and the callback objects in static fields, registers two broadcast
 * receivers, starts and binds ServicePlayer, and queues startup tasks and runnables. The static
 * helpers that fragments and tasks call read those fields and mostly return quietly while one is
 * still null. Playback commands go to playerService, and a RemoteException from it leads to a
 * rebind through reconnectService. Library songs and turn tracks are read from MusicDatabase into
 * shared lists, and many list and map fields alias the same allTracks or playlists object.
 */
package com.quarovex.app;

import com.as.quarovex.CommandBroadcastReceiver;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.as.quarovex.audiolib.FolderWatcher;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.dragndrop.Item;
import com.as.quarovex.equalizer.EqualizerFragment;
import com.as.quarovex.equalizer.VerticalSeekBarForVolume;
import com.as.quarovex.items.ItemLists;
import com.as.quarovex.menu.MenuItem;
import com.as.quarovex.smoothie.ItemManager;
import com.quarovex.audiolibscreen.AudioLibPageFragment;
import com.quarovex.billing.Billing;
import com.quarovex.command.HelpFragment;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.player.ServicePlayer;
import com.quarovex.player.UpdateService;
import com.quarovex.preference.PreferenceCache;
import com.quarovex.preference.SettingsFragment;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

/**
 * The launcher activity. It holds the state that the fragments, tasks and receivers share (as
 * static fields), binds ServicePlayer, and hosts the player, the queue tabs and the library.
 */
public class ActivityMain extends FragmentActivity {

	/** A piece of work run when an activity result comes back (see registerResultTask). */
	public interface ActivityTask {
		/**
		 * Queued by registerResultTask and run through a posted DelayedActionRunnable, only when
		 * onActivityResult sees the matching request with RESULT_OK.
		 */
		void execute();
	}

	/** Told when preferences are reset to their defaults. */
	public interface ActivityMainListener {
		/**
		 * Both methods default to doing nothing, so a listener overrides only the reset it cares
		 * about.
		 */
		default void onResetPreferences() {}
		default void resetToDefault() {}
	}

	public interface OnColorPickedListener {
		void onEqualizerReset();
	}

	/**
	 * Callback types for the static fields below; those set in onCreate and findViews are usable
	 * after them, and the others stay null in this class.
	 */
	public interface PlayButton { void setButtonImage(String name); void setImageName(String name); }
	public interface IconButton { void setIcon(String name); }
	public interface IconLoader { void applyIcon(ImageView view, String name); }
	public interface PageIndicator { void setSelectedColor(int color); }
	public interface ControlHandler { void onControlClick(); }
	public interface CoverScroller { void scrollNext(int position, int offset); void scrollPrevious(); }
	public interface ExpiryListener { void onExpired(int a, int b); }
	public interface FadeSettingsListener { void onFadeDialogClosed(); }
	public interface GestureLock { void lock(); void unlock(); }
	public interface LibraryView {
		void reload(ActivityMain activity); void scrollToPosition(int position, boolean notify);
		void scrollToRowId(int rowId, boolean notify); void setFilterText(String text); void setSearchMode(boolean on);
	}
	public interface ListUpdateFlag { boolean isSet(); }
	public interface ListUpdater { void update(); }
	public interface MediaListener { void onTrackUpdated(String path, String title, String artist, String album, String art) throws RemoteException; }
	public interface Pager { void showNowPlaying(); }
	public interface Panel { void animate(int duration); void open(); }
	public interface Player { void refreshAll(boolean a, boolean b); void refreshControls(); void refreshProgress(); void refreshTrack(); }
	public interface PopupHelper { void hide(); boolean isShowing(); }
	public interface Progress { void hideProgress(); }
	public interface PullToSortHelper { void finishSorting(); boolean isSortActive(); void startSorting(); }
	public interface RateDialogHolder { void hide(); void show(); }
	public interface RateHandler { void onRateAction(); void sendRating(boolean a, boolean b, int rating, String text, int source); }
	public interface ScrollLock { boolean isLocked(); }
	public interface Settings { long getVibrateDuration(); long getVibrationDuration(); }
	public interface ShopListener { void onShopClosed(int a, int b); }
	public interface SortHint { void fadeIn(int duration); void hide(); boolean isShown(); boolean isVisible(); void reset(); void show(); }
	public interface SupportHelper { void showSupport(boolean a, boolean b); void showSupportPage(boolean a, boolean b, int page, String url, int source); }
	public interface TrialHandler { void onTrialExpired(int a, int b); }
	public interface UiController { void refresh(); }

	/** Brings the queue page into view: the library's play buttons open it before their tracks are queued. */
	static class QueuePage implements Pager, Panel {
		/**
		 * Used only to reach showTurn; QueuePage keeps no state of its own.
		 */
		final ActivityMain activity;

		QueuePage(ActivityMain activity) { this.activity = activity; }

		public void showNowPlaying() { activity.showTurn(); }

		public void open() { activity.showTurn(); }

		/**
		 * The duration is dropped: opening, animating and showing now-playing all reduce to the
		 * same page switch.
		 */
		public void animate(int duration) { activity.showTurn(); }
	}

	/** The pull-to-sort hint's state: shown while a list is pulled, hidden on release or reset. */
	static class PullHint implements SortHint {
		/**
		 * One flag serves both isShown and isVisible; fadeIn and show set it alike, and no
		 * animation timing is kept here.
		 */
		boolean shown;

		public void fadeIn(int duration) { shown = true; }

		public void hide() { shown = false; }

		public boolean isShown() { return shown; }

		public boolean isVisible() { return shown; }

		public void reset() { shown = false; }

		public void show() { shown = true; }
	}

	/** A pull on the queue list: while it lasts the sort hint shows, and the sort menu that its release prepares sorts the queue. */
	static class QueuePull implements PullToSortHelper {
		/**
		 * True between startSorting and finishSorting; prepareSortMenu reads it to pick the
		 * queue's sort menu. Both calls also drive the static sortHint, which findViews creates
		 * before it creates this helper.
		 */
		boolean active;

		public void startSorting() { active = true; sortHint.show(); }

		public boolean isSortActive() { return active; }

		public void finishSorting() { active = false; sortHint.hide(); }
	}

	/** A side panel's play button: it shows the drawable that the player's state names. */
	static class PanelButton implements PlayButton, IconButton {
		final ImageView view;

		/**
		 * The view has to be an ImageView, or this cast throws when the button is built; every
		 * setter below ends in setButtonImage, which resolves the drawable by name through
		 * ResHelper.
		 */
		PanelButton(View view) { this.view = (ImageView) view; }

		public void setButtonImage(String name) { view.setImageDrawable(ResHelper.getDrawable(name)); }

		public void setImageName(String name) { setButtonImage(name); }

		public void setIcon(String name) { setButtonImage(name); }
	}

	/** Holds the command receiver so that UiUpdateReceiver can unregister it on exit. */
	public static class BroadcastHelper {
		public BroadcastReceiver receiver;
	}

	/**
	 * All four Billing fields point to the one Billing created in onCreate.
	 */
	public static Billing billing;
	public static Billing purchaseManager;
	public static Billing licenseChecker;
	public static Billing visualizerState;
	public static MusicDatabase library;
	public static BroadcastHelper broadcastHelper = new BroadcastHelper();
	/**
	 * Guards every unbindService call here, and reconnectService binds only while it is false, so
	 * the connection is not bound twice.
	 */
	public static boolean serviceBound;
	public static Context appContext;
	public static Context context;
	public static Activity currentActivity;
	/**
	 * Set in onCreate. onDestroy clears it only if it still names the activity being destroyed, so
	 * a newer activity that already took the slot keeps it. Static helpers check it for null
	 * before use.
	 */
	public static ActivityMain instance;
	public static String logTag = "";
	/**
	 * Set together with instance but never cleared in this class.
	 */
	public static ActivityMain mainActivity;
	public static FragmentManager fragmentManager;
	/**
	 * Null until the service connection supplies it and again after resetPlayerService; each call
	 * site checks for null and answers a RemoteException by rebinding.
	 */
	public static UpdateService playerService;
	/**
	 * Most handlers are aliases of the one main Handler from onCreate (handler, mainHandler,
	 * sidebarHandler and six more), and scanEndHandler gets its own callback. Others, such as
	 * audioLibHandler, messageHandler, settingsHandler and turnHandler, are never set here;
	 * MainCallback forwards to them only when they are non-null.
	 */
	public static Handler audioLibHandler;
	public static Handler coverHandler;
	public static Handler detailHandler;
	public static Handler folderTreeHandler;
	public static Handler genreHandler;
	public static Handler handler;
	public static Handler libraryHandler;
	public static Handler mainHandler;
	public static Handler messageHandler;
	public static Handler playbackHandler;
	public static Handler runtimeHandler;
	public static Handler scanEndHandler;
	public static Handler serviceHandler;
	public static Handler settingsHandler;
	public static Handler shopHandler;
	public static Handler sidebarHandler;
	public static Handler songsHandler;
	public static Handler spinnerHandler;
	public static Handler stateHandler;
	public static Handler turnHandler;
	public static Handler uiHandler;
	public static Handler updateHandler;
	public static Handler widgetHandler;
	/**
	 * The view fields are filled by findViews right after setContentView; several are aliases of
	 * one view, such as sidebarView of rightPanel and menuButtonLeft of leftBottomButton.
	 */
	public static View backButtonLeft;
	public static View backButtonRight;
	public static View contentView;
	public static View helpContainer;
	public static View infoOverlay;
	public static View leftBottomButton;
	public static View leftBottomSpacer;
	public static View leftButtons;
	public static View leftExtraView;
	public static View leftPanel;
	public static View leftPanelPrimaryView;
	public static View leftPanelSecondaryView;
	public static View leftTopButton;
	public static View leftTopSpacer;
	public static View mainContainer;
	public static View menuButtonLeft;
	public static View menuButtonRight;
	public static View nextButtonLeft;
	public static View nextButtonRight;
	public static View overlayContainer;
	public static PageIndicator pageIndicator;
	public static View playerView;
	public static View prevButtonLeft;
	public static View prevButtonRight;
	public static View progressOverlay;
	public static View rightBottomButton;
	public static View rightBottomSpacer;
	public static View rightButtons;
	public static View rightExtraView;
	public static View rightPanel;
	public static View rightPanelPrimaryView;
	public static View rightPanelSecondaryView;
	public static View rightTopButton;
	public static View rightTopSpacer;
	public static View sidePanel;
	public static View sidebarView;
	public static BaseAdapter sortMenuAdapter;
	public static View stopButtonLeft;
	public static View stopButtonRight;
	public static VerticalSeekBarForVolume volumeBarLeft;
	public static VerticalSeekBarForVolume volumeBarRight;
	public static VerticalSeekBarForVolume volumeSeekBar;
	public static VerticalSeekBarForVolume volumeSeekBarAlt;
	public static int autoPlaylistIndex;
	public static int contextMode;
	public static int coverTabPosition;
	public static long currentAlbumId;
	public static long currentArtistId;
	public static int currentCategory;
	public static int currentGenreId;
	public static int currentIndex;
	public static int currentLibraryType;
	public static int currentListKey;
	/**
	 * Written by the pager listener in findViews and by updatePageState; the pager maps its page
	 * position to this number rather than storing the position as it is.
	 */
	public static int currentPage;
	public static int currentPlaylistId;
	public static int currentPlaylistIndex;
	public static int currentPosition;
	public static int currentRowId;
	public static int currentScreen;
	public static int currentSongIndex;
	public static int currentSource;
	public static int currentSubCategory;
	public static int currentSubPage;
	/**
	 * Kept across recreation through onSaveInstanceState and loadSavedState; showTurn resets it to
	 * 0, and navigateUp counts it down before leaving.
	 */
	public static int currentTab;
	public static int currentTrackPosition;
	public static int currentTurn;
	public static int currentTurnId;
	/**
	 * The view type whose sort setCurrentSort saves, and the one prepareSortMenu builds for when
	 * no queue pull is active.
	 */
	public static int currentViewType;
	public static int duration;
	public static int infoPagerPosition;
	public static int innerMode;
	public static int layoutMode;
	public static int libraryGroup;
	public static int libraryMode;
	public static int librarySubLevel;
	public static int listCategory;
	public static int nowPlayingRowId;
	public static int pendingPosition;
	public static int playMode;
	public static int playbackPosition;
	public static int playerState;
	public static int playingIndex;
	public static int playingPosition;
	/**
	 * The turn the service plays from; fillQueueArrays, sendTrackPaths and getPlayingIndex read
	 * it, and reloadQueue sets it.
	 */
	public static int playingTurnId;
	public static int previousSongIndex;
	public static int queueIndex;
	public static int queueScreen;
	public static long rateActionTime;
	public static int requestedPosition;
	public static int selectedAlbumId;
	public static int selectedArtistId;
	public static int selectedGenreId;
	public static int selectedIndex;
	public static int selectedPlaylistPosition;
	public static int selectedQueue;
	public static int sensorSensitivity;
	public static int statusBarHeight;
	public static int trackDuration;
	public static int trackSessionId;
	public static int visibleTurnId;
	public static boolean aboutShown;
	public static boolean addedToQueue;
	public static boolean altVolumeBarActive;
	public static boolean containerShowPending;
	public static boolean containerShown;
	public static boolean coverAnimating;
	public static boolean deleteTurnConfirmed;
	public static boolean extraScreenShown;
	public static boolean folderTreeOpen;
	public static boolean foldersLoaded;
	public static boolean forceQueueUpdate;
	public static boolean genresVisible;
	public static boolean helpMode;
	public static boolean inFileBrowser;
	public static boolean infoFragmentShown;
	public static boolean infoTrackOpen;
	public static boolean infoTrackVisible;
	public static boolean initialLoadPending;
	public static boolean initialSortDone;
	public static boolean initialized;
	public static boolean isActive;
	public static boolean isExiting;
	public static boolean isForeground;
	public static boolean isInForeground;
	public static boolean isMainVisible;
	public static boolean isSidebarShown;
	public static boolean leftPanelMode;
	public static boolean libraryPageChanged;
	public static boolean libraryRefreshed;
	public static boolean listAnimationPending;
	public static boolean mainFlag;
	public static boolean needsRefresh;
	public static boolean openedOverlaySettings;
	public static boolean playerReady;
	public static boolean queueChanged;
	public static boolean queueModified;
	public static boolean resetMainSource;
	public static boolean resumed;
	public static boolean samsungFix;
	public static boolean samsungVisualizer;
	public static boolean scanPending;
	public static boolean sensorEnabled;
	public static boolean serviceInitialized;
	public static boolean settingsApplied;
	public static boolean settingsChanged;
	public static boolean settingsShown;
	public static boolean shakeEnabled;
	public static boolean showBackButtons;
	public static boolean showLogo;
	public static boolean sidebarAuto;
	public static boolean sidebarLast;
	public static boolean sidebarRight;
	public static boolean storagePermissionRequested;
	public static boolean subScreenOpen;
	public static boolean transformationsShown;
	public static boolean uiReady;
	public static boolean useLeftPanel;
	public static boolean useMainFragmentManager = true;
	public static boolean visualizerOn;
	public static boolean visualizerSettingsShown;
	/**
	 * currentItems, currentTracks, libraryTracks, songItems, trackItems and tracks all hold this
	 * same list object, so clearing or refilling any of them changes every one; initResources
	 * therefore refills it in place instead of replacing it.
	 */
	public static ArrayList<Item> allTracks = new ArrayList<>();
	public static String[] audioExtensions = {".mp3", ".flac", ".ogg", ".m4a", ".aac", ".wav", ".wma", ".ape", ".opus", ".mp4"};
	public static ArrayList currentItems = allTracks;
	public static ArrayList<Item> currentTracks = allTracks;
	public static String[] firstKnownApps1;
	public static String[] firstKnownApps2;
	public static String[] firstKnownApps3;
	public static String[] firstKnownApps4;
	public static byte[] keyBytes;
	public static ArrayList<Item> libraryTracks = allTracks;
	public static ArrayList<Integer> openTurnIds = new ArrayList<>();
	public static String[] playerAlbums;
	public static String[] playerArtists;
	public static int[] playerDurations;
	public static String[] playerFilePaths;
	public static String[] playerLyrics;
	public static long[] playerRowIds;
	public static String[] playerTitles;
	/**
	 * Keyed by turn id. playlistTracks, queues, trackLists and trackMap are the same map, so
	 * queues.get(playingTurnId) in fillQueueArrays reads the list that loadTurn stored here.
	 */
	public static HashMap<Integer, ArrayList<Item>> playlists = new HashMap<Integer, ArrayList<Item>>();
	public static HashMap playlistTracks = playlists;
	/**
	 * Unlike the list fields above, queue is a list of its own and not an alias of allTracks.
	 */
	public static ArrayList<Item> queue = new ArrayList<>();
	public static int[] queueAlbumIds;
	public static String[] queueAlbums;
	public static String[] queueArtists;
	public static String[] queueDurations;
	public static long[] queueIds;
	public static String[] queuePaths;
	public static String[] queueTitles;
	public static HashMap<Integer, ArrayList<Item>> queues = playlists;
	public static ArrayList<Long> removedDates = new ArrayList<>();
	public static byte[] salt;
	/**
	 * Paths waiting for scanQueuedPaths, which hands them to the media scanner in one call and
	 * then empties the list.
	 */
	public static ArrayList<String> scanQueue = new ArrayList<>();
	public static String[] secondKnownApps1;
	public static String[] secondKnownApps2;
	public static String[] secondKnownApps3;
	public static String[] secondKnownApps4;
	public static ArrayList selectedFolderItems = new ArrayList();
	public static ArrayList selectedItems = new ArrayList();
	public static boolean sensitivityLabels;
	public static ArrayList songItems = allTracks;
	/**
	 * Null until prepareSortMenu first runs; showSortMenu builds it on demand, and its adapter
	 * shows this same list, so the ticks set here appear in the popup.
	 */
	public static ArrayList<MenuItem> sortMenuItems;
	public static long[] trackDurations;
	public static long[] trackIds;
	public static ArrayList<Item> trackItems = allTracks;
	public static HashMap trackLists = playlists;
	public static HashMap trackMap = playlists;
	public static String[] trackNames;
	public static String[] trackPaths;
	public static int[] trackPositions;
	public static String[] trackTitles;
	public static int[] trackTypes;
	public static ArrayList<Item> tracks = allTracks;
	public static String composedText = "";
	public static String coverCacheKey = "";
	public static String currentArtworkPath = "";
	public static String currentFolder = "";
	public static String currentFolderPath;
	public static String currentSmartListName = "";
	public static String currentTitle = "";
	public static String encodedDeviceId = "";
	public static String encodedExpiry = "";
	public static String encodedExpiryTime = "";
	public static String encodedKey = "";
	public static String folderParentPath = "";
	public static String lastFolderPath = "";
	public static String licenseKey = "";
	public static String mainStoragePath = "";
	public static String nextTrack = "";
	public static String searchQuery;
	public static String selectedAlbumName = "";
	public static String signatureHex = "";
	public static String storagePath = "";
	public static String validationKey = "";
	public static String verifyData = "";
	public static Object cachedLayout;
	public static Object cachedView;
	public static ControlHandler controlHandler;
	public static Bitmap coverBitmap;
	public static CoverScroller coverScroller;
	public static ExpiryListener expiryListener;
	public static FadeSettingsListener fadeSettingsListener;
	public static FolderWatcher folderWatcher;
	public static GestureLock gestureLock;
	public static ItemManager gridItemManager;
	public static ItemLists itemLists;
	public static Object keyData;
	public static LibraryView libraryView;
	public static ListUpdateFlag listUpdateFlag;
	public static ListUpdater listUpdater;
	public static MediaListener mediaListener;
	public static Runnable onContainerShown;
	public static Pager pager;
	/** The main pages (player, queue, library), swiped with a 3-D turn. */
	public static com.as.quarovex.swap.CPager mainPager;
	public static Panel panel;
	public static PlayButton panelPlayButton;
	public static Object pendingTrack;
	public static Player player;
	public static Object playerListener;
	public static PlayButton playerPlayButton;
	public static PopupHelper popupHelper;
	public static Progress progress;
	public static PullToSortHelper pullToSortHelper;
	public static RateDialogHolder rateDialogHolder;
	public static RateHandler rateHandler;
	public static ScrollLock scrollLock;
	public static Settings settings;
	public static ShopListener shopListener;
	public static IconButton sidebarButtonPrimary;
	public static IconButton sidebarButtonSecondary;
	public static PlayButton sidebarPlayButton;
	public static Object songsSource;
	public static SortHint sortHint;
	public static SupportHelper supportHelper;
	public static com.quarovex.dialogs.DialogManager dialogManager;
	public static TrialHandler trialHandler;
	public static UiController uiController;
	public static int audiolibMode;
	public static int libraryCategory;

	/**
	 * Created in onCreate and reused by every later bind and unbind, so reconnectService and
	 * resetPlayerService work on the same connection.
	 */
	android.content.ServiceConnection serviceConnection;
	/**
	 * While true, reconnectService refuses to bind. onDestroy and exitApp set it for good;
	 * restartService sets it only around its stop and start, then clears it and reconnects.
	 */
	boolean unbindRequested;
	boolean needsResync;
	int retryCount;
	boolean needsRescan;
	PreferenceCache preferences;
	SensorManager sensorManager;
	SensorEventListener sensorListener;
	boolean sensorRegistered;
	float acceleration;
	float currentAcceleration;
	float lastAcceleration;
	int shakeCount;
	Handler shakeHandler;
	Runnable shakeResetRunnable;
	AudioManager audioManager;
	boolean isSeeking;
	Timer seekTimer;
	int seekStartPosition;
	int seekCount;
	PopupWindow menuPopup;
	PopupWindow subMenuPopup;
	PopupWindow popupMenu;
	boolean isPopupShowing;
	boolean popupShowing;
	boolean dimOnDismiss;
	View dimView;
	IconLoader leftIconLoader;
	IconLoader rightIconLoader;
	ImageView leftVolumeIcon;
	ImageView rightVolumeIcon;
	String lastTechInfo = "";
	int stateCounter;
	Object stateObject;
	String windowBackground = "background";

	/**
	 * Maps a request code to its pending task. onActivityResult removes the entry whatever the
	 * outcome, so each registered task runs at most once, and a second registration for a code
	 * replaces the first.
	 */
	private final HashMap<Integer, ActivityTask> resultTasks = new HashMap<Integer, ActivityTask>();
	private ActivityMainReceiver dataReceiver;
	private CommandBroadcastReceiver commandReceiver;

	/**
	 * The steps below run in a fixed order: resources, then static state and helpers, window and
	 * views, handlers and receivers, the service, fragments, and last the startup work, because
	 * each stage reads fields that earlier ones set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before every lookup in this class, since all ids, strings and drawables are
		// resolved by name through ResHelper.
		ResHelper.init(getApplicationContext());
		// The paid flag depends only on whether the package name equals a fixed one;
		// applyLogoImage picks its logo from it.
		Constants.isPaid = getPackageName().equals("com.as.quarovex");
		instance = this;
		mainActivity = this;
		currentActivity = this;
		context = this;
		appContext = getApplicationContext();
		logTag = "ActivityMain";
		fragmentManager = getSupportFragmentManager();
		// Defaults to true, so a first launch (key absent) counts as pending until the flag is
		// cleared through setPlaylistReady; isBusy reports busy in the meantime.
		initialLoadPending = PreferenceCache.getInstance(this).getBoolean("quarovex_first_launch", true);
		playerReady = isExiting = false;
		player = new PlayerRefresher();
		billing = new Billing();
		// One Billing object serves under four names.
		purchaseManager = licenseChecker = visualizerState = billing;
		// All eight fields share one empty array, so none of them is null.
		firstKnownApps1 = firstKnownApps2 = firstKnownApps3 = firstKnownApps4 = secondKnownApps1 = secondKnownApps2 = secondKnownApps3 = secondKnownApps4 = new String[0];
		dialogManager = new com.quarovex.dialogs.DialogManager(this);
		// Expiry and shop-closed events show the same end dialog with their two values;
		// trialHandler forwards to expiryListener, so trial expiry lands there too.
		expiryListener = (a, b) -> dialogManager.showEndDialog(a, b);
		shopListener = (a, b) -> dialogManager.showEndDialog(a, b);
		trialHandler = expiryListener::onExpired;
		// Both support entry points open the rate dialog; the second also passes page, url and
		// source.
		supportHelper = new SupportHelper() {
			public void showSupport(boolean a, boolean b) { dialogManager.showRateDialog(a, b); }
			public void showSupportPage(boolean a, boolean b, int page, String url, int source) { dialogManager.showRateDialog(a, b, page, url, source); }
		};
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Built here but not registered; onDestroy unregisters it only when sensorRegistered
		// records a registration.
		sensorListener = new ShakeListener(this);

		// The window follows the stored fullscreen and orientation settings from the start, as their listeners set them when they change.
		if (getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).getBoolean(getString(ResHelper.getStringId("preference_key_fullscreen")), false))
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		applyOrientation(this);
		// findViews must follow setContentView because it looks views up in this layout, and
		// wireButtons later relies on the views it stored.
		setContentView(ResHelper.getLayoutId("main"));
		findViews();

		// One Handler on the main looper serves nine names, so every message they get goes through
		// MainCallback, which routes by the type of msg.obj.
		Handler main = new Handler(new MainCallback(this));
		sidebarHandler = serviceHandler = runtimeHandler = handler = main;
		mainHandler = spinnerHandler = stateHandler = updateHandler = playbackHandler = main;
		scanEndHandler = new Handler(new PlaylistHandlerCallback(this));
		// Clears the shake count and drops shakeHandler, so the next shake starts counting from
		// zero.
		shakeResetRunnable = () -> { shakeCount = 0; shakeHandler = null; };

		// Both receivers are registered before the service is started and bound; the command
		// receiver is also kept in broadcastHelper so it can be unregistered on exit.
		dataReceiver = new ActivityMainReceiver(this);
		registerReceiver(dataReceiver, new IntentFilter(Constants.getDataToUiAction()));
		commandReceiver = new CommandBroadcastReceiver();
		commandReceiver.setListener(new UiUpdateReceiver(this));
		registerReceiver(commandReceiver, new IntentFilter(Constants.getUpdateAction()));
		broadcastHelper.receiver = commandReceiver;

		Intent intent = new Intent(this, ServicePlayer.class);
		// From API 26 a service started with startForegroundService has to call startForeground
		// soon after it starts; older versions start it plainly. A service that is both started
		// and bound keeps running after the activity unbinds.
		if (Build.VERSION.SDK_INT >= 26) startForegroundService(intent);
		else startService(intent);
		serviceConnection = new PlayerServiceConnection(this);
		// BIND_AUTO_CREATE creates the service if it is not running yet; the connection object
		// receives the binder.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		Handler checker = new Handler();
		// The checker first runs 50 ms later and is handed the handler it was posted on.
		checker.postDelayed(new ServicePlaybackChecker(this, checker), 50L);

		// After recreation the fragment manager restores these three fragments itself, so they are
		// added only on a fresh start.
		if (savedInstanceState == null) {
			fragmentManager.beginTransaction()
					.replace(ResHelper.getViewId("frg1"), new FragmentPlayer())
					.replace(ResHelper.getViewId("frg2"), new FragmentTurn())
					.replace(ResHelper.getViewId("frg3"), new AudioLibPageFragment())
					.commit();
		}
		// Settings, help and the equalizer open through the framework fragment manager, not the
		// support one, so the back-stack listener is set there.
		getFragmentManager().addOnBackStackChangedListener(new BackStackChangeListener(this));

		// Listeners that ResHelper calls on theme changes: the window background, the status bar
		// colour and the page indicator colour.
		ResHelper.addListener(new WindowBackgroundCallback(this));
		ResHelper.addListener(new StatusBarColorCallback(this));
		ResHelper.addListener(new PageIndicatorColorListener(this));
		wireButtons();

		// StartupTask runs asynchronously, so continueStartup launches the media scan without
		// waiting for it.
		new StartupTask(this, savedInstanceState).execute();
		continueStartup();
		// These runnables run in posting order on the main thread after onCreate returns, once the
		// layout is in place.
		Handler startup = new Handler();
		startup.post(new StartupRunnable(this));
		startup.post(new LeftPanelLayoutRunnable(this));
		startup.post(new RightPanelLayoutRunnable(this));
		startup.post(new LeftPanelLogoUpdater(this));
		startup.post(new RightPanelLogoUpdater(this));
		startup.post(new HideControlsRunnable(this));
		// An Integer[] whose first slot is 20: MainCallback reapplies the sidebar mode, then
		// passes the message to MainHandler. It does not take the path for plain Integer overlay
		// codes.
		Message shake = new Message();
		shake.obj = new Integer[]{20};
		sidebarHandler.sendMessage(shake);
	}

	/**
	 * Resolves the id by name; returns null when the name has no id or the view is not in the
	 * current layout.
	 */
	private View find(String name) {
		return findViewById(ResHelper.getViewId(name));
	}

	private void findViews() {
		contentView = find("main_block");
		sidePanel = find("right_block");
		mainContainer = find("main_container");
		overlayContainer = find("frag3_container");
		progressOverlay = find("main_dimmer_rl");
		helpContainer = find("help_layout");
		infoOverlay = find("shadow_container");
		playerView = find("frg1");
		leftPanel = find("sidebar_left");
		rightPanel = find("sidebar");
		// sidebarView is the same view as rightPanel.
		sidebarView = rightPanel;
		leftButtons = find("left_panel_buttons");
		rightButtons = find("right_panel_buttons");
		leftTopButton = leftPanelPrimaryView = find("left_panel_iv_settings");
		rightTopButton = rightPanelPrimaryView = find("right_panel_iv_settings");
		leftTopSpacer = find("vSpacerTopLeft");
		rightTopSpacer = find("vSpacerTopRight");
		leftBottomButton = leftPanelSecondaryView = menuButtonLeft = find("left_panel_iv_menu");
		rightBottomButton = rightPanelSecondaryView = menuButtonRight = find("right_panel_iv_menu");
		leftBottomSpacer = find("vSpacerMenuLeft");
		rightBottomSpacer = find("vSpacerMenuRight");
		leftExtraView = find("volume_block_left");
		rightExtraView = find("volume_block");
		backButtonLeft = find("left_panel_iv_back");
		backButtonRight = find("right_panel_iv_back");
		nextButtonLeft = find("left_panel_iv_next");
		nextButtonRight = find("right_panel_iv_next");
		prevButtonLeft = find("left_panel_iv_previous");
		prevButtonRight = find("right_panel_iv_previous");
		stopButtonLeft = find("left_panel_iv_play");
		stopButtonRight = find("right_panel_iv_play");
		// The right panel's play view becomes sidebarPlayButton and sidebarButtonPrimary; the left
		// one becomes panelPlayButton and sidebarButtonSecondary.
		sidebarPlayButton = new PanelButton(stopButtonRight);
		// sortHint is static, so a PullHint from an earlier activity is kept with its state; it
		// must exist before QueuePull uses it.
		if (sortHint == null) sortHint = new PullHint();
		View mainProgress = find("main_pb");
		// The lambda captures the spinner view found here and only hides it.
		progress = () -> mainProgress.setVisibility(View.GONE);
		pullToSortHelper = new QueuePull();
		// One QueuePage serves as both the pager and the panel.
		panel = (Panel) (pager = new QueuePage(this));
		sidebarButtonPrimary = (IconButton) sidebarPlayButton;
		panelPlayButton = new PanelButton(stopButtonLeft);
		sidebarButtonSecondary = (IconButton) panelPlayButton;
		// Each side has one volume bar under two names; wireButtons gives both bars the same
		// listener and range.
		volumeBarLeft = volumeSeekBarAlt = (VerticalSeekBarForVolume) find("seekbar_volume_left");
		volumeBarRight = volumeSeekBar = (VerticalSeekBarForVolume) find("seekbar_volume");
		leftVolumeIcon = (ImageView) find("volume_ic_left");
		rightVolumeIcon = (ImageView) find("volume_ic");
		dimView = progressOverlay;
		View indicator = find("indicator");
		// The indicator view is captured once; a colour change only sets its background.
		pageIndicator = color -> indicator.setBackgroundColor(color);
		// The CPager also serves as the gesture lock.
		gestureLock = mainPager = (com.as.quarovex.swap.CPager) find("main_vp_container");
		android.support.v4.view.ViewPager.OnPageChangeListener pages = new android.support.v4.view.ViewPager.SimpleOnPageChangeListener() {
			// The pages are the player, the queue and the library; help numbers them 1, 2 and 0.
			@Override
			public void onPageSelected(int position) {
				// Worked: position 0 (player) gives 1, position 1 (queue) gives 2, and position 2
				// (library) gives (2 + 1) % 3 = 0.
				currentPage = (position + 1) % 3;
				currentSubPage = 0;
			}
		};
		mainPager.setOnPageChangeListener(pages);
		// Setting a listener does not report the page already shown, so the listener is called
		// once by hand to set currentPage from the start.
		pages.onPageSelected(mainPager.getCurrentItem());
	}

	private void wireButtons() {
		// The click listeners are shared by both sides; each next and previous view gets its own
		// long-click and touch listener instances.
		View.OnClickListener next = new NextButtonClickListener(this);
		View.OnClickListener prev = new PrevButtonClickListener(this);
		View.OnClickListener back = new BackClickListener(this);
		View.OnClickListener menu = new PopupClickListener(this);
		for (View v : new View[]{nextButtonLeft, nextButtonRight}) {
			v.setOnClickListener(next);
			// Next uses RepeatLongClickListener for a long press and previous uses
			// RewindLongClickListener; both use RepeatTouchListener.
			v.setOnLongClickListener(new RepeatLongClickListener(this));
			v.setOnTouchListener(new RepeatTouchListener(this));
		}
		for (View v : new View[]{prevButtonLeft, prevButtonRight}) {
			v.setOnClickListener(prev);
			v.setOnLongClickListener(new RewindLongClickListener(this));
			v.setOnTouchListener(new RepeatTouchListener(this));
		}
		View.OnClickListener play = new PlayClickListener(this);
		stopButtonLeft.setOnClickListener(play);
		stopButtonRight.setOnClickListener(play);
		View.OnClickListener settings = v -> openSettings();
		leftTopButton.setOnClickListener(settings);
		rightTopButton.setOnClickListener(settings);
		backButtonLeft.setOnClickListener(back);
		backButtonRight.setOnClickListener(back);
		menuButtonLeft.setOnClickListener(menu);
		menuButtonRight.setOnClickListener(menu);
		VolumeSeekListener volume = new VolumeSeekListener(this);
		volumeSeekBar.setOnSeekBarChangeListener(volume);
		volumeSeekBarAlt.setOnSeekBarChangeListener(volume);
		// Both bars span the music stream's volume range and start at its current level.
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setMax(max);
		volumeSeekBarAlt.setMax(max);
		volumeSeekBar.setProgressAndThumb(level);
		volumeSeekBarAlt.setProgressAndThumb(level);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The five flags always change together; onPause clears them before super.onPause.
		resumed = isActive = isForeground = isInForeground = isMainVisible = uiReady = true;
		currentActivity = this;
		// Started on every resume and blocked on every pause.
		PromptScheduler.getInstance(this).start();
		// Back in front: the floating window closes, as when the lock screen comes to the front.
		com.as.quarovex.standout.StandOutWindow.closeAll(this, com.as.quarovex.standout.SquareWindow.class);
		// A RemoteException here is only printed; unlike the playback calls, it does not lead to a
		// rebind.
		if (playerService != null) {
			try {
				playerService.enterForeground();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		// In the background the service may show its floating window, as when the lock screen leaves.
		if (playerService != null && !isExiting) {
			// Skipped once exitApp has set isExiting; a RemoteException is only printed.
			try {
				playerService.exitForeground();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		super.onStop();
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause, mirroring onResume.
		resumed = isActive = isForeground = isInForeground = isMainVisible = false;
		PromptScheduler.getInstance(this).block();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters only when a registration was recorded, since sensorListener is built but not
		// registered in this class.
		if (sensorRegistered) sensorManager.unregisterListener(sensorListener);
		// An IllegalArgumentException for a receiver that is not registered is printed and
		// swallowed, so the unbind below still runs. While exiting, the command receiver is left
		// for UiUpdateReceiver to unregister.
		try {
			unregisterReceiver(dataReceiver);
			if (!isExiting) unregisterReceiver(commandReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Set before unbinding so that reconnectService does not bind the activity being destroyed
		// again.
		unbindRequested = true;
		if (serviceBound) unbindService(serviceConnection);
		serviceBound = false;
		// Clears instance only if no newer activity has replaced it.
		if (instance == this) instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both volume keys go to a new VolumeKeyListener with the decor view, and its return value
		// decides whether the key is consumed; other keys take the default path.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
			return new VolumeKeyListener(this).onKey(getWindow().getDecorView(), keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Removing first means the task is dropped whatever the request code or result; only the
		// request code checked below, with RESULT_OK, actually runs it.
		ActivityTask task = resultTasks.remove(requestCode);
		// The task is posted rather than run inline, so it runs after onActivityResult has
		// returned.
		if (requestCode == 6518 && task != null && resultCode == RESULT_OK)
			new Handler().post(new DelayedActionRunnable(this, task));
	}

	/** Keeps a task to run when the result of requestCode comes back. */
	public void registerResultTask(int requestCode, ActivityTask task) {
		resultTasks.put(requestCode, task);
	}

	/**
	 * Drops the task for requestCode without running it.
	 */
	public void performAction(int requestCode) {
		resultTasks.remove(requestCode);
	}

	/**
	 * The callback of mainHandler and its companions: Integer 22 shows the loading overlay and
	 * 17 hides it; Integer[] messages are MainHandler's; int[] messages go on to the handler of
	 * the fragment that acts on their code.
	 */
	static class MainCallback implements Handler.Callback {
		/**
		 * Integer[] messages are passed on to this MainHandler.
		 */
		final MainHandler mainHandler;

		MainCallback(ActivityMain activity) {
			mainHandler = new MainHandler(activity);
		}

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.obj instanceof Integer) {
				int code = (Integer) msg.obj;
				// Any Integer message is consumed, but only 22 and 17 change the overlay; other
				// codes, or a missing overlay, do nothing.
				if (progressOverlay != null && (code == 17 || code == 22))
					progressOverlay.setVisibility(code == 22 ? View.VISIBLE : View.GONE);
				return true;
			}
			// Code 20 re-reads the sidebar settings into the static flags before MainHandler acts
			// on the message.
			if (msg.obj instanceof Integer[] && ((Integer[]) msg.obj)[0] == 20 && appContext != null) applySidebarMode(appContext);
			if (msg.obj instanceof Integer[]) return mainHandler.handleMessage(msg);
			if (msg.obj instanceof int[] && ((int[]) msg.obj).length > 0) {
				// Worked: {30, ...} or {31, ...} go to messageHandler, {6} to audioLibHandler and
				// {11} to settingsHandler; any other code with two or more slots, such as
				// postOperation's {9, 0, what, arg}, goes to turnHandler; a single other code is
				// dropped.
				int code = ((int[]) msg.obj)[0];
				Handler target = code == 30 || code == 31 ? messageHandler
						: code == 6 ? audioLibHandler : code == 11 ? settingsHandler : ((int[]) msg.obj).length > 1 ? turnHandler : null;
				// The forwarded message keeps the original what and the same array; nothing is
				// sent when the target handler is null.
				if (target != null) target.sendMessage(Message.obtain(target, msg.what, msg.obj));
			}
			// Every message is reported as handled, including empty int[] arrays and other object
			// types.
			return true;
		}
	}

	/** Loads the tracks of the current library view for a long press on the next button. */
	class TrackLoadTask extends AsyncTask<Void, Void, ArrayList<Item>> {
		/**
		 * getTracks returns the shared currentTracks list itself, which is read here on the
		 * background thread.
		 */
		@Override
		protected ArrayList<Item> doInBackground(Void... params) {
			return getTracks(ActivityMain.this);
		}

		@Override
		protected void onPostExecute(ArrayList<Item> tracks) {
			// A null or empty result starts nothing; otherwise the tracks play from index 0 in the
			// playing turn.
			if (tracks != null && !tracks.isEmpty())
				new PlayTracksTask(0, ActivityMain.this, playingTurnId, 0, 0, false).execute(tracks);
		}
	}

	// ---- the bound service ----

	/** Binds ServicePlayer again after the binding was lost or a call to it failed. */
	public static void reconnectService() {
		ActivityMain activity = instance;
		// Returns without binding when no activity is live, the connection is missing, an unbind
		// was requested, or the service is already bound.
		if (activity == null || activity.serviceConnection == null || activity.unbindRequested) return;
		if (serviceBound) return;
		activity.bindService(new Intent(activity, ServicePlayer.class), activity.serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * onServiceError, handleServiceError and handleRemoteError are three names for the same
	 * reconnect.
	 */
	public static void onServiceError() { reconnectService(); }

	public static void handleServiceError() { reconnectService(); }

	public static void handleRemoteError() { reconnectService(); }

	public static void rebindService() {
		// Unbinds first so that serviceBound is false and the reconnect binds anew.
		resetPlayerService();
		reconnectService();
	}

	public static void resetPlayerService() {
		ActivityMain activity = instance;
		// Unbinds only while bound; playerService is cleared either way, so callers see no service
		// until a new binder arrives.
		if (activity != null && serviceBound) {
			activity.unbindService(activity.serviceConnection);
			serviceBound = false;
		}
		playerService = null;
	}

	/** Called by ServicePlayer when it starts, with its application context. */
	public static void attach(Context ctx) {
		// Keeps an existing context, so the application context set in onCreate is not replaced.
		if (appContext == null) appContext = ctx;
	}

	/** Asks the service to resend its state to the screen; the player is ready from then on. */
	public static void initPlayer() {
		// Without a service a bind is started and playerReady stays false; a later call retries.
		if (playerService == null) {
			reconnectService();
			return;
		}
		try {
			playerService.refreshUI();
			playerReady = true;
		} catch (RemoteException e) {
			onServiceError();
		}
	}

	/** Refreshes the player screen: its play icon, its progress timer and the track shown. */
	static class PlayerRefresher implements Player {
		/**
		 * refreshTrack always runs; the flags only add the play icon and the progress timer.
		 */
		public void refreshAll(boolean controls, boolean progress) {
			if (controls) refreshControls();
			if (progress) refreshProgress();
			refreshTrack();
		}

		public void refreshControls() { FragmentPlayer.updatePlayIcon(); }

		public void refreshProgress() { FragmentPlayer.startTimer(); }

		public void refreshTrack() {
			try {
				// Asks the service to resend its update; nothing happens without a service.
				if (playerService != null) playerService.sendUiUpdate();
			} catch (RemoteException e) {
				onServiceError();
			}
		}
	}

	public static void initialize() {
		// Runs StartupTask again only while an activity exists and initialized is still false.
		if (instance != null && !initialized) new StartupTask(instance, null).execute();
	}

	public static void shutdown() {
		if (instance != null) instance.finish();
	}

	public static void exitApp() {
		// isExiting is set first so that onStop skips exitForeground and onDestroy leaves the
		// command receiver registered; unbindRequested stops reconnectService from binding to the
		// service being stopped.
		isExiting = true;
		if (instance != null) {
			instance.unbindRequested = true;
			instance.stopService(new Intent(instance, ServicePlayer.class));
			instance.finish();
		}
	}

	public static void cleanUp() {
		// queues is the same map as playlists and currentTracks is allTracks, so this empties
		// every alias of those two.
		playlists.clear();
		queues.clear();
		currentTracks.clear();
	}

	public void restartService() {
		// unbindRequested blocks any reconnect while the service is stopped and started, then is
		// cleared so the final reconnectService binds the new one.
		unbindRequested = true;
		resetPlayerService();
		stopService(new Intent(this, ServicePlayer.class));
		startService(new Intent(this, ServicePlayer.class));
		unbindRequested = false;
		reconnectService();
	}

	public void restartApp() {
		Intent intent = new Intent(this, ActivityMain.class);
		// NEW_TASK with CLEAR_TASK starts the activity in a new task and removes the old task's
		// activities.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		finish();
		startActivity(intent);
	}

	// ---- playback controls ----

	public void togglePlayback() {
		// Without a service only a bind is started. Otherwise a playing service pauses, and a
		// paused one plays its current index.
		if (playerService == null) { reconnectService(); return; }
		try {
			if (playerService.isPlaying()) playerService.pausePlayback();
			else playerService.playTrack(playerService.getCurrentIndex(), 1);
		} catch (RemoteException e) {
			onServiceError();
		}
	}

	/**
	 * All three skip silently without a service and rebind after a RemoteException.
	 */
	public void playerNext() {
		try { if (playerService != null) playerService.skipToNext(); } catch (RemoteException e) { onServiceError(); }
	}

	public void playerPrevious() {
		try { if (playerService != null) playerService.skipToPrevious(); } catch (RemoteException e) { onServiceError(); }
	}

	public void playerStop() {
		try { if (playerService != null) playerService.stopPlayback(); } catch (RemoteException e) { onServiceError(); }
	}

	/**
	 * The library's controls are the same as the player's.
	 */
	public void libraryNext() { playerNext(); }

	public void libraryPrevious() { playerPrevious(); }

	public void libraryStop() { playerStop(); }

	/** One step of a held next button: the player's own step, from where the track plays. */
	public void seekForward() { FragmentPlayer.instance.seekForward(); }

	/**
	 * Relies on FragmentPlayer.instance being set, as seekForward does.
	 */
	public void seekBackward() { FragmentPlayer.instance.seekBackward(); }

	/**
	 * No service counts as not playing; after a RemoteException it rebinds and also reports false.
	 */
	public static boolean isPlaybackRunning() {
		try {
			return playerService != null && playerService.isPlaying();
		} catch (RemoteException e) {
			onServiceError();
			return false;
		}
	}

	public static void startPlayback(Object track) {
		// Only an Integer is accepted, as the queue index to play; any other object, or no
		// service, does nothing.
		if (track instanceof Integer && playerService != null) {
			try { playerService.playTrack((Integer) track, 1); } catch (RemoteException e) { onServiceError(); }
		}
	}

	public static void selectTrack(int position) {
		// The local position is stored even when the service is missing.
		currentPosition = position;
		try { if (playerService != null) playerService.setCurrentIndex(position); } catch (RemoteException e) { onServiceError(); }
	}

	public static void onEqualizerToggled(boolean enabled) {
		try { if (playerService != null) playerService.setEffectsEnabled(enabled); } catch (RemoteException e) { onServiceError(); }
	}

	// ---- screens ----

	public static boolean isNestedView() {
		// True while anything is on the framework back stack, such as settings or the equalizer.
		return instance != null && instance.getFragmentManager().getBackStackEntryCount() > 0;
	}

	public static boolean isOverlayVisible() {
		return helpContainer != null && helpContainer.getVisibility() == View.VISIBLE;
	}

	public static boolean isSidebarVisible() {
		return sidePanel != null && sidePanel.getVisibility() == View.VISIBLE;
	}

	/**
	 * Busy until StartupTask marks the app initialized and the first-launch load is cleared.
	 */
	public static boolean isBusy() {
		return !initialized || initialLoadPending;
	}

	public void navigateUp() {
		// Steps back one tab; from tab 0 the whole task moves to the back instead of finishing.
		if (currentTab > 0) currentTab--;
		else moveTaskToBack(true);
	}

	public static void showCompactPlayer() {
		// Both player forms mark the player ready; the compact form shows the side panel, and the
		// full form hides it and shows the player view.
		playerReady = true;
		if (sidePanel != null) sidePanel.setVisibility(View.VISIBLE);
	}

	public static void showFullPlayer() {
		playerReady = true;
		if (sidePanel != null) sidePanel.setVisibility(View.GONE);
		if (playerView != null) playerView.setVisibility(View.VISIBLE);
	}

	public static void restoreMainView() {
		// Missing views are skipped; the flag is set regardless.
		if (mainContainer != null) mainContainer.setVisibility(View.VISIBLE);
		isMainVisible = true;
	}

	public void loadPlayer() {
		// Replaces the player fragment in frg1 with a new one, which drops the old fragment's
		// state.
		fragmentManager.beginTransaction().replace(ResHelper.getViewId("frg1"), new FragmentPlayer()).commit();
	}

	public void showTurn() {
		// The tab resets to 0 and the pager moves to item 1, the queue page.
		currentTab = 0;
		if (mainPager != null) mainPager.setCurrentItem(1);
	}

	/** Opens the settings over the main screen (framework fragment, tag "mSettingsFragment"). */
	public void openSettings() {
		getFragmentManager().beginTransaction()
				.replace(ResHelper.getViewId("main_container"), SettingsFragment.newInstance(), "mSettingsFragment")
				.addToBackStack(null).commit();
	}

	public void openHelp() {
		// Help replaces main_container without a back-stack entry, unlike settings and the
		// equalizer, and sets helpMode.
		helpMode = true;
		getFragmentManager().beginTransaction()
				.replace(ResHelper.getViewId("main_container"), HelpFragment.newInstance()).commit();
	}

	public void openEqualizer() {
		// Tagged fragmentEqualizer and put on the back stack, so back returns to the main screen.
		getFragmentManager().beginTransaction()
				.replace(ResHelper.getViewId("main_container"), EqualizerFragment.newInstance(), "fragmentEqualizer")
				.addToBackStack(null).commit();
	}

	public static void onSettingsShown() { settingsShown = true; }

	public static void onSubScreenShown() { subScreenOpen = true; }

	public static void onInfoTrackOpened() { infoTrackOpen = true; }

	public static void closeInfoTrack() {
		// Clears the flag, then pops the top entry of the framework back stack.
		infoTrackOpen = false;
		if (instance != null) instance.getFragmentManager().popBackStack();
	}

	public static void showMessage(int stringRes) {
		// Uses the application context, so it works when no activity is showing; nothing is shown
		// before appContext is set.
		if (appContext != null) Toast.makeText(appContext, stringRes, Toast.LENGTH_SHORT).show();
	}

	/** The equalizer's save while FragmentPlayer.isLoaded (the pro flag) is off: the pro-only notice. */
	public void showPlayerNotReady() {
		dialogManager.showEqualiserProDialog();
	}

	// ---- panels, menus and logos ----

	public void showPopupMenu(ActivityMain activity, PopupWindow popup, int tab, int width, int y) {
		// The title order fixes the click positions that handleMenuItemClick switches on.
		android.widget.ListView list = new android.widget.ListView(activity);
		String[] names = {"menu_player_settings", "equalizer", "menu_player_help", "menu_player_exit", "menu_player_timer"};
		String[] titles = new String[names.length];
		for (int i = 0; i < names.length; i++) titles[i] = getString(ResHelper.getStringId(names[i]));
		list.setAdapter(new android.widget.ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new MenuItemClickListener(activity, 3));
		list.setOnKeyListener(new MenuKeyListener(activity));
		popup.setContentView(list);
		// The width comes from the menu_width dimension; the height wraps the list.
		popup.setWidth(getResources().getDimensionPixelSize(ResHelper.getDimenId("menu_width")));
		popup.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so that the list receives the key events that MenuKeyListener handles.
		popup.setFocusable(true);
		popup.setOnDismissListener(new PopupDismissListener(activity, dimView));
		// Both popup fields refer to this one window.
		menuPopup = subMenuPopup = popup;
		// Anchored at the bottom on the side the panel is on, offset by width horizontally and by
		// y vertically.
		popup.showAtLocation(contentView, useLeftPanel ? android.view.Gravity.LEFT | android.view.Gravity.BOTTOM
				: android.view.Gravity.RIGHT | android.view.Gravity.BOTTOM, width, y);
	}

	/** The main menu: settings, equalizer, help, exit. */
	public static void handleMenuItemClick(ActivityMain activity, AdapterView parent, View view, int position, long id) {
		// Clears the showing flag first; positions follow the title order in showPopupMenu, and
		// position 4 opens the timer dialog.
		activity.isPopupShowing = false;
		switch (position) {
		case 0: activity.openSettings(); break;
		case 1: activity.openEqualizer(); break;
		case 2: activity.openHelp(); break;
		case 3: exitApp(); break;
		case 4: dialogManager.showTimerDialog(); break;
		}
	}

	public void applyLogoImage(ImageView view) {
		// Nothing changes when the view is missing or showLogo is off.
		if (view != null && showLogo) view.setImageDrawable(ResHelper.getDrawable(Constants.isPaid ? "logo_pro" : "logo_lite"));
	}

	public void clearLogo(ImageView view) {
		if (view != null) view.setImageDrawable(null);
	}

	/** Shows the trial logo by the time left: the less time, the smaller the mark. */
	public void updateLogo(ImageView view, long msLeft) {
		if (view == null) return;
		// Worked: 5 days left gives days 5 and the mid logo; 60 hours gives days 2 and the min
		// logo; 0 or less gives the plain trial logo; 7 days or more gives max.
		long days = msLeft / 86400000L;
		view.setImageDrawable(ResHelper.getDrawable(msLeft <= 0 ? "logo_trial" : days < 3 ? "logo_trial_min" : days < 7 ? "logo_trial_mid" : "logo_trial_max"));
	}

	public void updateControls() {
		// Both back buttons follow showBackButtons together.
		int vis = showBackButtons ? View.VISIBLE : View.GONE;
		backButtonLeft.setVisibility(vis);
		backButtonRight.setVisibility(vis);
	}

	public void refreshViews() {
		if (contentView != null) contentView.invalidate();
	}

	/** The background behind the turning pages: the id of the black or gray choice in the transformation settings. */
	public static void applyBackground(int radioId) {
		// Any id other than the black choice's, including an unknown one, gives dark gray.
		if (mainPager != null) mainPager.setBackgroundColor(radioId == ResHelper.getViewId("bg_black_rb") ? Color.BLACK : Color.DKGRAY);
	}

	public static void applyOrientation(Activity activity) {
		// A missing key reads as 0 (Context.MODE_PRIVATE is 0), which, like any value other than 1
		// or 2, leaves the orientation to the system.
		int mode = activity.getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).getInt(Constants.orientationNumKey, Context.MODE_PRIVATE);
		activity.setRequestedOrientation(mode == 1 ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: mode == 2 ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	public static void applyArtBitmap(ActivityMain activity, String artist, String album, Bitmap bitmap) {
		// The bitmap is stored for later readers, then the slide is posted; new Handler() needs
		// the calling thread to have a Looper, such as the main thread.
		coverBitmap = bitmap;
		new Handler().post(new SlideDownRunnable(activity, bitmap));
	}

	public static void refreshCoverViews() {
		// Ends the cover animation flag and asks the player view to redraw.
		coverAnimating = false;
		if (playerView != null) playerView.invalidate();
	}

	public static void refreshMainState() {
		// The same Integer[]{20} message that onCreate sends, handled in the same way by
		// MainCallback.
		if (sidebarHandler != null) {
			Message msg = new Message();
			msg.obj = new Integer[]{20};
			sidebarHandler.sendMessage(msg);
		}
	}

	public static void updateScreenState() {
		// With no container yet, the main screen counts as visible.
		isMainVisible = mainContainer == null || mainContainer.getVisibility() == View.VISIBLE;
	}

	public interface Page { void refresh(); }

	public interface PageController { Page getCurrentPage(); }

	/** The pages of the main screen; refreshing the current one redraws the library page. */
	public PageController getPageController() {
		// Each call builds a new page whose refresh looks frg3 up again and does nothing when it
		// is absent.
		return () -> () -> {
			View page = find("frg3");
			if (page != null) page.invalidate();
		};
	}

	/** The view type (SortController's: 2 the visible turn, 0 the library) that the prepared sort menu sorts. */
	int sortMenuView;

	/** Fills the sort menu for the list being pulled: the visible turn's, with its sort ticked, while the queue is pulled. */
	@SuppressWarnings("unchecked")
	public void prepareSortMenu() {
		// An active queue pull selects view 2; otherwise the current view type decides.
		sortMenuView = pullToSortHelper != null && pullToSortHelper.isSortActive() ? 2 : currentViewType;
		// View 2 gets the menu that includes shuffle; every other view gets the full sort menu.
		sortMenuItems = com.as.quarovex.menu.MenuTitles.buildItems(sortMenuView == 2 ? com.as.quarovex.menu.MenuTitles.sortMenuWithShuffle : com.as.quarovex.menu.MenuTitles.sortFullMenu);
		// indexOfTurn gives -1 when the current playlist is not among the turns, and then nothing
		// is ticked.
		int page = FragmentTurn.indexOfTurn(currentPlaylistIndex);
		if (sortMenuView == 2 && page >= 0) {
			// The turn's sort field and order are each mapped to a title, and each is ticked when
			// that title is in the menu.
			for (int code : new int[]{FragmentTurn.plInfos.get(page).getSortBy(), FragmentTurn.plInfos.get(page).getSortOrder()}) {
				int i = indexOfMenuItem(com.as.quarovex.menu.SortMenuIds.toStringResource(code), sortMenuItems);
				if (i >= 0) sortMenuItems.get(i).setChecked(true);
			}
		}
		// An adapter left from an earlier popup shows the same item list, so it only needs to be
		// notified.
		if (sortMenuAdapter != null) sortMenuAdapter.notifyDataSetChanged();
	}

	/** Pops up the prepared sort menu; a picked field or order sorts with the other one kept as ticked. */
	public void showSortMenu() {
		// Building on demand keeps a first popup from opening with no items.
		if (sortMenuItems == null) prepareSortMenu();
		android.widget.ListView list = new android.widget.ListView(this);
		// A new adapter is made for each popup and kept as the one that prepareSortMenu notifies.
		list.setAdapter(sortMenuAdapter = new com.as.quarovex.menu.MenuAdapter(this, sortMenuItems));
		PopupWindow popup = new PopupWindow(list, getResources().getDimensionPixelSize(ResHelper.getDimenId("menu_width")),
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		list.setOnItemClickListener((parent, view, position, id) -> {
			popup.dismiss();
			int code = com.as.quarovex.menu.SortMenuIds.toSortCode(sortMenuItems.get(position).getTitleId());
			// Entries that are not sort codes close the menu without sorting.
			if (code < 0) return;
			int by = -1, order = -1;
			// Worked: with field 5 and order 16 ticked, a tap on order 17 sorts by 5 in order 17,
			// and a tap on field 3 sorts by 3 in order 16. Unticked or non-sort items give -1 and
			// are skipped; a value stays -1 when nothing of its kind is ticked.
			for (MenuItem item : sortMenuItems) {
				int c = item.isChecked() ? com.as.quarovex.menu.SortMenuIds.toSortCode(item.getTitleId()) : -1;
				if (c == 16 || c == 17) order = c; else if (c > 0) by = c;
			}
			if (code == 16 || code == 17) order = code; else by = code;
			// Sorts the view the menu was prepared for, with the library group and category, the
			// current playlist index and the resolved pair.
			new SortController(this).sortFromMenu(sortMenuView, libraryGroup, currentCategory, currentPlaylistIndex, by, order);
		});
		popup.showAtLocation(contentView, android.view.Gravity.CENTER, 0, 0);
	}

	/**
	 * Both pull callbacks reuse the sort menu pair.
	 */
	public void beginPullRefresh() { onPullStarted(); }

	public void completePullRefresh() { onPullEnded(); }

	/** A list's release past the pull header: the same pair as prepareSortMenu and, 300 ms later, showSortMenu. */
	public void onPullStarted() { prepareSortMenu(); }

	public void onPullEnded() { showSortMenu(); }

	/**
	 * Hides the sort hint if one exists.
	 */
	public static void notifyPullEvent() { if (sortHint != null) sortHint.hide(); }

	// ---- startup and library ----

	public void loadSavedState(Bundle state) {
		PreferenceCache prefs = PreferenceCache.getInstance(this);
		// playingTurnId falls back to the current turn when it was never saved.
		currentTurnId = prefs.getInt("current_turn_id", 0);
		playingTurnId = prefs.getInt("playing_turn_id", currentTurnId);
		// A saved bundle wins over the stored preference when the tab is restored.
		currentTab = state != null ? state.getInt("current_tab", 0) : prefs.getInt("current_tab", 0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the tab goes into the bundle; the turn ids stay in preferences.
		outState.putInt("current_tab", currentTab);
	}

	public void refreshLibrary() {
		// Only refreshes the static library reference; no list is reloaded here.
		library = MusicDatabase.getInstance(getApplicationContext());
	}

	public static void initPreferences(Context ctx) {
		PreferenceCache prefs = PreferenceCache.getInstance(ctx);
		android.content.SharedPreferences sp = ctx.getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS);
		// sidebarLast is read before applySidebarMode, which falls back to it when no side was
		// stored.
		sidebarLast = sp.getBoolean(Constants.sidebarLastKey, sidebarLast);
		// Sensitivity defaults to 30 when it was never set.
		sensorSensitivity = sp.getInt(Constants.sensorSensKey, 30);
		applySidebarMode(ctx);
		showLogo = prefs.getBoolean("show_logo", true);
		showBackButtons = prefs.getBoolean("show_back_buttons", true);
		layoutMode = prefs.getInt("layout_mode", 0);
	}

	/**
	 * Reads the panel placement the settings store (0 left, 1 right, 2 auto: the side last chosen
	 * by shaking) into the flags that MainHandler's code 20 acts on.
	 */
	static void applySidebarMode(Context ctx) {
		android.content.SharedPreferences sp = ctx.getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS);
		int position = sp.getInt(Constants.sidebarPosKey, 0);
		// Worked: position 2 with the last side right sets the auto and shake flags, sidebarRight
		// true and useLeftPanel false; position 0 gives the left panel and position 1 the right,
		// both with the auto flags off.
		sidebarAuto = sensorEnabled = shakeEnabled = sensitivityLabels = position == 2;
		sidebarRight = position == 2 ? sp.getBoolean(Constants.sidebarLastKey, sidebarLast) : position == 1;
		// useLeftPanel, leftPanelMode and altVolumeBarActive always equal !sidebarRight.
		useLeftPanel = leftPanelMode = altVolumeBarActive = !sidebarRight;
	}

	/** Opens the library and reads its songs into allTracks, the list that the all-songs page, its sort and the scans share. */
	public static void initResources(Context ctx) {
		library = MusicDatabase.getInstance(ctx);
		ArrayList<Item> songs = new ArrayList<Item>();
		// A null cursor yields an empty list, which then replaces the contents of allTracks.
		android.database.Cursor c = library.getSongsWithAlbumArtCursor();
		while (c != null && c.moveToNext()) {
			// The _id column fills three of the item's fields.
			songs.add(new Item(c.getInt(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("title")), c.getInt(c.getColumnIndex("artist_id")),
					c.getInt(c.getColumnIndex("album_id")), c.getString(c.getColumnIndex("_data")), c.getLong(c.getColumnIndex("duration")),
					c.getString(c.getColumnIndex("_display_name")), c.getString(c.getColumnIndex("artist")), c.getString(c.getColumnIndex("album")),
					c.getInt(c.getColumnIndex("_id")), 0, 0, c.getInt(c.getColumnIndex("favorite")), c.getInt(c.getColumnIndex("year")),
					c.getLong(c.getColumnIndex("date_added")), c.getLong(c.getColumnIndex("file_date")), c.getInt(c.getColumnIndex("_id")),
					c.getInt(c.getColumnIndex("track")), c.getLong(c.getColumnIndex("listing_count")), c.getString(c.getColumnIndex("album_art"))));
		}
		if (c != null) c.close();
		// Cleared and refilled in place, so every alias of allTracks sees the new songs.
		allTracks.clear();
		allTracks.addAll(songs);
	}

	/** Reads the tracks of the queue, the favourites and every known turn from the library into playlists. */
	public static void initPlaylists() {
		if (appContext != null) {
			// Turns 0 and 1 are read first, then each known turn, from a copy of plInfos.
			loadTurn(appContext, 0);
			loadTurn(appContext, 1);
			for (FragmentTurn.PlInfo info : new ArrayList<FragmentTurn.PlInfo>(FragmentTurn.plInfos)) loadTurn(appContext, info.getTurnId());
		}
		// Turn 1 always has an entry afterwards, even when no context was available for loading.
		if (!playlists.containsKey(1)) playlists.put(1, new ArrayList<Item>());
	}

	/**
	 * Reads the tracks of a turn, in queue order, into playlists. An item's date added holds its
	 * queue row, the id the service reports for the playing track.
	 */
	static ArrayList<Item> loadTurn(Context ctx, int turn) {
		// A new list replaces the map entry, so holders of the old list keep the old tracks.
		ArrayList<Item> items = new ArrayList<Item>();
		android.database.Cursor c = MusicDatabase.getInstance(ctx).getTurnSongsCursor(turn);
		while (c != null && c.moveToNext()) {
			items.add(new Item(c.getLong(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("title")), c.getLong(c.getColumnIndex("album_id")),
					c.getLong(c.getColumnIndex("artist_id")), c.getString(c.getColumnIndex("_data")), c.getLong(c.getColumnIndex("duration")),
					c.getString(c.getColumnIndex("_display_name")), c.getString(c.getColumnIndex("artist")), c.getString(c.getColumnIndex("album")),
					c.getLong(c.getColumnIndex("turn_support_id")), 0, 0, 0, c.getInt(c.getColumnIndex("year")), c.getLong(c.getColumnIndex("file_date")),
					c.getLong(c.getColumnIndex("date_added")), c.getInt(c.getColumnIndex("track")), c.getInt(c.getColumnIndex("favorite")), 0L,
					c.getString(c.getColumnIndex("lyrics_text"))));
		}
		// The cursor is closed once it is read; a null cursor stores an empty list for the turn.
		if (c != null) c.close();
		playlists.put(turn, items);
		return items;
	}

	public static void setPlaylistReady(boolean ready) {
		// Ready clears initialLoadPending, which isBusy reads.
		initialLoadPending = !ready;
	}

	public void showFirstLaunchDialog() {
		// The runnable is handed the handler it was posted on.
		Handler h = new Handler();
		h.post(new FirstLaunchDialogRunnable(this, h));
	}

	public void onFirstLaunchConfirmed() {
		// Stored and committed, so later launches read false for the first-launch key in onCreate.
		PreferenceCache.getInstance(this).putBoolean("quarovex_first_launch", false);
		PreferenceCache.getInstance(this).commit();
	}

	public void continueStartup() {
		// Each call starts a new MediaScanTask.
		new MediaScanTask(this).execute();
	}

	public void confirmExit() {
		exitApp();
	}

	public void onFoldersChecked() {
		// Starts LoadModifiedFilesTask after the folder check.
		new LoadModifiedFilesTask(this).execute();
	}

	public void onNoFolders() {
		showMessage(ResHelper.getStringId("notification_wait"));
	}

	public void checkFolderModified(String folder, Date since) {
		// Only sets needsRescan and never clears it; a missing folder's lastModified is 0, so it
		// never counts as newer.
		java.io.File dir = new java.io.File(folder);
		if (dir.lastModified() > since.getTime()) needsRescan = true;
	}

	public static void startScan(Context ctx) {
		// scanPending is cleared even when no activity exists to run the scan.
		scanPending = false;
		if (instance != null) new MediaScanTask(instance).execute();
	}

	public static void scanQueuedPaths(Context ctx) {
		// No MIME types and no callback are passed, so the scanner infers the types itself; the
		// queue is cleared either way.
		if (!scanQueue.isEmpty()) android.media.MediaScannerConnection.scanFile(ctx, scanQueue.toArray(new String[0]), null, null);
		scanQueue.clear();
	}

	public void showTracksUpdatedDialog(int added, int removed) {
		// Worked: 3 added and 1 removed shows +3 / -1.
		Toast.makeText(this, "+" + added + " / -" + removed, Toast.LENGTH_SHORT).show();
	}

	public void refreshTurnName() {
		try {
			// Names the service's playlist after the current turn, not the playing one.
			if (playerService != null) playerService.setPlaylistName(MusicDatabase.getInstance(this).getTurnName(currentTurnId));
		} catch (RemoteException e) {
			onServiceError();
		}
	}

	public void reloadTurn() {
		// Loads the turn in a LoadTurnTask; reloadCurrentTurn reaches this method through
		// instance.
		new LoadTurnTask(this).execute();
	}

	public static void reloadCurrentTurn() {
		if (instance != null) instance.reloadTurn();
	}

	public static void loadLibrary(Context ctx) { initResources(ctx); }

	public static void loadPlaylists(Context ctx) {
		// attach runs first so that initPlaylists has a context when no activity has set one.
		attach(ctx);
		initPlaylists();
	}

	public static void updateLibrary(boolean notify) {
		// The flag is set before anything else; the {1, 0} message goes straight to
		// audioLibHandler, not through MainCallback.
		libraryRefreshed = true;
		if (notify && audioLibHandler != null) audioLibHandler.sendMessage(Message.obtain(audioLibHandler, 0, new int[]{1, 0}));
		// the list on screen (a category's list or the tracks inside one) loads again from the changed library, as when it is opened
		android.support.v4.app.Fragment shown = fragmentManager.findFragmentById(ResHelper.getViewId("audiolib_fl_container"));
		// Detaching and reattaching rebuilds the fragment's view; allowing state loss lets this
		// run even after the activity has saved its state.
		if (shown instanceof com.quarovex.audiolibscreen.AudioLibFragment || shown instanceof com.quarovex.audiolibscreen.AudioLibTracksFragment)
			fragmentManager.beginTransaction().detach(shown).attach(shown).commitAllowingStateLoss();
	}

	public static void updateTurns(Context ctx) {
		loadPlaylists(ctx);
		// Reloads every turn, then tells turnHandler with {2, current playlist index}.
		if (turnHandler != null) turnHandler.sendMessage(Message.obtain(turnHandler, 0, new int[]{2, currentPlaylistIndex}));
	}

	public static void reloadState(Context ctx) {
		// Preferences are loaded before the songs.
		initPreferences(ctx);
		initResources(ctx);
	}

	public static void clearCaches(Context ctx) {
		// Both names refer to the same list, so the second clear finds it already empty.
		currentTracks.clear();
		allTracks.clear();
	}

	public static void clearTurn(int turnId) {
		// The in-memory list is emptied in place, so adapters that hold it see no rows after the
		// notify; the stored turn is cleared in the library as well.
		ArrayList<Item> items = playlists.get(turnId);
		if (items != null) items.clear();
		library.clearTurn(turnId);
		if (NowPlayingFragment.listAdapter != null) NowPlayingFragment.listAdapter.notifyDataSetChanged();
	}

	public static void open(Activity from) {
		from.startActivity(new Intent(from, ActivityMain.class));
	}

	// ---- lists ----

	public static ArrayList copyList(ArrayList list) {
		// Shallow copy: a new list with the same elements; null gives an empty list.
		return list == null ? new ArrayList() : new ArrayList(list);
	}

	public static ArrayList convertList(ArrayList list) { return copyList(list); }

	/**
	 * Each element is cast to Item and copied; any other element type throws ClassCastException.
	 */
	public static ArrayList<Item> copyItems(ArrayList list) {
		ArrayList<Item> out = new ArrayList<>();
		if (list != null) for (Object o : list) out.add(((Item) o).copy());
		return out;
	}

	public static ArrayList<Item> copyTracks(ArrayList<Item> list) { return copyItems(list); }

	/**
	 * A list source is returned as it is, without copying; anything else yields a copy of
	 * currentTracks.
	 */
	public static ArrayList getSongs(Object source) {
		return source instanceof ArrayList ? (ArrayList) source : copyList(currentTracks);
	}

	/**
	 * Returns the live shared list; the other getters below return copies.
	 */
	public static ArrayList getTracks(FragmentActivity activity) { return currentTracks; }

	public static ArrayList getTrackList(FragmentActivity activity) { return copyList(currentTracks); }

	public static ArrayList getAllTracks(FragmentActivity activity) { return copyList(allTracks); }

	public static ArrayList getCategoryTracks(FragmentActivity activity) { return copyList(currentTracks); }

	public static ArrayList getCachedItems(Context ctx) { return copyList(currentItems); }

	/** The library's songs, which the empty queue's shuffle buttons draw from. */
	public static ArrayList<Item> loadQueue(FragmentActivity activity) { return allTracks; }

	/**
	 * Like loadQueue, this returns the live allTracks list.
	 */
	public static ArrayList<Item> loadSongItems(Context ctx) { return allTracks; }

	public static String getAlbumArtPath(MusicDatabase db, int albumId) {
		if (db == null) return null;
		android.database.Cursor c = db.getAlbumCursor(albumId);
		// The finally block closes the cursor even on return; no database or no row gives null.
		try {
			return c != null && c.moveToFirst() ? c.getString(c.getColumnIndex("album_art")) : null;
		} finally {
			if (c != null) c.close();
		}
	}

	public static int getAppMode() { return appMode; }

	/** Position of the playing track in list, or -1 when that list is not the one playing. */
	public static int getPlayingIndex(int list) { return list == playingTurnId ? playingIndex : -1; }

	public static int appMode;

	/** Position of the menu entry whose title is titleRes, or -1. */
	public static int indexOfMenuItem(int titleRes, ArrayList menuItems) {
		// Uses the same search as findSortIndex.
		return findSortIndex(titleRes, menuItems);
	}

	public static int findSortIndex(int titleRes, ArrayList items) {
		if (items == null) return -1;
		for (int i = 0; i < items.size(); i++) {
			Object o = items.get(i);
			// Non-MenuItem entries are skipped, and the first matching title wins.
			if (o instanceof MenuItem && ((MenuItem) o).getTitleId() == titleRes) return i;
		}
		return -1;
	}

	/**
	 * Fills the queue arrays that PlaylistUploadTask hands to the service. The service takes them
	 * in the order path, album, title, artist, art, row, duration, so each array holds what its
	 * place in that call stands for: queueTitles the albums, queueArtists the titles, queueAlbums
	 * the artists, queueDurations the art, queueIds the queue rows and queueAlbumIds the durations.
	 */
	public static void fillQueueArrays() {
		ArrayList<Item> queue = queues.get(playingTurnId);
		// With no list for the playing turn, the arrays are empty, not null.
		int n = queue == null ? 0 : queue.size();
		queuePaths = new String[n]; queueTitles = new String[n]; queueArtists = new String[n];
		queueAlbums = new String[n]; queueDurations = new String[n]; queueIds = new long[n]; queueAlbumIds = new int[n];
		for (int i = 0; i < n; i++) {
			Item item = queue.get(i);
			queuePaths[i] = item.getPath(); queueTitles[i] = item.getAlbum(); queueArtists[i] = item.getTitle();
			// The art slot always gets an empty string.
			queueAlbums[i] = item.getArtist(); queueDurations[i] = "";
			queueIds[i] = item.getDateAdded(); queueAlbumIds[i] = (int) item.getDuration();
		}
	}

	public static void buildTrackPaths() {
		// The paths come from the current turn, which may differ from the playing one.
		ArrayList<Item> items = playlists.get(currentTurnId);
		int n = items == null ? 0 : items.size();
		trackPaths = new String[n];
		for (int i = 0; i < n; i++) trackPaths[i] = items.get(i).getPath();
	}

	/** Hands the service the playing turn's tracks as its queue, as a tap on one of its rows does. */
	public static void sendTrackPaths() {
		try {
			// A RemoteException from sendTurn leads to a rebind.
			if (playerService != null) SortController.sendTurn(appContext, playingTurnId, 0);
		} catch (RemoteException e) {
			onServiceError();
		}
	}

	/** Reads the turn's tracks from the library; play also hands them to the service as its queue and starts the chosen track. */
	public static void reloadQueue(FragmentActivity activity, int turn, boolean play) {
		loadTurn(activity, turn);
		playingTurnId = turn;
		// The index is captured now, so a change to currentSongIndex before the post runs does not
		// change the track played.
		final int index = currentSongIndex;
		// A handler on the main looper lets this be called from a background thread; the track
		// starts through the callback handed to PlaylistUploadTask.
		if (play) new Handler(android.os.Looper.getMainLooper()).post(() -> new PlaylistUploadTask(false, -1, () -> startPlayback(index)).execute());
	}

	public static void onPlayingQueueChanged() { queueChanged = true; }

	public static void notifyPlaylistChanged(int turnId, int from, int to) {
		// Only changes to the playing turn mark the queue as modified; from and to are not stored.
		if (turnId == playingTurnId) queueModified = true;
	}

	/** Shows sort field what and order arg in the queue's pull header (command 9 reads slots 2 and 3). */
	public static void postOperation(int what, int arg) {
		// Goes through MainCallback, which forwards this four-slot array to turnHandler.
		if (mainHandler != null) mainHandler.sendMessage(Message.obtain(mainHandler, 0, new int[]{9, 0, what, arg}));
	}

	// ---- sort and library state ----

	public static void saveSortState(int view, int sortBy, int sortOrder) {
		PreferenceCache prefs = PreferenceCache.getInstance(appContext);
		// The keys carry the view type: view 2 stores sort_by_2 and sort_order_2.
		prefs.putInt("sort_by_" + view, sortBy);
		prefs.putInt("sort_order_" + view, sortOrder);
		prefs.commit();
	}

	public static void setCurrentSort(int sortBy, int sortOrder) {
		saveSortState(currentViewType, sortBy, sortOrder);
	}

	public static void applySort(int sortBy, int sortOrder) {
		// Saves the sort for the current view type and marks the first sort as done.
		setCurrentSort(sortBy, sortOrder);
		initialSortDone = true;
	}

	/** The state of a library list, which sorts and menus read: view type, category (a category list's mode; 1 inside a group) and group (0 on a category list, else the list's type: 1 artist, 2 album, 3 genre, 5 playlist); the pages' own modes stay. */
	public static void setLibraryState(int mode, int category, int group) {
		currentViewType = mode;
		currentCategory = category;
		// The group goes into four fields that different readers use.
		libraryGroup = currentSubCategory = librarySubLevel = innerMode = group;
	}

	public static void setScreenState(int mode, int category, int screen) {
		// Also overwrites currentCategory and currentSubCategory, so whichever of setLibraryState
		// and setScreenState runs last wins.
		audiolibMode = libraryMode = contextMode = mode;
		libraryCategory = currentCategory = currentSubCategory = category;
		currentScreen = screen;
	}

	public static void updatePageState(int page, int subPage, int position) {
		currentPage = page;
		currentSubPage = subPage;
		pendingPosition = position;
	}

	public static void onLibraryHandlerSet() {
		// Clears the pending list animation once the library handler exists.
		listAnimationPending = false;
	}
}

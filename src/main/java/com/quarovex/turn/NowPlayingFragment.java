/*
 * Shows one queue ("turn") as a drag-sortable list and drives playback of its tracks through
 * ActivityMain.playerService. Most state is static, so the static helpers can reach the list, the
 * text views and the counters without an instance. Those helpers assume that onCreate has set
 * activity and onCreateView has set queueList and the views. A track is selected when flag bit 1
 * is set, and bit 4 marks a removed track. selectedItems, the info texts and the bottom bars are
 * rebuilt from those flags. SourceHeaderTask reads the turn's source from MusicDatabase on a
 * worker thread and then decides on the UI thread whether the source bar or the selection bar is
 * shown. runWhenReady holds runnables in pendingRunnables while queueReady is false.
 */
package com.quarovex.turn;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.quarovex.app.FontTextView;
import com.quarovex.app.PlaylistManager;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.audiolibscreen.AudioLibPageFragment;
import com.quarovex.dialogs.AddToPlaylistDialog;
import com.quarovex.dialogs.CustomDialog;
import com.quarovex.dialogs.QueueTrackMenuDialog;
import com.as.quarovex.dragndrop.DragSortListView;
import com.as.quarovex.dragndrop.Item;
import com.as.quarovex.dragndrop.ItemAdapter;
import com.quarovex.player.FragmentPlayer;
import com.as.quarovex.pulltosort.PullToSortListViewQueue;
import com.as.quarovex.pulltosort.PullToSortTypes;

import org.apache.commons.lang3.ArrayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens to row clicks and long clicks on the queue list itself. The other listeners are separate
 * objects, each given this fragment.
 */
public class NowPlayingFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	static final String TAG = "a";
	
    /**
     * Shared adapter of the queue rows. Every caller checks it for null first, because it may not
     * exist yet.
     */
    public static ItemAdapter listAdapter = null;
    /**
     * While this thread is alive, onItemClick ignores clicks. playTrackFromPlaylist sets it back
     * to null after each attempt.
     */
    protected static Thread playThread = null;
    
    /**
     * Id of the turn shown here. onCreateView sets it from the current FragmentTurn page, or from
     * ActivityMain.currentTurnId when the page index is negative.
     */
    static int currentTurn = 0;
    
    private static FontTextView selectedCountText = null;
    private static FontTextView selectedSizeText = null;
    /**
     * Sum of file lengths of the selected tracks, recomputed only by updateSelectedInfo.
     * toggleSelection formats whatever value is cached.
     */
    private static long selectedSizeBytes = 0;
    private static FontTextView sourceLineOneText = null;
    private static FontTextView sourceLineTwoText = null;    
    static ImageView sourceIcon = null;
    
    private static FontTextView emptyListText = null;
    private static FontTextView emptyListBottomText = null;
    static FontTextView emptyList10Text = null;
    static FontTextView emptyList50Text = null;
    static FontTextView emptyList100Text = null;
    static LinearLayout emptyListContainer = null;
    static ImageView pressedGlow = null;
    
    private static StyleApplier.FontTextStyler sourceHeadStyler = null;
    static StyleApplier.ImageViewStyler sourceIconStyler = null;
    
    static LinearLayout selectBar = null;
    static RelativeLayout botPathBackground = null;
    static LinearLayout selectBarForSize = null;
    static LinearLayout botPathBackgroundForSize = null;
    
    /**
     * Single-thread pool, recreated on each onCreate.
     */
    static ExecutorService executor = null;
    Handler uiHandler = null;
    /**
     * When true, postUiHandler returns without posting anything.
     */
    static boolean detached = false;
    public static android.support.v4.app.FragmentActivity activity = null;
    
    /**
     * Set by SourceHeaderTask and by selectPage case 5 from the turn source. onCreateView resets
     * it to -1 before the header is loaded.
     */
    public static int sourceType;
    /**
     * Numeric source data parsed by SourceHeaderTask. It is left unchanged for folder sources
     * (type 5), and null data gives 0.
     */
    public static int sourceId;
    /**
     * Set true by animateQueueOut when the list starts fading out.
     */
    public static boolean queueAnimating = true;
    protected boolean viewCreated;
    public static boolean pageChanged = false;
    /**
     * While false, runWhenReady queues runnables instead of running them. onCreate and
     * onDestroyView both reset it.
     */
    static boolean queueReady = false;
    /**
     * Runnables waiting for queueReady. It is lazily created in runWhenReady if onCreate has not
     * run yet.
     */
    static ArrayList<Runnable> pendingRunnables = null;
    
    /**
     * Drag start and end rows with their top offsets, recorded through setDragStart and
     * setDragEnd. The default is -1 (the end offset defaults to 0).
     */
    static int dragStartPosition = -1;
    private static int dragStartOffset = -1;
    static int dragEndPosition = -1;
    static int dragEndOffset;

    /**
     * Swipe thresholds read by the click handlers. Positive values are used by onItemClick and
     * negative values by onItemLongClick. The -1 defaults disable both checks.
     */
    public static int artistLeftOffset = -1;
    public static int artistLeftLimit = -1;

    /**
     * Set while toggling playback: true when the clicked track was the one already playing and got
     * paused.
     */
    static boolean sameTrackPlaying;

    /**
     * Items of the current turn whose flag bit 1 is set. collectSelectedItems replaces the list
     * object rather than clearing it.
     */
    public static ArrayList<Item> selectedItems = new ArrayList<Item>();
    public static FontTextView infoCountText;
    public static FontTextView infoTimeText;
    public static FontTextView infoSizeText;
    /**
     * Cached label strings. updateInfoTexts fills the first three and updateSelectedInfo or
     * toggleSelection fills selectedSizeLabel.
     */
    static String totalTimeText;
    static String tracksCountText;
    static String totalSizeText;
    static String selectedSizeLabel;
    public static PullToSortListViewQueue queueList;
    
    /**
     * Listener objects built once per fragment instance, each holding this fragment.
     */
    Handler.Callback handlerCallback = new TurnMessageHandler(this);
    View.OnTouchListener touchListener = new TouchFadeListener(this);
    AbsListView.OnScrollListener scrollListener = new ScrollStateListener(this);
    View.OnClickListener headerClickListener = new SortClickListener(this);
    View.OnClickListener addClickListener = new FirstButtonListener(this);
    View.OnClickListener sendClickListener = new SecondButtonListener(this);
    View.OnClickListener deleteClickListener = new ThirdButtonListener(this);
    View.OnClickListener clearClickListener = new FourthButtonListener(this);
    private PullToSortTypes.PullEventListener pullEventListener = new PullToSortListener(this);
    private PullToSortTypes.RefreshListener refreshListener = new ListRefreshListener(this);
    private DragSortListView.DropListener dropListener = new DragMoveListener(this);

    /**
     * Copies the turn's tracks into parallel arrays on ActivityMain for the player and returns the
     * index of the requested track. Index i of every array describes the same track. A track with
     * flag bit 4 keeps its slot with an empty path, so indexes still line up. For example, tracks
     * a, b (bit 4), c give paths "a", "", "c". The return value is the first index whose ROWID
     * matches the track at zeroBasedPosition, or -1 for an empty turn.
     */
    public static int preparePlayerTracks(Context context, int zeroBasedPosition, int turnId) {
    	try {
    		// Records the service's current row before the arrays change. A RemoteException is
    		// reported and the rebuild still goes on.
    		ActivityMain.nowPlayingRowId = ActivityMain.playerService.getCurrentRowId();
    	} catch (RemoteException e) {
    		e.printStackTrace();
    		ActivityMain.handleServiceError();
    	}

    	List<String> playerFilePathList = new ArrayList<String>();
    	List<String> playerAlbumList = new ArrayList<String>();
    	List<String> playerTitleList = new ArrayList<String>();
    	List<String> playerArtistList = new ArrayList<String>();
    	List<String> playerLyricsList = new ArrayList<String>();
    	List<Integer> playerDurationList = new ArrayList<Integer>();
    	List<Long> playerROWIDList = new ArrayList<Long>();

    	HashMap<Integer, ArrayList<Item>> turnTracksLists = ActivityMain.playlists;
    	ArrayList<Item> sourceList = turnTracksLists.get(turnId);
    	Iterator<Item> iterator = sourceList.iterator();
    	while(iterator.hasNext()){
    		Item track = iterator.next();
    		// removed tracks keep their slot but get no file path
    		if ((track.getFlags() & 4) == 0){
    			playerFilePathList.add(track.getPath());
    		}else{
    			playerFilePathList.add("");
    		}
    		playerAlbumList.add(track.getAlbum());
    		playerTitleList.add(track.getTitle());
    		playerArtistList.add(track.getArtist());
    		playerLyricsList.add(track.getLyrics());
    		playerDurationList.add((int) track.getDuration());
    		playerROWIDList.add(track.getROWID());
    	}

    	// All seven arrays are sized from the path list, which grows once per track, so every
    	// array has the same length.
    	final int size = playerFilePathList.size();
    	final String[] outputfilePathArray = playerFilePathList.toArray(new String[size]);
    	final String[] outputAlbumArray = playerAlbumList.toArray(new String[size]);
    	final String[] outputTitleArray = playerTitleList.toArray(new String[size]);
    	final String[] outputArtistArray = playerArtistList.toArray(new String[size]);
    	final String[] outputLyricsArray = playerLyricsList.toArray(new String[size]);
    	// toPrimitive unboxes the Integer and Long lists into the int and long arrays the player
    	// fields expect.
    	final int[] outputDurationArray = ArrayUtils.toPrimitive(playerDurationList.toArray(new Integer[size]));
    	final long[] outputROWIDArray = ArrayUtils.toPrimitive(playerROWIDList.toArray(new Long[size]));

    	ActivityMain.playerFilePaths = outputfilePathArray;
    	ActivityMain.playerAlbums = outputAlbumArray;
    	ActivityMain.playerTitles = outputTitleArray;
    	ActivityMain.playerArtists = outputArtistArray;
    	ActivityMain.playerLyrics = outputLyricsArray;

    	ActivityMain.playerDurations = outputDurationArray;
    	ActivityMain.playerRowIds = outputROWIDArray;

    	int position = -1;
    	if (size > 0){
    		// A position at or past the end of the list falls back to the first track. For
    		// example, 5 in a 5-track list becomes 0.
    		if (zeroBasedPosition >= ActivityMain.playlists.get(turnId).size()){
    			zeroBasedPosition = 0;
    		}

    		position = playerROWIDList.indexOf(ActivityMain.playlists.get(turnId).get(zeroBasedPosition).getROWID());
    	}
    	return position;
    }

    /**
     * Fades the queue out with no follow-up action. It returns the fade-out plus fade-in duration
     * in milliseconds.
     */
    public static long animateQueueOutQuick(){
    	return animateQueueOut(null);
    }
    
    /**
     * Scrolls only when the last visible row index is count minus 2. In a 10-row list, that means
     * row 8 is the last one showing.
     */
    public static void scrollToEndBy(int scroll_by, long duration) {
       if (queueList.getRefreshableView().getLastVisiblePosition() == queueList.getRefreshableView().getCount()-2) {
    	   queueList.getRefreshableView().smoothScrollBy(scroll_by, (int)duration);
       }
    }
    
    /**
     * Maps the flag to refresh mode 1 (play when done) or 2. refreshPage uses mode -1.
     */
    public static void refreshWithMode(int turnId, boolean playOnComplete){
    	refreshOnUi(turnId, playOnComplete ? 1 : 2);
    }
    
    /**
     * Passes playFileExists false, so tapping the track that is already playing pauses it.
     */
    public static void playTrack(Activity context, int turnId, int position){
    	playTrackFromPlaylist(context, turnId, position, false);
    }

    /**
     * Sets the service to the turn and position and starts playback, then updates the positions
     * and the pause buttons.
     */
    public static void startPlayingTrack(Activity context, int turnId, int position, int nowPlayingROWID){
    	try {
    		// bail out if the position is no longer in the turn list
    		try {
    			ActivityMain.playerService.getCurrentRowId();
    			ActivityMain.playlists.get(turnId).get(position).getROWID();
    		} catch (Exception e) {
    			e.printStackTrace();
    			return;
    		}
    		// The seek position is reset only for a different track or position. The same track at
    		// the same position resumes where it was.
    		if (nowPlayingROWID != ActivityMain.playlists.get(turnId).get(position).getROWID()
    				|| position != ActivityMain.playingPosition) {
    			ActivityMain.playerService.setSeekPosition(0);
    		}
    		ActivityMain.playerService.setPlaylistId(turnId);
    		// A position past the service's playlist size falls back to index 0.
    		if (position < ActivityMain.playerService.getPlaylistSize()) {
    			ActivityMain.playerService.setCurrentIndex(position);
    			ActivityMain.playerService.playTrack(position, 0);
    		} else {
    			ActivityMain.playerService.setCurrentIndex(0);
    			ActivityMain.playerService.playTrack(0, 0);
    		}
    	} catch (RemoteException e) {
    		e.printStackTrace();
    		ActivityMain.handleServiceError();
    	}
    	// The player fragment is created on demand, so its instance exists after this call.
    	if (FragmentPlayer.instance == null) {
    		FragmentPlayer.create();
    	}
    	// Both positions are updated even when a remote call above failed.
    	ActivityMain.requestedPosition = position;
    	ActivityMain.playingPosition = position;
    	context.runOnUiThread(new PauseButtonsRunnable());
    }

    /**
     * Decides between switching turns, pausing, jumping to another track and starting playback.
     * When the playing turn is the one on screen, it then asks turnHandler to refresh the page.
     */
    public static void playTrackFromPlaylist(Activity context, int turnId, int position, boolean playFileExists){
    	try {
    		// A tap on the track already playing in this turn posts a progress update through the
    		// adapter. Any other tap clears posted progress.
    		if ((ActivityMain.playingTurnId) == turnId && (ActivityMain.playingPosition == position) && !playFileExists){
    			Item itemFile = ActivityMain.playlists.get(turnId).get(position);
    			if (listAdapter != null){
    				listAdapter.postProgressUpdate(500);
    			}
    		}else{
    			if (listAdapter != null){
    				listAdapter.clearPostedProgress();
    			}
    		}
    	}catch (Exception e){
    		// progress display is optional here
    	}

    	// Stays 0 when the service is null, so no real row matches it in the comparisons below.
    	int nowPlayingROWID = 0;
    	try {
    		if (ActivityMain.playerService != null) {
    			nowPlayingROWID = ActivityMain.playerService.getCurrentRowId();
    		}
    	} catch (RemoteException e) {
    		e.printStackTrace();
    		ActivityMain.handleServiceError();
    	}

    	Runnable modelRunnable = null;
    	try {
    		// Different turn: the service and ActivityMain switch playlist, and PositionRunnable
    		// is posted to the UI thread with the position.
    		if ((ActivityMain.playingTurnId) != turnId) {
    			ActivityMain.playerService.setPlaylistId(turnId);
    			ActivityMain.playingTurnId = turnId;
    			modelRunnable = new PositionRunnable(position, turnId);
    			context.runOnUiThread(modelRunnable);
    			
    		} else {
    			
    			// Same turn while playing, unless playFileExists forces a restart: the same ROWID
    			// toggles to pause, and another ROWID plays from the start.
    			if (ActivityMain.playerService.isPlaying() && !playFileExists) {
    				
    				if (nowPlayingROWID == ActivityMain.playlists.get(turnId).get(position).getROWID()) {
    					// same track: toggle playback
    					sameTrackPlaying = true;
    					ActivityMain.playerService.pausePlayback();
    					modelRunnable = new PlayButtonsRunnable(turnId, position);
    					context.runOnUiThread(modelRunnable);
    					
    				} else {
    					sameTrackPlaying = false;
    					ActivityMain.playerService.setSeekPosition(0);
    					// As in startPlayingTrack, a position past the service playlist plays
    					// index 0.
    					if (position < ActivityMain.playerService.getPlaylistSize()){
    						ActivityMain.playerService.setCurrentIndex(position);
    						ActivityMain.playerService.playTrack(position, 0);
    					}else{
    						ActivityMain.playerService.setCurrentIndex(0);
    						ActivityMain.playerService.playTrack(0, 0);
    					}
    					ActivityMain.playerService.setPlaylistId(turnId);
    					ActivityMain.playingTurnId = turnId;
    				}
    				ActivityMain.playingPosition = position;
    				
    			} else {
    				// Nothing is playing, or a restart is forced, so playback starts through the
    				// seek-aware path.
    				startPlayingTrack(context, turnId, position, nowPlayingROWID);
    			}
    		}

    		playThread = null;
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    	// The message carries {5, turnId} to the callback behind turnHandler. onCreateView creates
    	// turnHandler and onDestroyView clears it to null, which skips this step.
    	if (listAdapter != null && (ActivityMain.playingTurnId) == (ActivityMain.currentTurnId) && ActivityMain.turnHandler != null){
    		final Message msgRefreshPage = new Message();
    		msgRefreshPage.obj = new int[] {5, turnId};
    		ActivityMain.turnHandler.sendMessage(msgRefreshPage);
    	}
    }
    
	/**
	 * Needs the static activity set in onCreate. silent and playOnComplete are passed to
	 * RefreshQueueRunnable.
	 */
	public static void refreshQueueUi(Context context, boolean playOnComplete, boolean silent){
    	activity.runOnUiThread(new RefreshQueueRunnable(silent, context, playOnComplete));
	}
    
	/**
	 * A null runnable is ignored. Otherwise the runnable runs at once on the caller's thread when
	 * the queue is ready, or is kept in arrival order.
	 */
	public static void runWhenReady(Runnable r){
		if(r == null){
			return;
		}
		if (queueReady) {
			r.run();
		} else {
			if(pendingRunnables == null){
				pendingRunnables = new ArrayList<Runnable>();
			}
			pendingRunnables.add(r);
		}
	}

	/**
	 * Finds, styles and wires the views, then installs turnHandler, starts the page refresh and
	 * selection state, and loads the source header. The two posts at the end run after the view is
	 * attached.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View nowPlayingParent = inflater.inflate(ResHelper.getLayoutId("fragment_nowplaying_layout"), container, false);
		
		// FragmentTurn.getCurrentPage() is negative when no page is current. In that case the
		// activity's current turn is used.
		currentTurn = (FragmentTurn.getCurrentPage() < 0) ? ActivityMain.currentTurnId : FragmentTurn.getTurnId(FragmentTurn.getCurrentPage());
		
		LinearLayout headerContainer = (LinearLayout) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_header"));
		if (headerContainer != null) {
			StyleApplier.bindView(headerContainer, "top_bar_small");
		}
		final View infoLineRoot = nowPlayingParent.findViewById(ResHelper.getViewId("bot_panel_source"));
		StyleApplier.bindView(infoLineRoot, "bottom_bar_label");
		
		final View backButton = nowPlayingParent.findViewById(ResHelper.getViewId("topbar_iv_back"));
		StyleApplier.bindView(backButton, "lib_icon_back");

		ImageView countIcon = (ImageView) nowPlayingParent.findViewById(ResHelper.getViewId("imageView"));
		if (countIcon != null) {
			StyleApplier.bindImageView(countIcon, "top_bar_ic_tracks");
		}
		ImageView timeIcon = (ImageView) nowPlayingParent.findViewById(ResHelper.getViewId("imageView2"));
		if (timeIcon != null) {
			StyleApplier.bindImageView(timeIcon, "top_bar_ic_time");
		}
		ImageView sizeIcon = (ImageView) nowPlayingParent.findViewById(ResHelper.getViewId("imageView3"));
		if (sizeIcon != null) {
			StyleApplier.bindImageView(sizeIcon, "top_bar_ic_size");
		}
		StyleApplier.bindImageView((ImageView) nowPlayingParent.findViewById(ResHelper.getViewId("queue_botpanel_source_ok")), "bottom_bar_label_dot");
		
		queueList = (PullToSortListViewQueue) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_list"));
		StyleApplier.bindView(queueList.getRefreshableView(), "queue_item_selector");
		StyleApplier.styleListView(queueList.getRefreshableView(), "list_divider");
		StyleApplier.bindAbsListViewScroll(queueList.getRefreshableView(), "fastscroll_thumb_selector");
		StyleApplier.attachListener(queueList, new AdapterRefreshListener(this));
		
		selectBar = (LinearLayout) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_ll_select_bar"));
		botPathBackground = (RelativeLayout) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_fl_bot_path_background"));
		selectBarForSize = (LinearLayout) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_ll_select_bar_for_size"));
		// The selection bar sizing layout takes the select_bar style in portrait and the
		// bottom_bar style in landscape.
		if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			StyleApplier.bindView(selectBarForSize, "select_bar");
		} else {
			StyleApplier.bindView(selectBarForSize, "bottom_bar");
		}
		
		botPathBackgroundForSize = (LinearLayout) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_ll_bot_path_background_for_size"));
		StyleApplier.bindView(botPathBackgroundForSize, "bottom_bar");

		sourceLineOneText = (FontTextView) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_tv_bot_path_first_line"));
		sourceHeadStyler = new StyleApplier.FontTextStyler(sourceLineOneText);
		
		sourceLineTwoText = (FontTextView) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_tv_bot_path_second_line"));
		StyleApplier.bindFontTextView(sourceLineTwoText, "QueueSourceSubText");
		final FontTextView sourceNameText = (FontTextView) nowPlayingParent.findViewById(ResHelper.getViewId("tvSourceName"));
		StyleApplier.bindFontTextView(sourceNameText, "QueueSourceNameText");

		sourceIcon = (ImageView) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_iv_bot_path_icon"));
		sourceIconStyler = new StyleApplier.ImageViewStyler(sourceIcon);

		ImageView send = (ImageView) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_btn_send_tracks"));
		StyleApplier.bindImageView(send, "select_bar_send_selector");
		ImageView remove = (ImageView) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_btn_remove_tracks"));
		StyleApplier.bindImageView(remove, "select_bar_delete_selector");
		
		ImageView clearTracks = (ImageView) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_btn_clear_tracks"));
		StyleApplier.bindImageView(clearTracks, "select_bar_remove_selector");
		ImageView addToPlaylist = (ImageView) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_btn_add_tracks"));
		StyleApplier.bindImageView(addToPlaylist, "select_bar_add_selector");
		
		infoCountText = (FontTextView) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_info_tv_count"));
		infoTimeText = (FontTextView) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_info_tv_time"));
		infoSizeText = (FontTextView) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_info_tv_size"));
		StyleApplier.bindFontTextViews(new FontTextView[] { infoCountText, infoTimeText, infoSizeText }, "QueueTopInfoText", nowPlayingParent);
		
		selectedCountText = (FontTextView) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_tv_selected_count"));
		StyleApplier.bindFontTextView(selectedCountText, "QueueSelectedQtyText");
		selectedSizeText = (FontTextView) nowPlayingParent.findViewById(ResHelper.getViewId("nowplaying_tv_selected_size"));
		StyleApplier.bindFontTextView(selectedSizeText, "QueueSelectedSizeText");

		emptyListContainer = (LinearLayout) nowPlayingParent.findViewById(ResHelper.getViewId("llEmptyList"));
		emptyListText = (FontTextView) nowPlayingParent.findViewById(ResHelper.getViewId("tvEmptyList"));
		emptyListBottomText = (FontTextView) nowPlayingParent.findViewById(ResHelper.getViewId("tvEmptyListBottom"));
		emptyList10Text = (FontTextView) nowPlayingParent.findViewById(ResHelper.getViewId("tvEmptyList10"));
		emptyList50Text = (FontTextView) nowPlayingParent.findViewById(ResHelper.getViewId("tvEmptyList50"));
		emptyList100Text = (FontTextView) nowPlayingParent.findViewById(ResHelper.getViewId("tvEmptyList100"));

		StyleApplier.bindFontTextViews(new FontTextView[] {emptyListText, emptyListBottomText}, "QueueEmptyListText", emptyListContainer);
		StyleApplier.bindFontTextViews(new FontTextView[] {emptyList10Text, emptyList50Text, emptyList100Text}, "QueueEmptyListNum", emptyListContainer);
		
		// One listener serves the three count labels, so it tells them apart by the clicked view.
		ShuffleClickListener shuffleClickListener = new ShuffleClickListener(this);
		emptyList10Text.setOnClickListener(shuffleClickListener);
		emptyList50Text.setOnClickListener(shuffleClickListener);
		emptyList100Text.setOnClickListener(shuffleClickListener);
		
		pressedGlow = (ImageView) nowPlayingParent.findViewById(ResHelper.getViewId("from_pressed_glow"));
		StyleApplier.bindImageView(pressedGlow, "top_bar_p");

		// Hidden until SourceHeaderTask's onPostExecute decides between the source bar and the
		// selection bar.
		botPathBackground.setVisibility(View.INVISIBLE);
		
		StyleApplier.attachViewBackground(queueList, "queue_bg");
		
		queueList.setOnItemClickListener(this);
		queueList.setOnItemLongClickListener(this);
		queueList.setDropListener(dropListener);
		queueList.setOnScrollListener(scrollListener);
		queueList.setOnPullEventListener(pullEventListener);
		queueList.setOnRefreshListener(refreshListener);
		// Drawing and animation caches are turned off on both the wrapper and the inner list.
		queueList.setDrawingCacheEnabled(false);
		queueList.setAnimationCacheEnabled(false);
		queueList.getRefreshableView().setDrawingCacheEnabled(false);
		queueList.getRefreshableView().setAnimationCacheEnabled(false);
		
		// Posted so that it runs after the list has been laid out.
		queueList.post(new PostLayoutRunnable(this));
		
		selectBar.setVisibility(View.INVISIBLE);
		addToPlaylist.setOnClickListener(addClickListener);
		send.setOnClickListener(sendClickListener);
		remove.setOnClickListener(deleteClickListener);
		clearTracks.setOnClickListener(clearClickListener);
		botPathBackground.setOnTouchListener(touchListener);

		sourceType = -1;
		// The handler is created here, so playTrackFromPlaylist's refresh message reaches this
		// fragment's callback.
		ActivityMain.turnHandler = new Handler(handlerCallback);
		postUiHandler();
		refreshPage(currentTurn);

		// selectedItems must be rebuilt before refreshSelectionState reads its size.
		collectSelectedItems();
		refreshSelectionState();
		// salt placeholder
		ActivityMain.salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		// Playback from the adapter is unlocked once the view is built.
		if (listAdapter != null) {
			listAdapter.setPlaybackLocked(false);
		}
		loadSourceHeader();

		// Both are posted to the same view's queue, so PostCreateRunnable runs before
		// RunPendingTasks.
		nowPlayingParent.post(new PostCreateRunnable(this));
		nowPlayingParent.post(new RunPendingTasks(this));		
		return nowPlayingParent;
	}
    
    /**
     * Resets the ready flag and replaces pendingRunnables before super.onCreate. Runnables queued
     * in the old list before this point are dropped. The activity reference is taken after
     * super.onCreate.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		queueReady = false;
		executor = Executors.newFixedThreadPool(1);
		pendingRunnables = new ArrayList<Runnable>();
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}
	
	/**
	 * Posts PlayerReadyWaiter to the main looper at most once per instance, and never while
	 * detached is true.
	 */
	private void postUiHandler() {
		if(uiHandler != null || detached){
			return;
		}
		uiHandler = new Handler(Looper.getMainLooper());
		uiHandler.post(new PlayerReadyWaiter(this));
	}

	/**
	 * With no selected tracks, it notifies the queue update and returns false. Otherwise it
	 * refreshes silently, passes forceReorder as playOnComplete and returns true.
	 */
	public boolean playQueue(boolean forceReorder){
		int numSelectedTracks = countSelectedTracks(ActivityMain.currentTurnId) ;

		if (numSelectedTracks == 0) {
			onQueueUpdated(getActivity());
			return false;
		}

		refreshQueueUi(getActivity(), forceReorder, true);
		return true;
	}

    /**
     * A non-empty selection refreshes the queue UI with a visible refresh. An empty one only
     * reloads the list.
     */
    private void refreshSelectionState() {
    	if (selectedItems.size() > 0) {
    		refreshQueueUi(activity, false, false);
    	} else {
    		notifyQueueChanged();
    	}
    }
    
    /**
     * Rebuilds the selection from flag bit 1 of the current turn. A null playlist map, or no list
     * for that turn, leaves it empty.
     */
    private void collectSelectedItems() {
		selectedItems = new ArrayList<Item>();
		if (ActivityMain.playlists == null || ActivityMain.playlists.get(ActivityMain.currentTurnId) == null) {
			return;
		}
		for (Item track : ActivityMain.playlists.get(ActivityMain.currentTurnId)) {
			if ((track.getFlags() & 1) > 0) {
				selectedItems.add(track);
			}
		}
    }
    
    /**
     * Removes the tracks of currentTurn through PlaylistManager while the turn progress bar is
     * shown. It then reloads the header, sets the current turn's sort to 9 with order 16 and
     * refreshes that turn.
     */
    final void removeTurnTracks() {
    	FragmentTurn.progressBar.setVisibility(View.VISIBLE);
    	new PlaylistManager(activity).removeTracksAt(currentTurn, false);
    	loadSourceHeader();
    	FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(ActivityMain.currentTurnId)).setSortBy(9);
    	FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(ActivityMain.currentTurnId)).setSortOrder(16);
    	FragmentTurn.refreshTurn(ActivityMain.currentTurnId);
    	FragmentTurn.progressBar.setVisibility(View.INVISIBLE);
    }
    
    /**
     * The message shows the current selection count. Only the positive button has an action,
     * DeleteConfirmListener.
     */
    final void showDeleteDialog() {
    	final CustomDialog.Builder alert = new CustomDialog.Builder(getActivity());
    	alert.setIcon("menu_ic_delete");
		alert.setTitle(ResHelper.getStringId("dialog_delete_track_title"));
		alert.setMessage(String.format(getResources().getString(ResHelper.getStringId("dialog_delete_track_message")), selectedItems.size()))
			.setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new DeleteConfirmListener(this))
			.setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new NoopDialogListener(this));
		alert.create();
		alert.show();
    }
    
    final void shareSelectedTracks() {
		final ArrayList<Uri> files = new ArrayList<Uri>();
		for (Item f : selectedItems) {
			files.add(Uri.parse("file://" + f.getPath()));
		}
	    Intent shareIntent = new Intent();
	    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
	    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
	    shareIntent.setType("*/*");
	    try {
	    	startActivity(Intent.createChooser(shareIntent, getString(ResHelper.getStringId("share_sound"))));
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
    }
    
    /**
     * The fromQueue argument tells the dialog that its tracks come from the queue.
     */
    final void showAddToPlaylistDialog() {
    	final AddToPlaylistDialog dialog = new AddToPlaylistDialog();
    	final android.support.v4.app.FragmentManager fm = getFragmentManager();
    	final Bundle b = new Bundle();
    	b.putBoolean("fromQueue", true);
    	dialog.setArguments(b);
        dialog.show(fm, "fragment_dialog_add_to_playlist_context");
    }

    /**
     * Sets each track's number to its 0-based list index, so after a reorder the tracks read 0, 1,
     * 2 and so on.
     */
    final void reindexTracks() {
		final int numTracks = ActivityMain.playlists.get(currentTurn).size();
		for (int i = 0; i < numTracks; i++) {
			ActivityMain.playlists.get(currentTurn).get(i).setTrackNumber(i);
		}
    }
	
    /**
     * Builds the queue track menu off the UI thread and shows it afterwards. onItemLongClick
     * disables the list, and onDataLoaded always enables it again.
     */
    private class ItemLongClickTask extends AsyncTask<Integer, Void, Void> {
    	
    	private android.support.v4.app.FragmentManager fragmentManager;
    	private QueueTrackMenuDialog contextDialog;
    	private View itemView;
    	
    	public ItemLongClickTask(View itemView){
    		this.itemView = itemView;
    	}

		/**
		 * Runs in doInBackground. It reads the long-pressed track and stores its path, id, title,
		 * artist and position as the dialog arguments.
		 */
		protected Void loadItemData(Integer... position) {

			int positionInt = position[0];
			try {
				((Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ActivityMain.playerService.getVisTabIndex());
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
			fragmentManager = getActivity().getSupportFragmentManager();
			contextDialog = createContextDialog();
			final Bundle contextDialogArgs = new Bundle();
			Item track = null;
			try {
				track = ActivityMain.playlists.get(currentTurn).get(positionInt);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				return null;
			}
			contextDialogArgs.putString("trackData", track.getPath());
			contextDialogArgs.putLong("trackId", track.getId());
			contextDialogArgs.putString("trackTitle", track.getTitle());
			contextDialogArgs.putString("trackArtist", track.getArtist());
			contextDialogArgs.putInt("trackPosition", positionInt);
			contextDialog.setArguments(contextDialogArgs);
			return null;
		}
		
		/**
		 * The dialog is shown only while FragmentTurn.instance exists. The list is re-enabled in
		 * either case.
		 */
		protected void onDataLoaded(Void result) {
			super.onPostExecute(result);
			if (FragmentTurn.instance != null) {
				contextDialog.show(fragmentManager, "fragment_dialog_queue_context");
			}
			queueList.setEnabled(true);
		}
		
		@Override
		protected Void doInBackground(Integer... params) {
			return loadItemData(params);
		}
		
		@Override
        protected void onPostExecute(Void result) {
			onDataLoaded(result);
        }
    }
    
    /**
     * The bottom spacer matches the height of whichever bar is visible, checked selection bar
     * first. When neither bar is visible, the spacer is 0.
     */
    public static void updateSpacerHeight() {
		if (selectBar.getVisibility() == View.VISIBLE) {
    		setBottomSpacer(selectBarForSize.getHeight());
    	} else if (botPathBackground.getVisibility() == View.VISIBLE) {
    		setBottomSpacer(botPathBackgroundForSize.getHeight());
    	} else {
    		setBottomSpacer(0);
    	}
    }
    
    /**
     * Builds the track count, total duration and total size labels for currentTurn. Sizes come
     * from File.length, which gives 0 for missing files.
     */
    public static void updateInfoTexts()  {
    	try {
    		long duration = 0;
    		long size = 0;
    		File selectedFile;

			// Cleared first, so an exception in the try leaves them null rather than stale.
			totalTimeText = null;
			tracksCountText = null;
			totalSizeText = null;
			
			// Without playlists, the count label is empty and the duration and size sum to 0.
			if (ActivityMain.playlists == null) {
				tracksCountText = "";
			} else {
				tracksCountText = activity.getResources().getQuantityString(ResHelper.getPluralsId("queue_infotrack_quantity"),
						ActivityMain.playlists.get(currentTurn).size(), ActivityMain.playlists.get(currentTurn).size());
			}
			if (ActivityMain.playlists != null) {
				for (Item track : ActivityMain.playlists.get(currentTurn)) {
					duration += track.getDuration();
					selectedFile = new File(track.getPath());
					size += selectedFile.length();
				}
			}
			
			totalTimeText = AppUtils.formatDurationWithSeparators(duration,
					activity.getResources().getString(ResHelper.getStringId("common_hours_small_short")) + " ",
					activity.getResources().getString(ResHelper.getStringId("common_minutes_small_short")) + " ",
					activity.getResources().getString(ResHelper.getStringId("common_seconds_small_short")));
			totalSizeText = AppUtils.formatMegabytes(size);
		} catch (Exception e) {
			// info texts stay unset
		}
    }
    
    /**
     * Recomputes the selected byte total, counting only files that exist, and writes the count and
     * megabyte labels.
     */
    public static void updateSelectedInfo() {
    	File selectedFile;
    	selectedSizeBytes = 0;
    	for(Item track : selectedItems) {
    		selectedFile = new File(track.getPath());
	    	if(selectedFile.exists()) {
	    		selectedSizeBytes += selectedFile.length();
	    	}
    	}
    	selectedSizeLabel = AppUtils.formatMegabytes(selectedSizeBytes);
    	selectedCountText.setText(activity.getString(ResHelper.getStringId("now_playing_selected")) + selectedItems.size());
    	selectedSizeText.setText(selectedSizeLabel + " " + activity.getString(ResHelper.getStringId("common_megabytes_small_short")));
    }
    
    /**
     * Fades the inner list out and hides it. After the fade-out duration, AnimationEndRunnable
     * gets both animations and the callback. The return value is the sum of both durations, so
     * fades of 300 ms each return 600.
     */
    public static long animateQueueOut(Runnable callAfter){
		final Animation out = AnimationUtils.loadAnimation(activity, ResHelper.getAnimId("fade_out"));
    	final Animation in = AnimationUtils.loadAnimation(activity, ResHelper.getAnimId("fade_in"));
    	queueList.getRefreshableView().setAnimation(out);
    	queueList.getRefreshableView().startAnimation(out);
    	queueAnimating = true;
    	queueList.getRefreshableView().setVisibility(View.INVISIBLE);
    	new Handler().postDelayed(new AnimationEndRunnable(out, in, callAfter), out.computeDurationHint());
    	return out.computeDurationHint() + in.computeDurationHint();
    }

	/**
	 * Does nothing before onCreate has stored an activity. Otherwise DelayedLoadRunnable runs on
	 * the UI thread.
	 */
	public static void notifyQueueChanged() {
		if (activity == null) {
			return; /* no UI interactions if activity is missing */
		}
		activity.runOnUiThread(new DelayedLoadRunnable());
	}

	public static void setDragStart(int startPosition, int startTop) {
		dragStartPosition = startPosition;
		dragStartOffset = startTop;
	}

	public static void refreshQueueUiSilently(Context context) {
		refreshQueueUi(context, false, true);
	}

	/**
	 * Takes 1 from the first visible index to skip the header row. With a first visible row of 5
	 * and a last of 12, the current index counts as visible from 4 through 10. A null list or
	 * service, or a remote failure, gives false.
	 */
	public static boolean isCurrentTrackVisible() {
		PullToSortListViewQueue queueList = NowPlayingFragment.queueList;
		if (queueList == null){
			return false;
		}
		if(ActivityMain.playerService == null) {
			return false;
		}
		try {
			final int currentPosition = ActivityMain.playerService.getCurrentIndex();
			final int nowFirstVisible = queueList.getFirstVisiblePosition() - 1;
			final int nowLastVisible = queueList.getRefreshableView().getLastVisiblePosition();
			if (nowFirstVisible <= currentPosition && currentPosition < nowLastVisible - 1) {
				return true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			ActivityMain.handleServiceError();
		}
		return false;
	}

	/**
	 * AsyncTask instances can execute only once, so each call builds a new RefreshTask.
	 */
	public static void loadSourceHeader() {
		new RefreshTask().execute();
    }

	/**
	 * Needs the static activity, because QueueUpdatedRunnable is posted through it.
	 */
	public static void onQueueUpdated(Context context) {
		activity.runOnUiThread(new QueueUpdatedRunnable(context));
	}

	public static void setDragEnd(int position, int top) {
		dragEndPosition = position;
		dragEndOffset = top;
	}

	/**
	 * Marks the turn's tracks as loaded or, before tracks are put into it, as still loading; the
	 * tasks that load them clear the flag when done.
	 */
	public static void setPlaylistLoaded(int turnId, boolean loaded) {
		// A turn id that FragmentTurn does not know (index -1) is ignored.
		int index = FragmentTurn.indexOfTurn(turnId);
		if (index >= 0) {
			FragmentTurn.plInfos.get(index).setLoading(!loaded);
		}
	}

	/**
	 * Mode -1 is the plain page refresh, unlike the modes 1 and 2 from refreshWithMode.
	 */
	public static void refreshPage(int turnId) {
		refreshOnUi(turnId, -1);
	}

	public static void refreshOnUi(int turnId, int mode) {
		activity.runOnUiThread(new ProgressVisibilityUpdater(mode, turnId));
	}

	/**
	 * Counts tracks with flag bit 1 in the given turn. It is 0 when playlists or that turn's list
	 * is null.
	 */
	public static int countSelectedTracks(int turnId) {
		int numSelectedTracks = 0;
		if(ActivityMain.playlists != null && ActivityMain.playlists.get(turnId) != null){				
			ArrayList<Item> list = ActivityMain.playlists.get(turnId);
			for(int i = 0; i < list.size(); i++){
				if((list.get(i).getFlags() & 1) > 0) {
					numSelectedTracks++;
				}
			}
		}

		return numSelectedTracks;
	}

	public static void setBottomSpacer(int height){
		queueList.setViewBottomSpacer(height);
	}
	
	/**
	 * Sets the three mode fields to the page number and maps pages 1 to 6 onto library categories
	 * before opening the audio library page. Page 5 opens a folder and returns early, so it
	 * neither adds the fragment nor sets pageChanged. Other numbers skip the switch and open the
	 * library with the category unchanged.
	 */
	static void selectPage(int turnsPageNum, int turnFromId) {
		ActivityMain.audiolibMode = ActivityMain.libraryMode = ActivityMain.contextMode = turnsPageNum;
    	
		switch (turnsPageNum) {
			case 1:
				ActivityMain.libraryCategory = 0;
				break;
			case 2:
				ActivityMain.currentArtistId = ActivityMain.selectedArtistId = turnFromId;
				ActivityMain.libraryCategory = 1;
				break;
			case 3:
				ActivityMain.currentAlbumId = ActivityMain.selectedAlbumId = turnFromId;
				ActivityMain.libraryCategory = 2;
				break;
			case 4:
				ActivityMain.currentGenreId = ActivityMain.selectedGenreId = turnFromId;
				ActivityMain.libraryCategory = 3;
				break;
			case 5:
				
				final Object[] sourceInfo = MusicDatabase.getInstance(activity).getTurnSource(currentTurn);
				sourceType = (Integer) sourceInfo[0];
				String sourceData = (String) sourceInfo[1];
				
				// a library folder below the source path keeps the browser at the root
				boolean startInRoot = false;
				// If any library folder starts with the source path, the browser keeps no parent
				// path. For example, source "/music" with folder "/music/rock" does so. Otherwise
				// the parent is cut at the last slash, so "/a/b/c" gives "/a/b".
				for (String path : MusicDatabase.getInstance(activity).getFolderList()) {
					if (path.startsWith(sourceData)) {
						startInRoot = true;
						break;
					}
				}
				
				ActivityMain.currentFolderPath = sourceData;
				if (startInRoot) {
					ActivityMain.folderParentPath = null;
				} else {
					ActivityMain.folderParentPath = sourceData.substring(0, sourceData.lastIndexOf("/"));
				}
				ActivityMain.libraryCategory = 0;
				ActivityMain.libraryPageChanged = true;
				new CursorLoadTask().execute();
				return;
			case 6:
				ActivityMain.selectedPlaylistPosition = turnFromId;
				ActivityMain.libraryCategory = 5;
				break;
		}
		ActivityMain.libraryPageChanged = true;
		AudioLibPageFragment.addAudioLibFragment(activity);
		pageChanged = true;
	}
	
	/**
	 * Flips flag bit 1 of the tapped row and keeps selectedItems in step. Selecting calls
	 * playQueue and deselecting calls playNowPlaying, and both paths rewrite the count and size
	 * labels. The size label reuses the cached selectedSizeBytes. An empty turn returns before
	 * anything changes.
	 */
	private void toggleSelection(int positionToSelect) {
		if (ActivityMain.playlists.get(currentTurn).size() <= 0){
			return;
		}
		String selected = getResources().getString(ResHelper.getStringId("now_playing_selected"));
		Item selectedItem = (Item) listAdapter.getItem(positionToSelect);
		if ((selectedItem.getFlags() & 1) == 0) {
			/* -- selected --- */
			ActivityMain.playlists.get(currentTurn).get(positionToSelect).setFlags(
					(ActivityMain.playlists.get(currentTurn).get(positionToSelect).getFlags() | 1));
			
			listAdapter.notifyDataSetChanged();
			if (!selectedItems.contains(selectedItem)) {
				selectedItems.add(selectedItem);
			}
			// forceReorder is true only for the row at count minus 3. With count 12, that is
			// position 9.
			playQueue(positionToSelect == (queueList.getRefreshableView().getCount() - 3));
			selectedCountText.setText(selected + selectedItems.size());
			new AppUtils();
			selectedSizeLabel = AppUtils.formatMegabytes(selectedSizeBytes);
			selectedSizeText.setText(selectedSizeLabel + " Mb");

		} else {
			/* - deselected - */
			ActivityMain.playlists.get(currentTurn).get(positionToSelect).setFlags(
					(ActivityMain.playlists.get(currentTurn).get(positionToSelect).getFlags() & ~1));
			selectedItems.remove(selectedItem);
			listAdapter.notifyDataSetChanged();
			playNowPlaying();
			
			selectedCountText.setText(selected + selectedItems.size());
			new AppUtils();
			selectedSizeLabel = AppUtils.formatMegabytes(selectedSizeBytes);
			selectedSizeText.setText(selectedSizeLabel + " Mb");
			
		}
		// Set on every toggle, including deselection.
		ActivityMain.queueModified = true;
	}

	// extra scroll needed to bring the last row fully into view, -1 if it already fits
	private static int getBottomOverscroll(int maxOverscroll) {
		// Worked cases with a list bottom of 1000 and a maximum of 100: a last child bottom of
		// 1040 returns 40, 1200 returns 0 (beyond the allowance), and 990 returns -1. All of these
		// apply only when the last visible position equals the count minus headers and footers.
		if (queueList == null) {
			return 0;
		}
		DragSortListView listView = queueList.getRefreshableView();
		if (listView != null && listView.getChildCount() != 0) {
			if (listView.getLastVisiblePosition() == listView.getCount()
					- listView.getHeaderViewsCount() - listView.getFooterViewsCount()) {
				int lastChildBottom = listView.getChildAt(listView.getChildCount() - 1).getBottom();
				int listBottom = listView.getBottom();
				if (lastChildBottom > listBottom && lastChildBottom < maxOverscroll + listBottom) {
					return lastChildBottom - listBottom;
				}
				if (lastChildBottom <= listBottom) {
					return -1;
				}
			}
			return 0;
		}
		return 0;
	}
    
    /**
     * Moves one element to a new index. The to index refers to the array after removal:
     * [10,20,30,40] from 0 to 2 becomes [20,30,10,40]. ArrayUtils builds new arrays, so the input
     * array is left as it was.
     */
    public int[] moveIntElement(int array[], int from, int to) {
        int element = array[from];
        int newArray[] = ArrayUtils.remove(array, from);
        newArray = ArrayUtils.add(newArray, to, element);
        return newArray;
    }
    
    /**
     * Same move as moveIntElement for long arrays.
     */
    public long[] moveLongElement(long array[], int from, int to) {
        long element = array[from];
        long newArray[] = ArrayUtils.remove(array, from);
        newArray = ArrayUtils.add(newArray, to, element);
        return newArray;
    }

    /**
     * Same move as moveIntElement for String arrays.
     */
    public String[] moveStringElement(String array[], int from, int to) {
        String element = array[from];
        String newArray[] = (String[])ArrayUtils.remove(array, from);
        newArray = (String[])ArrayUtils.add(newArray, to, element);
        return newArray;
    }

    /**
     * Factory for the long-press menu, kept as a protected method so a subclass can supply another
     * dialog.
     */
    protected QueueTrackMenuDialog createContextDialog() {
    	return new QueueTrackMenuDialog();
    }

	/**
	 * Refreshes without forced reordering. It returns false when nothing is selected.
	 */
	public boolean playNowPlaying() {
		return NowPlayingFragment.this.playQueue(false);
	}

	/**
	 * Stores the first visible row under "saveQueueListPosition" whenever the list exists.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (queueList != null) {
			outState.putInt("saveQueueListPosition", queueList.getFirstVisiblePosition());
		}
	}

	/**
	 * Clears readiness so later runWhenReady calls queue up. Clearing turnHandler makes
	 * playTrackFromPlaylist skip its refresh message.
	 */
	@Override
	public void onDestroyView() {
		queueReady = false;
		super.onDestroyView();
		ActivityMain.turnHandler = null;
	}

	/**
	 * Maps the row past the header. A tap whose artist text sits right of the positive offset
	 * toggles selection. Any other tap records the swipe offset, plays the scale animation and
	 * posts RefreshViewsRunnable after the animation's duration.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (playThread != null && playThread.isAlive()) {
			return;
		}
		// first row is the list header
		if (position > 0) {
			position--;
		}
		if (artistLeftOffset > 0 && artistLeftLimit > 0) {
			TextView artistText = (TextView) view.findViewById(ResHelper.getViewId("item_tv_artist"));
			if (artistText.getLeft() > artistLeftOffset) {
				toggleSelection(position);
				return;
			}
			queueList.setSwipeOffset(0, artistText.getLeft());
		}
		AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), ResHelper.getAnimatorId("scale_in_out"));
		set.setTarget(view);
		set.start();
		new Handler().postDelayed(new RefreshViewsRunnable(this, position, view, parent), set.getDuration());
	}

	/**
	 * The list stays disabled until ItemLongClickTask finishes, or until a swallowed press enables
	 * it again. The method always returns true, so no click follows the long press.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		queueList.setEnabled(false);
		if (position > 0) {
			position--;
		}
		// With negative offsets, a long press past the mirrored offset is swallowed, and the
		// list is enabled again.
		if (artistLeftOffset < 0 && artistLeftLimit < 0
				&& ((TextView) view.findViewById(ResHelper.getViewId("item_tv_artist"))).getLeft() > -artistLeftOffset) {
			queueList.setEnabled(true);
			return true;
		}
		new ItemLongClickTask(view).execute(position);
		return true;
	}

	/**
	 * Pull-to-sort is disabled on resume, and PullRefreshRunnable is posted to run after the
	 * current message. Rows are redrawn in case flags changed while paused.
	 */
	@Override
	public void onResume() {
		super.onResume();
		queueList.setMode(PullToSortTypes.ListMode.DISABLED);
		new Handler().post(new PullRefreshRunnable(this));
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Resolves the turn's source into header texts and an icon on a worker thread, then applies
	 * them and picks the visible bottom bar. It writes the static sourceType and sourceId, which
	 * selectPage and this fragment also use.
	 */
	public static class SourceHeaderTask extends AsyncTask<Void, Integer, Void> {
		
		private Context appContext;
		private String headerString, genreName;
		private String folderCoverArt = null;
		private boolean showLineTwo = true;
		private boolean showBottomLine = true;
		
		private String imageIcon;
		
		public SourceHeaderTask(Context appContext) {
			this.appContext = appContext;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			MusicDatabase mediaDatabase = MusicDatabase.getInstance(appContext);
			Object[] source = mediaDatabase.getTurnSource(currentTurn);
			sourceType = (Integer) source[0];
			String dataValue = (String) source[1];
			
			// Every source except folders (type 5) stores a number. A parse failure falls back to
			// type 0, which hides the bottom line.
			if (sourceType != 5) {
				try {
					sourceId = dataValue == null ? 0 : Integer.parseInt(dataValue);
				} catch (Exception e) {
					e.printStackTrace();
					sourceType = 0;
				}
			}
			headerString = null;
			genreName = null;
			
			switch(sourceType) {
				case 1:
					genreName = appContext.getResources().getString(ResHelper.getStringId("np_bottom_all_tracks"));
					headerString = "";
					showLineTwo = false;
					imageIcon = "lib_icon_all";
					break;
					
				case 2:
					headerString = appContext.getResources().getString(ResHelper.getStringId("np_bottom_artist"));
					genreName = mediaDatabase.getArtistName(sourceId);
					imageIcon = "lib_icon_artist";
					break;
					
				case 3:
					// The album cursor is closed whether or not reading it succeeded.
					Cursor albumCursor = mediaDatabase.getAlbumCursor(sourceId);
					
					try {
						if (albumCursor != null) {
							if (albumCursor.moveToFirst()) {
								headerString = albumCursor.getString(albumCursor.getColumnIndex("artist"));
								genreName = albumCursor.getString(albumCursor.getColumnIndex("album"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (albumCursor != null) {
						albumCursor.close();
					}
					
					// Takes getLyrics() of the first track in the current turn as the cover path.
					// When it is non-null, the icon name is cleared so onPostExecute loads that
					// file with Glide.
					if (ActivityMain.playlists.get(ActivityMain.currentTurnId).size() > 0) {
						folderCoverArt = ActivityMain.playlists.get(ActivityMain.currentTurnId).get(0).getLyrics();
					}
					
					if (folderCoverArt != null) {
						imageIcon = null;
					} else {
						imageIcon = "lib_album_cover";
					}
					break;
					
				case 4:
					headerString = appContext.getResources().getString(ResHelper.getStringId("np_bottom_genre"));
					genreName = mediaDatabase.getGenreName(sourceId);
					imageIcon = "lib_icon_genre";
					break;
					
				case 5:
					// Example: "/storage/music/rock" gives the name "rock" and the header
					// "music/". The first segment and the last one are cut away. An empty turn
					// hides the bottom line instead.
					if (ActivityMain.playlists.get(currentTurn).size() > 0) {
						File folder;
						if (dataValue != null) {
							folder = new File(dataValue);
							// A stored path that is missing or is not a directory falls back to
							// the first track's parent folder.
							if (!folder.exists() || !folder.isDirectory()) {
								folder = new File(new File(ActivityMain.playlists.get(currentTurn).get(0).getPath()).getParent());
							}
						} else {
							folder = new File(new File(ActivityMain.playlists.get(currentTurn).get(0).getPath()).getParent());
						}
						
						String fullPath = folder.getPath();
						String folderName = fullPath.substring(fullPath.lastIndexOf("/") + 1);
						String fullGenreName = fullPath.substring(1, fullPath.lastIndexOf("/") + 1);
						fullGenreName = fullGenreName.substring(fullGenreName.indexOf("/") + 1);
						
						genreName = folderName;
						headerString = fullGenreName;
						imageIcon = "lib_icon_folder";
					} else {
						showBottomLine = false;
					}
					break;
					
				case 6:
					// Playlist ids 0 to 3 pick a built-in name. Any other id leaves genreName
					// null, so the second line keeps its previous text.
					switch (sourceId) {
						case 0:
							genreName = appContext.getResources().getString(ResHelper.getStringId("playlist_new_tracks"));
							break;
							
						case 1:
							genreName = appContext.getResources().getString(ResHelper.getStringId("playlist_most_played"));
							break;
							
						case 2:
							genreName = appContext.getResources().getString(ResHelper.getStringId("playlist_recently_played"));
							break;
							
						case 3:
							genreName = appContext.getResources().getString(ResHelper.getStringId("playlist_never_played"));
							break;
					}
					headerString = appContext.getResources().getString(ResHelper.getStringId("np_bottom_playlist"));
					imageIcon = "lib_icon_playlist";
					break;
					
				case 0:
					showBottomLine = false;
					break;
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void params) {
			super.onPostExecute(params);
			
			// Folder sources use their own style for the first line.
			if (sourceType == 5) {
				sourceHeadStyler.bind("QueueSourceFolderHeadText");
			} else {
				sourceHeadStyler.bind("QueueSourceHeadText");
			}
			
			// A null header keeps the text already shown.
			if (headerString != null) {
				sourceLineOneText.setText(headerString);
			}
			
			// showLineTwo is false only for type 1, and it hides the first line view.
			if (showLineTwo) {
				sourceLineOneText.setVisibility(View.VISIBLE);
			} else {
				sourceLineOneText.setVisibility(View.GONE);
			}
			
			if (genreName != null) {
				sourceLineTwoText.setText(genreName);
			}
			
			// An icon name wins over a cover path. Without either, the generic all-tracks icon is
			// used. Glide failures are ignored.
			if (sourceIcon != null) {
				if (imageIcon != null && imageIcon.length() > 0) {
					sourceIconStyler.bind(imageIcon);
				} else if (folderCoverArt != null) {
					final String coverImage = Uri.fromFile(new File(folderCoverArt)).toString();
					try {
						Glide.with(activity).load(coverImage)
						.asBitmap().into(new AlbumArtTarget(SourceHeaderTask.this));
					}catch(Exception e){
					}
				} else {
					sourceIconStyler.bind("lib_icon_all");
				}
			}
			
			// The source bar appears only when a bottom line exists, the selection bar is hidden
			// and nothing is selected. Otherwise the source bar is removed, and the selection bar
			// shows if there is a selection.
			if (showBottomLine && selectBar.getVisibility() != View.VISIBLE &&
					countSelectedTracks(ActivityMain.currentTurnId) == 0) {
				botPathBackground.setVisibility(View.VISIBLE);
				selectBar.setVisibility(View.GONE);
				botPathBackground.setOnClickListener(new PlayAllClickListener(SourceHeaderTask.this));
			} else {
				botPathBackground.setVisibility(View.GONE);
				if (countSelectedTracks(ActivityMain.currentTurnId) != 0) {
					selectBar.setVisibility(View.VISIBLE);
				}
			}
			// Runs after the visibilities are set, so the spacer matches the bar now showing.
			updateSpacerHeight();
			
			botPathBackground.setEnabled(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The source bar ignores clicks until onPostExecute enables it again.
			botPathBackground.setEnabled(false);
		}
	}
}

/*
 * Runs a floating music-player window whose layout and target binding come from a subclass. It
 * restores the saved size and position, styles the inflated views, binds the player service and
 * keeps the labels, play button, album art and progress bar in step with data broadcasts. Body
 * touches are hit-tested by hand against each control: a press runs a press action, a release runs
 * a click action, and a move past 10 pixels cancels the tap. A press in the right tenth of the
 * progress row starts a resize instead. The helper runnables and listeners in this package share
 * state with the window through package-private fields and the static playerService and ready.
 */
package com.as.quarovex.standout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.Vibrator;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.quarovex.app.Constants;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.TagEditor;
import com.quarovex.lockscreen.CoverLoader;
import com.quarovex.lockscreen.LSPlayer;
import com.quarovex.player.ServicePlayer;
import com.quarovex.player.UpdateService;
import com.quarovex.preference.MediaPreferenceCache;
import com.as.quarovex.standout.window.WindowController;
import com.as.quarovex.visualizator.LockScreenVisualizer;

public abstract class PlayerOverlayWindow extends StandOutWindow {
	public final String simpleName = getClass().getSimpleName();
	/**
	 * Static, so every window instance and the seek bar listener share one service interface;
	 * PlayerServiceConnection sets it on connect and nulls it on disconnect.
	 */
	public static UpdateService playerService;
	/**
	 * Read by ActionReceiver: while false, broadcasts are parked in pendingUpdate instead of being
	 * applied. It is set in createAndAttachView and never cleared in this class.
	 */
	public static boolean ready;
	boolean serviceBound = false;
	private ServiceConnection serviceConnection;
	Context context;

	private View closeMask;
	private boolean ignoreTouch = false;
	private FontTextView titleText;
	private FontTextView artistText;
	FontTextView trackNumberText;
	FontTextView headerText;
	ImageView albumArtImage;
	private CircularImageView circularAlbumArt;
	LockScreenVisualizer visualizer;
	CoverLoader coverLoader;
	ProgressBar trackProgress;
	boolean initialized = false;
	/**
	 * Stays -1 until createAndAttachView; the resize code calls getWindow with this id.
	 */
	int windowId = -1;
	/**
	 * Both take the latest broadcast values in updateFromBundle; createPlayer seeds currentTime
	 * from the player, and SeekBarTouchListener writes it while seeking.
	 */
	int currentTime, duration;

	ImageView playPauseButton;
	ImageView nextButton;
	ImageView previousButton;
	ImageView closeButton;

	StyleApplier.ImageViewStyler playPauseEffect;
	StyleApplier.ImageViewStyler nextEffect;
	StyleApplier.ImageViewStyler previousEffect;
	StyleApplier.ImageViewStyler closeEffect;

	/**
	 * Reads the saved size, position and paddings. With nothing saved, the window is a 200 dp
	 * square with y at half the screen height minus the height and 25 dp. The window is then
	 * pulled back so its padded right and bottom edges stay on screen.
	 */
	@Override
	public StandOutLayoutParams getParams(int id, WindowController window) {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int savedWidth = MediaPreferenceCache.getInstance(getApplicationContext()).getInt("stand_out_width", (int)AppUtils.dpToPx(200, getApplicationContext()));
		int savedHeight = MediaPreferenceCache.getInstance(getApplicationContext()).getInt("stand_out_height", (int)AppUtils.dpToPx(200, getApplicationContext()));
		int savedX = MediaPreferenceCache.getInstance(getApplicationContext()).getInt("stand_out_x", Integer.MIN_VALUE);
		int savedY = MediaPreferenceCache.getInstance(getApplicationContext()).getInt("stand_out_y", size.y / 2 - savedHeight - (int)AppUtils.dpToPx(25, getApplicationContext()));
		int savedT = MediaPreferenceCache.getInstance(getApplicationContext()).getInt("stand_out_t_p", 0);
		int savedB = MediaPreferenceCache.getInstance(getApplicationContext()).getInt("stand_out_b_p", 0);
		int savedL = MediaPreferenceCache.getInstance(getApplicationContext()).getInt("stand_out_l_p", 0);
		int savedR = MediaPreferenceCache.getInstance(getApplicationContext()).getInt("stand_out_r_p", 0);
		int statusBar = getStatusBarHeight();
		// Example: screen width 1080, width 400, right padding 20 and saved x 800 give 800 + 400 -
		// 20 = 1180 > 1080, so x becomes 1080 - 400 + 20 = 700. The Integer.MIN_VALUE default
		// stays far negative and is not clamped.
		if(savedX + savedWidth - savedR > size.x)
			savedX = size.x - savedWidth + savedR;
		// Same for y with the status bar added: screen height 1920, height 400, bottom padding 0,
		// bar 60 and saved y 1600 give 2060 > 1920, so y becomes 1460.
		if(savedY + savedHeight - savedB + statusBar > size.y)
			savedY = size.y - savedHeight + savedB - statusBar;
		StandOutLayoutParams params = new StandOutWindow.StandOutLayoutParams(id, savedWidth, savedHeight, savedX, savedY);
		// The padding fields are restored so that saving in
		// onMoveOrResizeEnd(StandOutLayoutParams) and loading here round-trip the same values.
		params.topPadding = savedT;
		params.bottomPadding = savedB;
		params.leftPadding = savedL;
		params.rightPadding = savedR;
		return params;
	}

	@Override
	public int getFlags(int id) {
		// ORs in the base class flags so the behaviours it enables stay on.
		return WindowFlags.BODY_MOVE | WindowFlags.EDGE_LIMITS | WindowFlags.NOT_FOCUSABLE
				| WindowFlags.DRAG_OFF_CLOSES | WindowFlags.PINCH_RESIZE | WindowFlags.KEEP_ASPECT_RATIO | super.getFlags(id);
	}

	@Override
	public boolean keepsHiddenWindows() {
		return false;
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_close_clear_cancel;
	}

	@Override
	public String getAppName() {
		return null;
	}

	abstract int getLayoutId();

	/**
	 * Builds the window content: it styles every view, wires the controls and seek bar, registers
	 * for broadcasts, marks the window ready, binds the player service and shows the help window
	 * on first use.
	 */
	@Override
	public void createAndAttachView(final int id, FrameLayout frame) {
		windowId = id;
		context = this;
		// Clearing the cached path makes the next updateFromBundle load album art even if the path
		// is unchanged, since a match needs a non-null previous path.
		lastAlbumImage = null;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View windowLayout = inflater.inflate(getLayoutId(), frame, true);

		View shadow = windowLayout.findViewById(ResHelper.getViewId("standout_background"));
		StyleApplier.bindView(shadow, "float_shadow");

		StyleApplier.attachViewBackground(windowLayout.findViewById(ResHelper.getViewId("standout_album_art_size")), "standout_square_bg");
		StyleApplier.bindImageView((ImageView) windowLayout.findViewById(ResHelper.getViewId("ivCoverShadow")), "float_cover_shadow");
		ImageView resizeView = (ImageView) windowLayout.findViewById(ResHelper.getViewId("ivResize"));
		StyleApplier.bindImageView(resizeView, "float_resize");

		artistText = (FontTextView) windowLayout.findViewById(ResHelper.getViewId("standout_artist_tv"));
		StyleApplier.bindFontTextView(artistText, "StandoutArtistText");

		titleText = (FontTextView) windowLayout.findViewById(ResHelper.getViewId("standout_track_tv"));
		StyleApplier.bindFontTextView(titleText, "StandoutTrackText");

		trackNumberText = (FontTextView) windowLayout.findViewById(ResHelper.getViewId("standout_track_number_tv"));
		StyleApplier.bindFontTextView(trackNumberText, "StandoutNumText");
		StyleApplier.bindView(trackNumberText, "widget_number_bg");


		previousButton = (ImageView) windowLayout.findViewById(ResHelper.getViewId("standout_previous_btn"));
		previousEffect = new StyleApplier.ImageViewStyler(previousButton, "float_btn_previous");

		playPauseButton = (ImageView) windowLayout.findViewById(ResHelper.getViewId("standout_play_pause_btn"));
		playPauseEffect = new StyleApplier.ImageViewStyler(playPauseButton, "float_btn_play");

		nextButton = (ImageView) windowLayout.findViewById(ResHelper.getViewId("standout_next_btn"));
		nextEffect = new StyleApplier.ImageViewStyler(nextButton, "float_btn_next");

		closeButton = (ImageView) windowLayout.findViewById(ResHelper.getViewId("standout_close_btn"));
		closeEffect = new StyleApplier.ImageViewStyler(closeButton, "float_btn_close");

		View albumArt = windowLayout.findViewById(ResHelper.getViewId("standout_album_art_iv"));
		// Compares exact classes, so a layout using any other ImageView subclass leaves
		// albumArtImage null, and updateFromBundle then skips album art.
		if (albumArt.getClass() == ImageView.class)
			albumArtImage = (ImageView) albumArt;
		else if (albumArt.getClass() == CircularImageView.class)
			albumArtImage = circularAlbumArt = (CircularImageView) albumArt;

		trackProgress = (ProgressBar) windowLayout.findViewById(ResHelper.getViewId("standout_track_sb"));
		StyleApplier.bindProgressBar(trackProgress, "standout_track_progress");
		trackProgress.setOnTouchListener(new SeekBarTouchListener(this));
		visualizer = (LockScreenVisualizer) windowLayout.findViewById(ResHelper.getViewId("standout_visualizer"));
		closeMask = windowLayout.findViewById(ResHelper.getViewId("standout_close_mask"));

		View sizeView = windowLayout.findViewById(ResHelper.getViewId("standout_album_art_size"));
		// Posted so the sizing runs after this method returns, with the inflated views attached.
		windowLayout.post(new AlbumArtSizeRunnable(this, sizeView, id));

		IntentFilter filter = new IntentFilter(Constants.getDataToUiAction());
		filter.addAction("com.as.quarovex.action.close_lockscreen");
		// Registered for both actions, but ActionReceiver acts only on the data action. onDestroy
		// unregisters it only when serviceConnection is set, which bindPlayerService below does.
		registerReceiver(actionReceiver, filter);
		// Set before the service is bound, so broadcasts arriving from now on update the views
		// directly instead of waiting in pendingUpdate.
		ready = true;

		bindPlayerService();

		// scheduleProgressUpdate posts to handler without a null check, so the handler must exist
		// before a playing-state update reaches updateFromBundle.
		handler = new Handler();

		if (visualizer != null)
			visualizer.post(new VisualizerStartRunnable(this));
		if (coverLoader != null)
			coverLoader.actualImgPth = null;
		super.onBackOnScreen();
		ready = true;
		MediaPreferenceCache.getInstance(context).getBoolean("standout_help", false);
		// The flag is set and committed before the help window is shown, so the help window
		// appears only on the first creation.
		if(!MediaPreferenceCache.getInstance(context).getBoolean("standout_help", false)){
			MediaPreferenceCache.getInstance(context).putBoolean("standout_help", true);
			MediaPreferenceCache.getInstance(context).commit();
			
			StandOutWindow.show(context, HelpWindow.class, 
					0, StandOutWindow.playerNotification);
		}
	}

	/**
	 * Each call makes a fresh PlayerServiceConnection; BIND_AUTO_CREATE starts the service if
	 * needed, and createPlayer runs once the connection reports in.
	 */
	private synchronized void bindPlayerService() {
		Intent i = new Intent(PlayerOverlayWindow.this, ServicePlayer.class);
		serviceConnection = new PlayerServiceConnection(this);
		bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	Runnable pendingUpdate;
	Handler handler;

	/**
	 * Called by PlayerServiceConnection after playerService is set. A RemoteException from any
	 * step only prints a trace, so lsPlayer may be set while currentTime keeps its old value.
	 */
	final void createPlayer() {
		try {
			lsPlayer = new LSPlayer(playerService);
			playerService.enterForeground();
			playerService.refreshUI();
			currentTime = lsPlayer.trackPos();
			if (visualizer != null)
				visualizer.setPlayerService(playerService);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One shared instance, so removeCallbacks in cancelProgressUpdate finds every post of it.
	 */
	Runnable progressRunnable = new ProgressUpdateRunnable(this);

	/**
	 * Cancels first so at most one post is pending. Normal playback ticks after 1000 ms; while
	 * fast-forwarding or rewinding, or with no lsPlayer yet, the tick runs at once.
	 */
	void scheduleProgressUpdate() {
		cancelProgressUpdate();

		if (lsPlayer != null && !lsPlayer.ffwding && !lsPlayer.rewinding)
			handler.postDelayed(progressRunnable, 1000);
		else
			handler.post(progressRunnable);
	}

	/**
	 * Does nothing while handler is still null, before createAndAttachView.
	 */
	void cancelProgressUpdate() {
		if (handler != null && progressRunnable != null)
			handler.removeCallbacks(progressRunnable);
	}

	/**
	 * Paths from the last broadcast; updateFromBundle skips reloading album art when both match.
	 */
	private String lastAlbumImage = null;
	private String lastDataPath = null;

	LSPlayer lsPlayer;
	BroadcastReceiver actionReceiver = new ActionReceiver(this);

	/**
	 * Applies one data broadcast in order: artist, title, track number, play state with the
	 * progress timer, album art, then duration and position. A null bundle changes nothing, and
	 * each view the layout lacks is skipped.
	 */
	void updateFromBundle(Bundle bundle) {
		String TAG = simpleName;
		if (bundle == null)
			return;
		if (artistText != null)
			artistText.setText(bundle.getString("com.as.quarovex.artist"));
		if (titleText != null)
			titleText.setText(bundle.getString("com.as.quarovex.title"));
		if (trackNumberText != null) {
			// Position is zero-based: position 4 with playlist size 12 shows "5/12", and a size of
			// 0 shows "--/--".
			int num = bundle.getInt("com.as.quarovex.position", 0) + 1;
			int total = bundle.getInt("com.as.quarovex.playlist_size", 0);
			if (total != 0)
				trackNumberText.setText(num + "/" + total);
			else
				trackNumberText.setText("--/--");
		}
		if (playPauseButton != null) {
			try {
				// The playing state drives both the button image and the progress timer; a null
				// service counts as not playing.
				if (playerService != null && playerService.isPlayingState()) {
					scheduleProgressUpdate();
					playPauseEffect.bind("float_btn_pause");
				} else {
					cancelProgressUpdate();
					playPauseEffect.bind("float_btn_play");
				}
			} catch (RemoteException e) {
				cancelProgressUpdate();
				playPauseEffect.bind("float_btn_pause");
				e.printStackTrace();
			}
		}

		if (albumArtImage != null) {
			String imgFilePath = bundle.getString("com.as.quarovex.album_image");
			String dataPath = bundle.getString("com.as.quarovex.data", "");

			// A null new path never matches, so it always triggers a load; otherwise both the
			// image path and the data path must equal the last ones.
			boolean sameImage = imgFilePath != null && lastAlbumImage != null && imgFilePath.equals(lastAlbumImage) && dataPath.equals(lastDataPath);

			if (!sameImage) {
				Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);

				// Requests a square image as large as the shorter screen side, e.g. 1080 on a 1080
				// x 1920 display.
				int defSize = size.x < size.y ? size.x : size.y;
				TagEditor.getInstance().processImageAsync(
						context, defSize, defSize, dataPath, imgFilePath,
						new AlbumArtLoadCallback(this), true
				);
			}

			// Recorded whether or not a load started, so the next identical broadcast skips
			// loading.
			lastAlbumImage = imgFilePath;
			lastDataPath = dataPath;
		}

		// Both fields take the broadcast values, 0 when absent, but the bar changes only for a
		// positive duration and otherwise keeps its last max and progress.
		duration = bundle.getInt("com.as.quarovex.duration", 0);
		currentTime = bundle.getInt("com.as.quarovex.current_time", 0);
		if (duration > 0 && trackProgress != null) {
			trackProgress.setMax(duration);
			trackProgress.setProgress(currentTime);
		}
	}

	@Override
	public void onMove(int id, WindowController window, View view, MotionEvent event) {
	}

	/**
	 * The single commit at the end stores all eight values together.
	 */
	@Override
	public void onMoveOrResizeEnd(StandOutLayoutParams params){
		MediaPreferenceCache.getInstance(getApplicationContext()).putInt("stand_out_width", params.width);
		MediaPreferenceCache.getInstance(getApplicationContext()).putInt("stand_out_height", params.height);
		MediaPreferenceCache.getInstance(getApplicationContext()).putInt("stand_out_x", params.x);
		MediaPreferenceCache.getInstance(getApplicationContext()).putInt("stand_out_y", params.y);
		
		MediaPreferenceCache.getInstance(getApplicationContext()).putInt("stand_out_t_p", params.topPadding); // top padding 
		MediaPreferenceCache.getInstance(getApplicationContext()).putInt("stand_out_b_p", params.bottomPadding); // bottom
		MediaPreferenceCache.getInstance(getApplicationContext()).putInt("stand_out_l_p", params.leftPadding); // left
		MediaPreferenceCache.getInstance(getApplicationContext()).putInt("stand_out_r_p", params.rightPadding); // right
		MediaPreferenceCache.getInstance(getApplicationContext()).commit();
	}
	
	/**
	 * Hit-tests a body-relative point by adding the left and top of the view's parent and
	 * grandparent to its own, so the view must sit exactly two levels below the event's coordinate
	 * frame. Example: offsets 10 and 20 with view left 30 and width 50 accept x strictly between
	 * 60 and 110.
	 */
	private void runIfTouched(TouchPoint point, View view, Runnable runnable) {
		if (view != null) {
			int first = ((View) view.getParent()).getLeft() + ((View) view.getParent().getParent()).getLeft(),
					second = ((View) view.getParent()).getTop() + ((View) view.getParent().getParent()).getTop(),
					left = view.getLeft() + first,
					top = view.getTop() + second,
					width = view.getWidth(),
					height = view.getHeight();
			if (point.x > left && point.x < left + width && point.y > top && point.y < top + height){
				if(runnable != null)
					runnable.run();
			}
		}
	}

	public abstract void onBindTarget(WindowController window);

	/**
	 * Turns the floating player off in preferences and asks the service to refresh its UI; a
	 * failed refresh only prints a trace.
	 */
	@Override
	public void onClosedByUser() {
		MediaPreferenceCache.getInstance(getApplicationContext()).putBoolean("stand_out_enabled", false);
		MediaPreferenceCache.getInstance(getApplicationContext()).commit();
		if(playerService != null){
			try {
				playerService.refreshUI();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The receiver and the player binding that the window's creation took are given back when the
	 * service ends; a service that never made a window holds neither.
	 */
	@Override
	public void onDestroy() {
		if (serviceConnection != null) {
			unregisterReceiver(actionReceiver);
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	class TouchPoint {
		public float x, y;

		public TouchPoint(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Where the current touch went down; it is cleared once the touch moves off as a tap or is
	 * released, so later moves and the release skip the button actions.
	 */
	TouchPoint lastTouch;
	/**
	 * Non-null only during a resize started on ACTION_DOWN, and it also blocks the tap actions on
	 * release.
	 */
	TouchPoint dragStart = null;
	/**
	 * Window size when the resize began; each move sizes from these values, not from the previous
	 * move.
	 */
	int savedWidth;
	int savedHeight;
	/**
	 * Time of the last handled tap, shared with the tap runnables; taps within 500 ms of it are
	 * ignored.
	 */
	long lastTapTime = 0;
	@Override
	public boolean onBodyTouch(MotionEvent event) {
		// A second finger cancels any tap or resize: button images are restored, fast seeking
		// stops, and the event is left unconsumed.
		if(event.getPointerCount() != 1){
			lastTouch = null;
			dragStart = null;
			if(playPauseButton != null && lsPlayer != null){
				if(lsPlayer.isPlaying())
					playPauseEffect.bind("float_pause");
				else
					playPauseEffect.bind("float_play");
			}
			if(previousButton != null && lsPlayer != null){
				previousEffect.bind("float_rw");
				if(lsPlayer.rewinding)
					lsPlayer.stopFast();
			}
			if(nextButton != null && lsPlayer != null){
				nextEffect.bind("float_ff");
				if(lsPlayer.ffwding)
					lsPlayer.stopFast();
			}
			return false;
		}
		// Masking to the low byte drops the pointer index from the action code.
		switch (event.getAction() & 0xff){
			case MotionEvent.ACTION_DOWN:
				// A new press ends any fast-forward or rewind still running.
				if(lsPlayer != null && (lsPlayer.ffwding || lsPlayer.rewinding))
					lsPlayer.stopFast();

				lastTouch = new TouchPoint(event.getX(), event.getY());

				// Press actions run for whichever control is under the finger; the click actions
				// wait for ACTION_UP.
				runIfTouched(lastTouch, closeButton, new ClosePressRunnable(this));
				runIfTouched(lastTouch, previousButton, new PreviousPressRunnable(this));
				runIfTouched(lastTouch, nextButton, new NextPressRunnable(this));
				runIfTouched(lastTouch, playPauseButton, new PlayPausePressRunnable(this));	
				// a touch at the right end of the progress row starts a resize
				if(trackProgress != null && lastTouch.y > trackProgress.getTop() + ((View)trackNumberText.getParent()).getTop() && lastTouch.x > trackProgress.getRight() - 
						(trackProgress.getWidth() * 0.1f)){
					// Example: a progress bar with right 350 and width 300 gives a resize zone of
					// x above 320, the same tenth that SeekBarTouchListener leaves alone.
					dragStart = lastTouch;


					// The vibrate call is wrapped so any failure, including a null playerService,
					// only prints a trace.
					if(getApplicationContext() != null){
						try{
							((Vibrator) getSystemService(Context.VIBRATOR_SERVICE))
							.vibrate(playerService.getVisTabIndex());
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					savedHeight = getWindow(windowId).getLayoutParams().height;
					savedWidth = getWindow(windowId).getLayoutParams().width;
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Click actions run only for a tap; a touch that moved off has lastTouch null, and
				// a resize has dragStart set.
				if(lastTouch != null && dragStart == null){
					// Handle controls. 
					runIfTouched(lastTouch, closeButton, new CloseClickRunnable(this));
					runIfTouched(lastTouch, previousButton, new PreviousClickRunnable(this));
					runIfTouched(lastTouch, nextButton, new FastForwardRunnable(this));
					runIfTouched(lastTouch, playPauseButton, new PlayPauseRunnable(this));
					// A tap above the play button row and left of the close button opens the main
					// screen.
					if(playPauseButton != null &&
							lastTouch.y  < playPauseButton.getTop() + ((View)playPauseButton.getParent()).getTop() + ((View)playPauseButton.getParent().getParent()).getTop() && lastTouch.x < closeButton.getLeft()){
						// The click runnables above also stamp lastTapTime, so a tap they handled
						// blocks this action and the visualizer toggle in the same release.
						if(System.currentTimeMillis() - lastTapTime > 500){
							lastTapTime = System.currentTimeMillis();
							
							Intent mainAppIntent = new Intent(this, ActivityMain.class);
							// Starting an activity from a service context requires
							// FLAG_ACTIVITY_NEW_TASK.
							mainAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(mainAppIntent);
							playPauseButton.playSoundEffect(SoundEffectConstants.CLICK);
						}
					}
					// The band between the play button's bottom and the progress row toggles the
					// visualizer, but only while the track number is visible;
					// updateControlsVisibility hides it in small windows.
					if(trackNumberText != null && playPauseButton != null && trackProgress != null && trackNumberText.getVisibility() == View.VISIBLE && lastTouch.y < trackProgress.getTop() + ((View)trackNumberText.getParent()).getTop() && lastTouch.y > playPauseButton.getBottom() + ((View)playPauseButton.getParent()).getTop() + ((View)playPauseButton.getParent().getParent()).getTop()){
						if(visualizer != null){
							if(System.currentTimeMillis() - lastTapTime > 500){
								lastTapTime = System.currentTimeMillis();
								
								visualizer.toggle();
								visualizer.playSoundEffect(SoundEffectConstants.CLICK);
							}
						}
					}

					lastTouch = null;
				}

				// Cleared on every release or cancel so the next press starts fresh.
				dragStart = null;
				break;
			case MotionEvent.ACTION_MOVE:
				if(lastTouch != null && dragStart == null){ // Was on button and not dragging
					runIfTouched(lastTouch, closeButton, new CloseRunnable(this));
					// Within 10 pixels of the press on both axes, the touch still counts as a tap.
					if ((Math.abs(lastTouch.x - event.getX()) < 10) && (Math.abs(lastTouch.y - event.getY()) < 10)){
						// drag near start point doesn't count.
					}else {
						// Past that, the button's state runnable runs and lastTouch is cleared, so
						// the release does nothing.
						runIfTouched(lastTouch, previousButton, new RewindRunnable(this));
						runIfTouched(lastTouch, nextButton, new FastForwardStopRunnable(this));
						runIfTouched(lastTouch, playPauseButton, new PlayPauseStateRunnable(this));
						lastTouch = null;
					}
				}else if(dragStart != null){
					float dX = event.getX() - dragStart.x;
					float dY = event.getY() - dragStart.y;
					// Both sides change by the mean of the two offsets: dX 40 and dY 20 add 30 to
					// width and height, and dragging up-left shrinks the window.
					float minD = (dX+dY)/2f;

					getWindow(windowId).edit()
					   .setSize((int) ((savedWidth + minD)), (int) ((savedHeight + minD)))
					   .commit();
					return true;
				}
			default:
				break;
		}
		return false;
	}

	@Override
	public void onDraggedOffScreen() {
		// The close mask shows while the window is dragged off screen and hides again in
		// onBackOnScreen.
		if (closeMask != null)
			closeMask.setVisibility(View.VISIBLE);
		
		super.onDraggedOffScreen();
	}

	@Override
	public void onBackOnScreen() {
		if (closeMask != null)
			closeMask.setVisibility(View.GONE);
		super.onBackOnScreen();
	}

	/**
	 * Returns 0 when the platform has no status_bar_height dimension.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void onWindowUpdated() {
		updateControlsVisibility();
	}

	/**
	 * Hides the text and skip buttons once the title's bottom reaches the play button's middle;
	 * e.g. play top 100 and height 60 give a limit of 130. The track number goes GONE and frees
	 * its space, while the rest stay INVISIBLE and keep theirs. Only titleText and playPauseButton
	 * are null-checked, so the other views must exist.
	 */
	final void updateControlsVisibility() {
		if (titleText != null && playPauseButton != null) {
			if (titleText.getBottom() >= playPauseButton.getTop() + (playPauseButton.getHeight() / 2)) {
				titleText.setVisibility(View.INVISIBLE);
				artistText.setVisibility(View.INVISIBLE);
				trackNumberText.setVisibility(View.GONE);
				previousButton.setVisibility(View.INVISIBLE);
				nextButton.setVisibility(View.INVISIBLE);
			} else {
				titleText.setVisibility(View.VISIBLE);
				artistText.setVisibility(View.VISIBLE);
				trackNumberText.setVisibility(View.VISIBLE);
				previousButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}
		}
	}
}

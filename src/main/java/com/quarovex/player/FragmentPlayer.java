/*
 * Builds and drives the main player screen. onCreateView looks up each view by resource name
 * through ResHelper, styles it with StyleApplier, and keeps most views in static fields so static
 * methods and handlers can update them later. Track data arrives through the shared static
 * trackInfo, which updateInfo copies into the views, while a Timer started by startTimer produces
 * progress ticks that reach the main thread as PlayerHandler messages. Button listeners call the
 * remote playerService held by ActivityMain, with click debouncing and AsyncTasks for next-track
 * and info loading, and they route RemoteException to ActivityMain.handleServiceError. The
 * visualizer, its settings and the floating widget first compare a stored expiry time with the
 * clock, and once it has passed they call ActivityMain.trialHandler instead. onCreate sets
 * instance and progressHandler, and onStop nulls the handlers so late progress messages are
 * dropped.
 */
package com.quarovex.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.quarovex.app.Constants;
import com.quarovex.app.CustomToast;
import com.quarovex.app.FontTextView;
import com.quarovex.app.PlaylistManager;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.quarovex.dialogs.OverlayPermissionDialog;
import com.as.quarovex.dragndrop.Item;
import com.as.quarovex.equalizer.ProgressSeekBar;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.trackinfo.InfoTrackFragment;
import com.quarovex.overscroll.EdgeEffectScrollView;
import com.as.quarovex.visualizator.VisualizerSettingsFragment;
import com.as.quarovex.visualizator.VisualizerViewer;
import com.quarovex.turn.NowPlayingFragment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

/**
 * onCreate stores the live fragment in instance and onCreateView overwrites the static view
 * fields, so the fragment whose view was created last owns every static reference used by the
 * static methods below.
 */
public class FragmentPlayer extends Fragment {

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; all
	 * setup happens in onCreate and onCreateView instead.
	 */
	public FragmentPlayer() {
	}

	/** The player fragment that is alive now, or null; create() asks the activity for a new one. */
	public static FragmentPlayer instance;

	/**
	 * Only asks the activity to load the player; instance is not set here but later, when the new
	 * fragment's onCreate runs.
	 */
	public static void create() {
		ActivityMain.instance.loadPlayer();
	}
	
	/**
	 * Found in onCreateView by the visualizerView id; onResume, onDestroy and the stop long-click
	 * call it directly, so they rely on the view having been created first.
	 */
	public VisualizerViewer visualizer;
	
	View rootView;
	
	/**
	 * Filled in onCreate from MusicDatabase.getInstance with the host activity as context.
	 */
	private MusicDatabase audioLib;

	/**
	 * These static views are assigned in onCreateView and keep pointing at the last created view
	 * until the next onCreateView replaces them; readers null-check them because they are null
	 * before the first view exists.
	 */
	public static FontTextView artistText;
	public static FontTextView nameText;
	public static FontTextView albumText;
	public static FontTextView timeText;

	public static FontTextView techText;
	public static FontTextView timeAltText;

	public static ImageView albumCoverView;

	public static FontTextView nextTrackText;


	public static FontTextView queueNameText;
	public static FontTextView trackCountText;
	public static ImageView playlistIcon;
	/**
	 * Styler around playlistIcon; updateInfo rebinds it to the queue, favorite or playlist
	 * drawable according to ActivityMain.currentTurnId.
	 */
	StyleApplier.ImageViewStyler queueIcon;

	/**
	 * Passing false makes setWidgetState skip the expiry check and the toggle, so it only brings
	 * the widget icon in line with the service's current state.
	 */
	private void refreshWidgetState() {
		setWidgetState(false);
	}

	/**
	 * Within this class only f() sets it, and only to true.
	 */
	public static boolean isLoaded = false;
	
	/**
	 * Created in onCreateView around messageCallback on the main looper and nulled in onStop;
	 * postUiRefresh sends it message 0 only while it is non-null.
	 */
	public static Handler messageHandler;
	/**
	 * Built in onCreate on the main looper and nulled in onStop; the senders in this class check
	 * it for null before obtaining a message.
	 */
	public static PlayerHandler progressHandler;
	/**
	 * Null means no progress timer is running; startTimer, updateInfo and the next and previous
	 * actions use that null test to decide whether to start one.
	 */
	public static Timer progressTimer;
	/**
	 * Created at most once by setPlayIcon; while it is non-null, setPlayIcon neither schedules
	 * another ServiceBindTask nor posts the fade animation, and nothing in this class clears it.
	 */
	static Handler autoStopHandler;
	
	/**
	 * Reset to 00:00 by the stop long-click and set to the formatted target position by
	 * seekForward and seekBackward.
	 */
	public static String currentTimeText = "00:00";

	static ImageView rightAlbumButton;

	public static ProgressSeekBar progressBar;

	public static ImageView playButton;
	public static ImageView playButtonBack;

	ImageView nextButton;
	ImageView prevButton;

	public static ImageView logoLandImage;
	/**
	 * An empty name makes onCreateView leave the logo_land_type image as inflated; a non-empty one
	 * is loaded through ResHelper.getDrawable.
	 */
	public static String logoLandImageName = "";

	public static ImageView timerIndicator;

	public static ImageView widgetButton;
	StyleApplier.ImageViewStyler widgetIcon;

	/**
	 * Set only by the stop long-click; nothing in this class resets it.
	 */
	public static boolean stopRequested;

	/**
	 * PlayClick drops a click that comes within 200 ms of the previous one and still stores its
	 * time, so taps at 0, 150 and 300 ms leave only the first accepted, since each later gap is
	 * 150 ms.
	 */
	private long lastClickTime = 0;
	
	public static ImageView glowLeft;
	public static ImageView glowRight;

	LinearLayout nextPanel;
	private ImageView topBarIcon;
	
	/**
	 * Static so the static methods and inner listeners can use it as a context; both onCreate and
	 * onCreateView assign it from getActivity.
	 */
	static Activity activity;

	public static ImageView favoritesButton;
	/**
	 * Remembered by setFavoriteIconName so that a view created later starts with the same favorite
	 * drawable.
	 */
	private static String favoriteImageName;
	private static StyleApplier.ImageViewStyler favoriteIcon;

	public static final String TAG = FragmentPlayer.class.getSimpleName();
	/**
	 * While this is non-null, PlayClick starts no new PlaybackTask thread, so only one play/pause
	 * action runs at a time.
	 */
	static Thread clickThread;

	/**
	 * Holds the fragment through a WeakReference so queued messages do not keep a destroyed
	 * fragment reachable; messages that arrive after it has been collected are ignored.
	 */
	public static class PlayerHandler extends Handler {
		private final WeakReference fragmentReference;

		public PlayerHandler(FragmentPlayer frag, Looper looper) {
			super(looper);
			fragmentReference = new WeakReference(frag);
		}

		@Override
		 public void handleMessage(Message msg) {
			// The fragment is needed only for its activity in case 2, but the null check drops
			// every message once it is gone.
			FragmentPlayer fragment = (FragmentPlayer) fragmentReference.get();
			if (fragment == null) {
				return;
			}
			switch (msg.what) {
			// Message 0 carries the position in arg1, the duration in arg2 and a formatted time in
			// obj; for example obtainMessage(0, 12000, 180000, null) moves the thumb to 12000 of
			// 180000 and leaves the time text unchanged, while an arg1 of -1 updates only the
			// text.
			case 0:{
				int pos = msg.arg1;
				int duration = msg.arg2;
				if (pos > -1) {
					 progressBar.setProgressAndThumb(pos);
					 progressBar.setMaximum(duration);
				}
				String time = (String) msg.obj;
				if (time != null) {
					timeText.setText(time);
				}
			}
				break;
			// Message 1 switches the button to the pause drawable through updatePlayIcon.
			case 1:
				FragmentPlayer.updatePlayIcon();
				break;
			// Message 2 switches to the play drawable; setPlayIcon returns at once when the
			// fragment has no activity, because the context is then null.
			case 2:
				FragmentPlayer.setPlayIcon(fragment.getActivity());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Can be called any number of times: it cancels a running timer and always leaves the field
	 * null, because a cancelled java.util.Timer cannot schedule new tasks and startTimer must
	 * build a fresh one.
	 */
	public static void stopTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		progressTimer = null;
	}

	/**
	 * Does nothing while a timer exists; otherwise ProgressTimerTask runs first after 1000 ms and
	 * then every 500 ms on the Timer's own background thread, so any view work from it has to go
	 * through a handler.
	 */
	public static void startTimer() {
		if (progressTimer != null) {
			return;
		}
		progressTimer = new Timer();
		progressTimer.schedule(new ProgressTimerTask(), 1000,
				500);
	}
	
	/**
	 * Installed as ActivityMain.uiHandler in onCreateView; seekForward and seekBackward send that
	 * handler messages whose obj is the array {18}.
	 */
	Handler.Callback uiCallback = new PlayerUiMessageHandler(this);
	public static boolean wasStopped = false;
	/**
	 * onCreate sets it back to true; setPlayIcon schedules the delayed ServiceBindTask only while
	 * it is true.
	 */
	public static boolean canAutoStart = true;
	
	public interface TimerTickListener {
		void onTick();
	}
	
	/**
	 * If it is non-null when onCreateView finishes, a CallbackRunnable is posted to the root view.
	 */
	TimerTickListener listener = null;
	
	public static class TrackInfo {
		public String nextTrackLabel;
		public String artistLabel;
		public String titleLabel;
		public String albumLabel;
		public String timeLabel;
		public String timeAltLabel;

		public String techLabel;

		public String queueName;
		public int progress;
		public int maxProgress;
		public String trackCountLabel;
		public String albumPrefix;
		public boolean isUpdated = false;
	}

	/**
	 * One static holder shared by all instances; updateInfo reads it and writes each field into
	 * the matching view.
	 */
	public static TrackInfo trackInfo = new TrackInfo();
	
	/**
	 * Copies trackInfo into the views, null-checking each one because the static fields are unset
	 * before the first onCreateView. Time and progress are written only while no progress timer
	 * runs, since the timer's ticks own those views. It starts the timer when the service reports
	 * playback and finally calls ActivityMain.initialize if that has not happened yet.
	 */
	final void updateInfo() {
		refreshWidgetState();

		if (nextTrackText != null) {
			nextTrackText.setText(trackInfo.nextTrackLabel);
		}
		
		// With a timer running, its ticks would overwrite this text every 500 ms, so the stored
		// label is shown only when the timer is stopped.
		if (progressTimer == null)
		{
			if (timeText != null)
			{
				timeText.setText(trackInfo.timeLabel);
			}
		}


		if (trackCountText != null)
		{
			trackCountText.setText(trackInfo.trackCountLabel);
		}
		
		// The sleep-timer indicator is visible only when getTimerTime is above 0; zero or a
		// negative value hides it and frees its layout space.
		if (timerIndicator != null)
		{
			if (ActivityMain.playerService != null)
			{
				try {
					if (ActivityMain.playerService.getTimerTime() > 0L) {
						timerIndicator.setVisibility(View.VISIBLE);
					} else {
						timerIndicator.setVisibility(View.GONE);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					ActivityMain.handleServiceError();
				}
			}
		}

		if (timeAltText != null)
		{
			timeAltText.setText(trackInfo.timeAltLabel);
		}
		// The maximum is always refreshed, but the position is applied only while playing, so a
		// paused bar keeps the thumb where it was.
		if (progressTimer == null)
		{
			if (progressBar != null)
			{
				progressBar.setMaximum(trackInfo.maxProgress);
			}
			if (ActivityMain.playerService != null)
			{
				try {
					if (ActivityMain.playerService.isPlayingState())
					{
						if (progressBar != null) {
							progressBar.setProgress(trackInfo.progress);
						}
					}
				} catch (RemoteException e) {
					ActivityMain.handleServiceError();
				}
			}
			if (ActivityMain.playerService != null) {
				try {
					if (ActivityMain.playerService.isPlayingState()) {
						startTimer();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					ActivityMain.handleServiceError();
				}
			}
		}

		if (artistText != null)
		{
			artistText.setText(trackInfo.artistLabel);
			artistText.post(new EmptyRunnable(this));
		}

		if (nameText != null)
		{
			nameText.setText(trackInfo.titleLabel);
		}

		if (albumText != null) {
			String albumText2 = "";
			// The prefix is shown in parentheses unless it is null, empty, "0" or "null"; prefix
			// "3" with album "Blue" gives "(3) Blue", prefix "0" gives "Blue", and a null album
			// with prefix "3" gives "(3) ".
			if (trackInfo.albumPrefix != null && trackInfo.albumPrefix.length() > 0 && !trackInfo.albumPrefix.equals("0") && !trackInfo.albumPrefix.equals("null")) {
				albumText2 += "(" + trackInfo.albumPrefix + ")" + " ";
			}
			if (trackInfo.albumLabel != null) {
				albumText2 += trackInfo.albumLabel;
			}
			albumText.setText(albumText2);
		}
		if (techText != null)
		{
			techText.setText(trackInfo.techLabel);
		}
		if (queueNameText != null)
		{
			queueNameText.setText(trackInfo.queueName);
		}
		if (playlistIcon != null)
		{
			// An empty or null queue name hides the icon with INVISIBLE, which keeps its space in
			// the layout, unlike GONE.
			if (trackInfo.queueName != null && trackInfo.queueName.length() > 0) {
				// Playing turn 0 shows the queue icon and 1 shows the favorite icon. Any other
				// turn shows the playlist icon.
				if (ActivityMain.currentTurnId == 0) {
					queueIcon.bind("tab_ic_queue");
				} else if (ActivityMain.currentTurnId == 1) {
					queueIcon.bind("tab_ic_favorite");
				} else {
					queueIcon.bind("tab_ic_playlist");
				}
				playlistIcon.setVisibility(View.VISIBLE);
			} else {
				playlistIcon.setVisibility(View.INVISIBLE);
			}
		}
		// startTimer returns early when a timer already exists, so calling it again here has no
		// effect after the start above.
		try {
			if (ActivityMain.playerService != null && ActivityMain.playerService.isPlayingState()) {
				startTimer();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Runs ActivityMain.initialize only while ActivityMain.initialized is false.
		if (!ActivityMain.initialized) {
			ActivityMain.initialize();
		}
	}


	/**
	 * Writes the current track's duration from getCurrentTrackDuration, not the playback position,
	 * into the time text.
	 */
	final void updateTime() {
		if (timeText != null && ActivityMain.playerService != null) {
			try {
				timeText.setText(AppUtils.formatDuration((long) ActivityMain.playerService
						.getCurrentTrackDuration()));
			} catch (RemoteException e) {
				e.printStackTrace();
				ActivityMain.handleServiceError();
			}
		}
	}
	
	public static boolean hasIncreaseVolume = false;

	/**
	 * In portrait the scroller's height becomes the container height minus the progress bar
	 * height, for example 600 - 40 = 560 px. If the data layout is shorter, its minimum height is
	 * raised to 560 and ShowCoverRunnable is posted; otherwise, and always in landscape, the
	 * scroller is simply shown. getResources throws IllegalStateException when the fragment is not
	 * attached, which is caught and logged.
	 */
	final void adjustInfoLayout() {
		try {

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				ViewGroup.LayoutParams params = infoScroller.getLayoutParams();
				params.height = infoContainer.getHeight() - progressBar.getHeight();
				infoScroller.setLayoutParams(params);
				if (dataLayout.getHeight() < params.height)
				{
					dataLayout.setMinimumHeight(params.height);
					dataLayout.invalidate();
		    		infoScroller.post(new ShowCoverRunnable(this));
				}
				else
				{
		    		infoScroller.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				infoScroller.setVisibility(View.VISIBLE);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	// Terminates the process when it runs under a foreign package name.
	final void verifyPackage() {
		// Any exception during the comparison, for example with activity still null, takes the
		// same exit path as a mismatching package name.
		try {
			if (!activity.getPackageName().equals(getAppPackage())) {
				ActivityMain.exitApp();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		} catch (Exception e) {
			ActivityMain.exitApp();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}


	/**
	 * Stays -1 until the first onCreate records the orientation; later onCreate calls keep that
	 * first value.
	 */
	public static int initialOrientation = -1;
	/**
	 * On API 17 and up, a missing RECORD_AUDIO grant starts an asynchronous request with code 3214
	 * and returns false at once, so the caller must wait for the activity's permission result; a
	 * granted permission or an older API returns true.
	 */
	public boolean hasAudioPermission() {
			if (Build.VERSION.SDK_INT >= 17
				&& ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.RECORD_AUDIO}, 3214);
				return false;
			} else {
				return true;
			}
	}
	
	/**
	 * Before API 23 the overlay permission is granted at install time, so only API 23 and up ask
	 * Settings.canDrawOverlays.
	 */
	public boolean canDrawOverlays() {
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		} else {
			return Settings.canDrawOverlays(activity);
		}
	}

	EdgeEffectScrollView infoScroller;
	ViewGroup infoContainer;
	RelativeLayout visPanel;
	FrameLayout trackInfoLayout;

	/**
	 * Set in onCreateView; TrackInfoTask disables it while the info bundle is built and enables it
	 * again afterwards.
	 */
	static LinearLayout dataLayout;
	/**
	 * Set by the stop long-click; while it is true setPlayIcon returns without touching the
	 * button, and nothing in this class resets it.
	 */
	static boolean isStopped = false;
	static boolean seekEnabled;
	static int lastState = -1;

	public static RelativeLayout visualizerLayout;
	
	/**
	 * One touch listener serves both next and previous; the click listener below serves both album
	 * arrow buttons.
	 */
	private View.OnTouchListener mNavTouchListener = new NavButtonTouchListener(this);
	
	private View.OnClickListener mNavClickListener = new PlaylistSwitchListener(this);
	
	
	/**
	 * A press counts as inside only when it starts below the bottom of the artist text. A press
	 * there fades both glows in, a release after such a press opens the track info when the title
	 * is non-empty, and release or cancel fades the glows out. Returning true consumes every
	 * event, so the panel gets no click callbacks.
	 */
	class InfoPanelTouchListener implements View.OnTouchListener
	{
		boolean mIsPressedInside = false;

		private InfoPanelTouchListener() {
		}

		@Override
		public boolean onTouch(View v, MotionEvent me) {
			switch (me.getAction()) {

			case MotionEvent.ACTION_UP:
				if (mIsPressedInside) {


					// The event Y is in the touched view's coordinates while getBottom is relative
					// to the artist view's parent; the comparison assumes both share the same
					// origin.
					if (me.getY() > artistText.getBottom()) {


						String nameText2 = FragmentPlayer.nameText.getText().toString();


						// The info screen opens only when the title view holds some text.
						if (nameText2 != null && nameText2.length() > 0) {
							loadTrackInfo();
						}
					}
				}
			// ACTION_UP has no break and falls into this branch, so the glows fade out after a
			// normal release as well as after a cancel.
			case MotionEvent.ACTION_CANCEL:
				if (glowLeft.getVisibility() == View.VISIBLE || glowRight.getVisibility() == View.VISIBLE) {
					final Animation glowHide = AnimationUtils.loadAnimation(activity, ResHelper.getAnimId("fast_fade_out"));
					final Animation glowHide2 = AnimationUtils.loadAnimation(activity, ResHelper.getAnimId("fast_fade_out"));

					// HideViewsRunnable is delayed by the fade-out's duration hint so the views
					// are hidden only after the animation has played.
					final Handler h = new Handler();
					h.postDelayed(new HideViewsRunnable(this), glowHide.computeDurationHint());
					glowLeft.startAnimation(glowHide);
					glowRight.startAnimation(glowHide2);

				}
				break;
			case MotionEvent.ACTION_DOWN:
				// Cleared on every press so a press that starts above the artist text cannot open
				// the info screen on release.
				mIsPressedInside = false;
				if (me.getY() > artistText.getBottom()) {

					final Animation glowFade = AnimationUtils.loadAnimation(activity, ResHelper.getAnimId("fast_fade_in"));
					final Animation glowFade2 = AnimationUtils.loadAnimation(activity, ResHelper.getAnimId("fast_fade_in"));
					glowLeft.setVisibility(View.VISIBLE);
					glowLeft.startAnimation(glowFade);
					glowRight.setVisibility(View.VISIBLE);
					glowRight.startAnimation(glowFade2);

					mIsPressedInside = true;
				}
				break;
			}
			return true;
		}
	}

	
	/**
	 * Stops playback: it marks the stop, swaps the button drawable, stops the service, resets the
	 * time to 00:00 through message 0, cancels the timer, clears the visualizer and resets the
	 * list item's progress. Returning true consumes the long press, so the button's click listener
	 * does not also fire.
	 */
	private class StopLongClick implements View.OnLongClickListener
	{
		@Override
		public boolean onLongClick(View v) {
			stopRequested = true;
			isStopped = true;
    		updatePlayIcon();
    		StyleApplier.bindImageView(playButton, "batton_stop_selector");
			try {
				((Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ActivityMain.playerService.getVisTabIndex());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (ActivityMain.playerService != null) {
				try {
					ActivityMain.playerService.stopPlayback();
				} catch (RemoteException e) {
					e.printStackTrace();
					ActivityMain.handleServiceError();
				}
			}
			currentTimeText = "00:00";
			if (progressHandler != null) {
				// Message 0 with position 0 and duration 0 puts the thumb at 0 with a maximum of 0
				// and shows 00:00, because arg1 0 passes the greater-than -1 test.
				progressHandler.obtainMessage(0, 0, 0,
						currentTimeText).sendToTarget();            	
	        }
			stopTimer();
			visualizer.clearData();
			try {
				if (NowPlayingFragment.listAdapter != null) {
					NowPlayingFragment.listAdapter.resetProgress();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	}


	/**
	 * Drops the click while a NextTrackTask is pending or within 500 ms of the last accepted
	 * click; lastNextClick moves only for accepted clicks, so clicks at 0, 300 and 600 ms accept
	 * the first and the third, provided the first task has finished.
	 */
	private class NextClick implements View.OnClickListener
	{		
		@Override
		public void onClick(View v) {
			if (nextTrackTask != null || System.currentTimeMillis() - lastNextClick < 500) {
				return;
			}
			lastNextClick = System.currentTimeMillis();
			if (ActivityMain.playerService == null) {
				return;
			}
			try {
				if (ActivityMain.playerService.hasPlaylist()) {
					// nextTrackTask is static, so the pending check covers every instance; the
					// task clears it in onPostExecute.
					nextTrackTask = new NextTrackTask();
					nextTrackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
	}

	/**
	 * Records the current trackSessionId in seekMode so seekForward stops once the track changes,
	 * then starts fastForwardRunnable. A null service throws inside the try and is caught, so
	 * nothing starts.
	 */
	private class FastForwardLongClick implements View.OnLongClickListener
	{
		@Override
		public boolean onLongClick(View v) {
			try {
				if (ActivityMain.playerService.hasPlaylist()) {
					isLongPressing = true;

					seekMode = ActivityMain.trackSessionId;
					seekHandler.post(fastForwardRunnable);
					isFastForwarding = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	/**
	 * Unlike fast forward it records no session id, and seekBackward does not compare one.
	 */
	private class RewindLongClick implements View.OnLongClickListener
	{
		@Override
		public boolean onLongClick(View v) {
			try {
				if (ActivityMain.playerService.hasPlaylist()) {
					isLongPressing = true;

					seekHandler.post(rewindRunnable);
					isRewinding = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	/**
	 * Uses the same 500 ms gate as next, but calls the service directly on the UI thread, keeping
	 * the button disabled only for the duration of those calls. Message 1 then switches the button
	 * to the pause drawable.
	 */
	private class PreviousClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			if (System.currentTimeMillis() - lastPrevClick < 500) {
				return;
			}
			lastPrevClick = System.currentTimeMillis();
			prevButton.setEnabled(false);
			try {
				if (ActivityMain.playerService.hasPlaylist()) {
					ActivityMain.playerService.setWidgetFlag(true);
					ActivityMain.playerService.skipToPrevious();
					if (progressTimer == null) {
						startTimer();
					}
					if (progressHandler != null) {
						progressHandler.obtainMessage(1)
								.sendToTarget();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			prevButton.setEnabled(true);

		 }
	}


	/**
	 * Returns an empty string for a null or empty path or a missing file. Otherwise the extension
	 * is the text after the last dot, the bitrate comes from the file's metadata and the size from
	 * AppUtils.formatMegabytes; the kHz field is always written as 44. For "/m/a.mp3" with a
	 * bitrate of 320000 the result starts "mp3 :: 320 kbps ::  44 kHz :: ".
	 */
	public static String buildTechString(String filePath) {
		String first = "";
		if (filePath != null && filePath.length() > 0) {
			File selFile = new File(filePath);
			if (!selFile.exists()) {
				return "";
			}

			String size = AppUtils.formatMegabytes(selFile.length());

			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			int sampleRate = -1;
			try {
				retriever.setDataSource(filePath);
				String sample = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);

				sampleRate = Integer.parseInt(sample);

				// METADATA_KEY_BITRATE is in bits per second, so integer division gives kbps:
				// 320000 becomes 320 and 127999 becomes 127.
				sampleRate /= 1000;
			} catch (Exception ignored) {
			}

			// A missing or unparsable bitrate leaves sampleRate at -1 (parseInt of null also
			// throws and is caught), which keeps "n/a kbps".
			String sample2 = "n/a kbps";
			if (sampleRate >= 0) {
				sample2 = sampleRate + " kbps";
			}

			String extension = "unk";

			try {
				// With no dot, lastIndexOf returns -1 and substring(-1) throws, leaving "unk"; a
				// path ending in a dot yields an empty extension.
				extension = filePath.substring(filePath.lastIndexOf("."))
										  .substring(1);
			} catch (StringIndexOutOfBoundsException e) {
			}

			first = extension + " :: " + sample2 + " ::  " + 44 + " kHz :: "
					+ size + " Mb ";
		}
		return first;
	}

	/**
	 * Posts AnimFadeRunnable on every call, but rebinds the pause drawable only when the button's
	 * tag does not already hold its id; the tag caches the bound drawable id, and comparing the
	 * Integer with the int unboxes it, so values are compared.
	 */
	public static void updatePlayIcon() {
		if (playButton != null) {
			Integer icon = (Integer) playButton.getTag();
			if (playButton != null) {
				playButton.post(new AnimFadeRunnable());
			}

			if (icon != null && icon == ResHelper.getDrawableId("batton_paus_selector")) {
			} else {
				StyleApplier.bindImageView(playButton, "batton_paus_selector");
				Integer iconRef = ResHelper.getDrawableId("batton_paus_selector");
				playButton.setTag(iconRef);
				playButton.setAlpha(1.0f);
			}
		}
	}
	
	/**
	 * Sets the overlay flags, shows the overlay container and replaces its content with
	 * VisualizerSettingsFragment, adding the transaction to the back stack so Back removes it,
	 * then tells ActivityMain the settings are shown.
	 */
	private void openVisualizerSettings(Activity activity2)
	{

		ActivityMain.visualizerSettingsShown = true;

		ActivityMain.overlayContainer.setVisibility(View.VISIBLE);
		
		activity.getFragmentManager().beginTransaction()
				.setCustomAnimations(ResHelper.getAnimatorId("pop_enter_prefs"),
															 ResHelper.getAnimatorId("pop_exit_prefs"),
															 ResHelper.getAnimatorId("enter_prefs"),
															 ResHelper.getAnimatorId("exit_prefs"))
				.replace(ActivityMain.overlayContainer.getId(),
							   VisualizerSettingsFragment.newInstance(),
							   "mVisualizerSettingsActivity")
				.addToBackStack(null).commit();
		
		ActivityMain.onSettingsShown();
	}
	
	/**
	 * Reads the stored expiry the same way as VisualizerClick and opens the visualizer settings
	 * only while the expiry is still ahead; returning true keeps the short click from running too.
	 */
	private class VisualizerSettingsLongClick implements View.OnLongClickListener
	{
		@Override
		public boolean onLongClick(View v) {
			try {
				((Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ActivityMain.playerService.getVisTabIndex());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The expiry time is kept Base64-encoded in milliseconds; once it has passed the feature is locked.
			String encodedString = ActivityMain.encodedExpiry;

			byte[] data = Base64.decode(encodedString, Base64.DEFAULT);
			String text2 = "0";
			try {
				text2 = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			Long long1 = null;
			try {
				long1 = Long.parseLong(text2);
			} catch (NumberFormatException e2) {
				long1 = System.currentTimeMillis();
			}

			// long2 is the time left in milliseconds: an expiry 10000 ms ahead gives 10000 and the
			// feature opens, while any negative value means it has passed.
			Long long2 = long1 - System.currentTimeMillis();
			
			if (long2 < 0) {
				ActivityMain.trialHandler
						.onTrialExpired(-1, -1);
				return true;
			}


			openVisualizerSettings(getActivity());

			return true;
		}
	}
	
	/**
	 * A short tap on the visualizer cycles its drawing style once the expiry check passes; after
	 * expiry it only calls the trial handler.
	 */
	protected class VisualizerClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The expiry time is kept Base64-encoded in milliseconds; once it has passed the feature is locked.
			String encodedString = ActivityMain.encodedExpiry;

			byte[] data = Base64.decode(encodedString, Base64.DEFAULT);
			String text2 = "0";
			try {
				text2 = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			Long long1 = null;
			try {
				long1 = Long.parseLong(text2);
			} catch (NumberFormatException e2) {
				long1 = System.currentTimeMillis();
			}

			Long long2 = long1 - System.currentTimeMillis();

			if (long2 < 0) {
				ActivityMain.trialHandler
						.onTrialExpired(-1, -1);
				return;
			}


			visualizer.cycleStyle();
		}
	}

	/**
	 * Despite its name it only refreshes the icon: pause while the service reports playback, play
	 * when it does not, when no service is bound, or when the query throws.
	 */
	public static void togglePlayback(Context context) {
		String tag = TAG;
		try {
			if (ActivityMain.playerService != null) {
				if (ActivityMain.playerService.isPlayingState()) {
					updatePlayIcon();

				} else {
					setPlayIcon(context);
				}
			} else {
				setPlayIcon(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setPlayIcon(context);
		}

	}

	/**
	 * Binds through favoriteIcon, which onCreateView creates, so this can only be called after the
	 * view exists.
	 */
	public static void setFavoriteState(boolean isFavorite) {
		if (isFavorite) {
			favoriteIcon.bind("button_favorites_on");
		} else {
			favoriteIcon.bind("button_favorites_off");
		}
	}

	/**
	 * Returns at once after a stop long-click or for a null context. The play drawable is bound
	 * only when the tag is not already its id. On that switch, if auto-start is allowed, the
	 * service is absent or idle, and no autoStopHandler exists yet, ServiceBindTask is scheduled
	 * after 3000 ms; otherwise, if no handler exists yet, ContextAnimRunnable is posted to the
	 * button.
	 */
	public static void setPlayIcon(Context context) {
		if (isStopped || context == null) {
			return;
		}
		if (playButton != null) {
			Integer icon = (Integer) playButton.getTag();
			if (icon != null && icon == ResHelper.getDrawableId("batton_play_selector")) {
			} else {
				StyleApplier.bindImageView(playButton, "batton_play_selector");
				Integer iconRef = ResHelper.getDrawableId("batton_play_selector");
				playButton.setTag(iconRef);
				try {
					// autoStopHandler is created here and never cleared in this class, so both the
					// delayed ServiceBindTask and the animation branch happen at most once per
					// process.
					if (canAutoStart && (ActivityMain.playerService == null
												 || !ActivityMain.playerService.isPlayingState())
							&& autoStopHandler == null) {
						autoStopHandler = new Handler();
						autoStopHandler.postDelayed(
								new ServiceBindTask(context),
								3000);
					} else if (autoStopHandler == null && playButton != null) {
						playButton.post(new ContextAnimRunnable(context));
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					ActivityMain.handleServiceError();
				}
			}
		}

	}


	/**
	 * Inflates the layout, resolves and styles every view by name, wires the listeners and posts
	 * startup work: KeyAppendRunnable after 200 ms, StartupRunnable after 1500 ms and
	 * EnableSeekRunnable on the next frame. The views have to be assigned before the listeners and
	 * runnables that use them.
	 */
	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		int layout_id = ResHelper.getLayoutId("fragment_player_layout");
		View rootView = paramLayoutInflater.inflate(layout_id,
				paramViewGroup, false);
		// ResHelper.context is assigned before the id lookups below use it.
		ResHelper.context = getContext();
		this.rootView = rootView;
		activity = getActivity();
		
		// In portrait the whole root stays invisible until CoverResizeRunnable runs, which is
		// posted so it runs after the first layout pass.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			rootView.setVisibility(View.INVISIBLE);
			visPanel = (RelativeLayout) rootView.findViewById(ResHelper.getViewId("rlVisPanel"));
			trackInfoLayout = (FrameLayout) rootView.findViewById(ResHelper.getViewId("flTrackInfo"));
			rootView.post(new CoverResizeRunnable(this, rootView));
		}

		nextPanel = (LinearLayout) rootView
				.findViewById(ResHelper.getViewId("NextPanel"));

		// A failure while styling the top panel is logged and the rest of the view setup carries
		// on.
		try {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				StyleApplier.bindView(nextPanel, "vis_panel_top");
			} else {
				StyleApplier.bindView(nextPanel, "top_bar_small");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		int draw_id = ResHelper.getViewId("ivTopBarIcon");
		topBarIcon = (ImageView) rootView.findViewById(draw_id);
		StyleApplier.bindImageView(topBarIcon,
				"top_bar_ic_next");
		
		int id = ResHelper.getViewId("info_scroller");
		infoScroller = (EdgeEffectScrollView) rootView.findViewById(id);
		id = ResHelper.getViewId("info_container");
		infoContainer = (ViewGroup) rootView.findViewById(id);
		StyleApplier.bindView(infoContainer, "info_panel");
		


		// The scroller starts hidden; adjustInfoLayout or ShowCoverRunnable makes it visible once
		// its height is settled.
		infoScroller.setVisibility(View.GONE);
		
		id = ResHelper.getViewId("name_textView");
		nameText = (FontTextView) rootView.findViewById(id);
		StyleApplier.bindFontTextView(nameText, "MainTrackNameText");
		id = ResHelper.getViewId("artist_textView");
		artistText = (FontTextView) rootView.findViewById(id);
		StyleApplier.bindFontTextView(artistText,
				"MainTrackArtistText");
		id = ResHelper.getViewId("albom_textView");
		albumText = (FontTextView) rootView.findViewById(id);
		StyleApplier.bindFontTextView(albumText, "MainTrackAlbumText");

		id = ResHelper.getViewId("time_textView");
		timeText = (FontTextView) rootView.findViewById(id);
		StyleApplier.bindView(timeText, "time_plate");
		id = ResHelper.getViewId("dataSound_textView");
		techText = (FontTextView) rootView.findViewById(id);
		StyleApplier.bindFontTextView(techText,
				"MainTrackTechText");
		id = ResHelper.getViewId("time_ollsound_textView");
		timeAltText = (FontTextView) rootView.findViewById(id);
		StyleApplier.bindView(timeAltText, "time_plate");
		
		// Both time views get the shared font style after their plate background has been bound.
		StyleApplier.bindFontTextViews(
				new FontTextView[] {
												timeText, timeAltText
				}, "MainTimeText", rootView);
		id = ResHelper.getViewId("next_sound");
		nextTrackText = (FontTextView) rootView.findViewById(id);
		StyleApplier.bindFontTextView(nextTrackText,
				"MainNextTrackText");

		id = ResHelper.getViewId("fragment_player_layout_tv_track_count");
		trackCountText = (FontTextView) rootView.findViewById(id);
		StyleApplier.bindFontTextView(trackCountText,
				"MainCountText");

		id = ResHelper.getViewId("fragment_player_tv_playlist_name");
		queueNameText = (FontTextView) rootView.findViewById(id);
		StyleApplier.bindFontTextView(queueNameText, "MainQueueNameText");

		id = ResHelper.getViewId("fragment_player_tv_playlist_icon");
		playlistIcon = (ImageView) rootView.findViewById(id);
		queueIcon = new StyleApplier.ImageViewStyler(playlistIcon, "tab_ic_queue");

		draw_id = ResHelper.getViewId("fragment_player_btn_play");

		playButton = (ImageView) rootView.findViewById(draw_id);
		id = ResHelper.getViewId("fragment_player_btn_play_back");
		playButtonBack = (ImageView) rootView.findViewById(id);
		StyleApplier.bindImageView(playButtonBack, "play_bg");
		// A null tag makes the first updatePlayIcon or setPlayIcon call always bind a drawable.
		playButton.setTag(null);

		int logoLandImageId = ResHelper.getViewId("logo_land_type");
		logoLandImage = (ImageView) rootView.findViewById(logoLandImageId);
		// Restores a landscape logo chosen earlier; the null check covers a layout that has no
		// logo_land_type view.
		if (logoLandImage != null && logoLandImageName.length() > 0) {
			logoLandImage.setImageDrawable(ResHelper
					.getDrawable(logoLandImageName));
		}

		id = ResHelper.getViewId("fragment_player_layout_timer_indicator");
		timerIndicator = (ImageView) rootView.findViewById(id);
		StyleApplier.bindImageView(timerIndicator, "button_timer_selector");
		timerIndicator.setOnClickListener(new ControlClickListener(this));
		
		id = ResHelper.getViewId("fragment_player_layout_widget_button");
		widgetButton = (ImageView) rootView.findViewById(id);

		widgetIcon = new StyleApplier.ImageViewStyler(widgetButton, "stand_out_selector");
		widgetButton.setOnClickListener(new ToggleClickListener(this));

		draw_id = ResHelper.getViewId("fragment_player_btn_previous");

		prevButton = (ImageView) rootView.findViewById(draw_id);

		prevButton.post(new ViewSquareRunnable(this));
		
		StyleApplier.bindImageView(prevButton,
				"batton_prev_selector");

		draw_id = ResHelper.getViewId("fragment_player_btn_next");
		nextButton = (ImageView) rootView.findViewById(draw_id);

		nextButton.post(new SecondViewSquareRunnable(this));
		StyleApplier.bindImageView(nextButton,
				"batton_next_selector");
		int leftAlbumButtonId = ResHelper.getViewId("list_prev_btn_image");
		ImageView leftAlbumButton = (ImageView) rootView.findViewById(leftAlbumButtonId);
		StyleApplier.bindImageView(leftAlbumButton,
				"left_albom_btn_selector");

		draw_id = ResHelper.getViewId("list_next_btn_image");
		rightAlbumButton = (ImageView) rootView.findViewById(draw_id);
		StyleApplier.bindImageView(rightAlbumButton,
				"right_albom_btn_selector");
		
		draw_id = ResHelper.getViewId("progres");
		progressBar = (ProgressSeekBar) rootView.findViewById(draw_id);
		progressBar
				.setOnSeekBarChangeListener(new EmptySeekBarListener(this));
		progressBar.setOnSeekBarDrawedListener(new HideProgressListener(this));
		
		int view_id = ResHelper.getViewId("ivInfoDivider");
		ImageView parent = ((ImageView) rootView.findViewById(view_id));
		StyleApplier.bindView(parent, "eq_divider");

		
		draw_id = ResHelper.getViewId("dataLoy");
		dataLayout = ((LinearLayout) rootView
						.findViewById(draw_id));

		draw_id = ResHelper.getViewId("player_info_panel_glow_left");
		glowLeft = ((ImageView) rootView.findViewById(draw_id));
		StyleApplier.bindImageView(glowLeft, "top_bar_vert_p");
		draw_id = ResHelper.getViewId("player_info_panel_glow_right");
		glowRight = ((ImageView) rootView.findViewById(draw_id));
		StyleApplier.bindImageView(glowRight, "top_bar_vert_p");
		draw_id = ResHelper.getViewId("fragment_player_btn_favorites");
		favoritesButton = ((ImageView) rootView.findViewById(draw_id));

		// Restores the drawable from the last setFavoriteIconName call, if there was one.
		if (favoriteImageName != null) {
			favoritesButton.setImageDrawable(ResHelper.getDrawable(favoriteImageName));
		}

		favoriteIcon = new StyleApplier.ImageViewStyler(favoritesButton, "button_favorites_off");

		
		draw_id = ResHelper.getViewId("visualizer_iv_album_cover");
	
		albumCoverView = ((ImageView) rootView.findViewById(draw_id));
		
		nextButton.setOnTouchListener(mNavTouchListener);
		prevButton.setOnTouchListener(mNavTouchListener);
		rightAlbumButton.setOnClickListener(mNavClickListener);
		leftAlbumButton.setOnClickListener(mNavClickListener);
		
		
		
		// Moves the play button above its sibling views, such as the play background, in its
		// parent's drawing order.
		playButton.bringToFront();

		favoritesButton.setOnClickListener(new FavoriteClick());
		playButton.setOnClickListener(new PlayClick());
		// KeyAppendRunnable runs 200 ms later and receives the handler that posted it.
		Handler h = new Handler();
		h.postDelayed(new KeyAppendRunnable(this, h), 200);
		
		playButton.setOnLongClickListener(new StopLongClick());

		// The touch listener sees events first; the click and long-click listeners still fire only
		// when it returns false.
		playButton.setOnTouchListener(touchListener);
		nextButton.setOnClickListener(new NextClick());	
		prevButton.setOnClickListener(new PreviousClick());
		nextButton.setOnLongClickListener(new FastForwardLongClick());	
		prevButton.setOnLongClickListener(new RewindLongClick());
		
		view_id = ResHelper.getViewId("btnBg");
		StyleApplier.bindView(rootView.findViewById(view_id), "player_panel");
		
		view_id = ResHelper.getViewId("fragment_player_top");
		ViewGroup parent2 = ((ViewGroup) rootView.findViewById(view_id));
		StyleApplier.bindView(parent2, "background");
		view_id = ResHelper.getViewId("visualizator_RLayout");
		visualizerLayout = ((RelativeLayout) rootView.findViewById(view_id));
		
		
		view_id = ResHelper.getViewId("ivVisBg");
		parent = (ImageView) rootView.findViewById(view_id);
		StyleApplier.bindImageView(parent, "vis_panel_logo");
		StyleApplier.bindView(parent, "vis_panel");
		try {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				view_id = ResHelper.getViewId("logo_land");
				parent = (ImageView) rootView.findViewById(view_id);
				StyleApplier.bindImageView(parent, "logo");
				view_id = ResHelper.getViewId("ivBottomLand");
				parent = (ImageView) rootView.findViewById(view_id);
				StyleApplier.bindImageView(parent, "vis_panel_bottom");
			} else {
				StyleApplier.bindView(visualizerLayout, "vis_panel");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		visualizerLayout.setOnClickListener(new VisualizerClick());
		visualizerLayout.setOnLongClickListener(new VisualizerSettingsLongClick());
		final int VISUALIZER_ID = ResHelper.getViewId("visualizerView");
		
		visualizer = ((VisualizerViewer) rootView.findViewById(VISUALIZER_ID));
		// When the service already reports playback, the visualizer is reattached at once instead
		// of waiting for a play action.
		if (ActivityMain.playerService != null) {
			try {
				if (ActivityMain.playerService.isPlayingState()) {
					visualizer.reattach();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				ActivityMain.handleServiceError();
			}
		}

		// new Handler(callback) binds to the looper of the calling thread, here the main thread.
		messageHandler = new Handler(this.messageCallback);
		
		dataLayout.setOnTouchListener(new InfoPanelTouchListener());
		
		adjustInfoLayout();
		
		// StartupRunnable runs 1500 ms after the view is created.
		rootView.postDelayed(new StartupRunnable(this), 1500);
		
		// Each new view replaces ActivityMain.uiHandler, so seek messages reach the callback of
		// the fragment whose view was created last.
		ActivityMain.uiHandler = new Handler(
				this.uiCallback);
		

		// Posted so it runs after the view has been attached and laid out.
		rootView.post(new EnableSeekRunnable(this));
		if(listener != null)
		{
			rootView.post(new CallbackRunnable(this));
		}
		
		return rootView;
	}
	
	/**
	 * Protected factory for the info fragment, so a subclass can supply its own type.
	 */
	protected InfoTrackFragment createInfoFragment() {
		return new InfoTrackFragment();
	}
	
	/**
	 * The package name that verifyPackage compares with the running package; protected so a
	 * subclass can change it.
	 */
	protected String getAppPackage() {
		return "com.as.quarovex";
	}
	
	/**
	 * Does nothing unless ActivityMain.isForeground is true. Otherwise it marks the info screen as
	 * shown and replaces main_container with a new info fragment that gets params as its
	 * arguments, on the back stack so Back returns to the player.
	 */
	public void showInfoFragment(Activity activity2, Bundle params) {
		if (!ActivityMain.isForeground) {
			return;
		}
		ActivityMain.infoFragmentShown = true;
		
		
		InfoTrackFragment fragment = createInfoFragment();
		fragment.setArguments(params);
		
		activity2.getFragmentManager().beginTransaction()
				.setCustomAnimations(ResHelper.getAnimatorId("pop_enter_prefs"),
						ResHelper.getAnimatorId("pop_exit_prefs"),
						ResHelper.getAnimatorId("pop_enter_prefs"),
						ResHelper.getAnimatorId("pop_exit_prefs"))
				.replace(ResHelper.getViewId("main_container"),
								       fragment,
								       "mInfoTrackFragment")
				.addToBackStack(null).commit();
		
	}
	
	/**
	 * Registers this fragment as instance, allows auto-start again, and creates progressHandler on
	 * the main looper, so messages sent from the timer thread are handled on the UI thread.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		canAutoStart = true;
				
		audioLib = MusicDatabase.getInstance(getActivity());
		
		this.activity = getActivity();
	
		progressHandler = new PlayerHandler(this, Looper.getMainLooper());
		
		// Only the first onCreate in the process records the orientation, because later calls find
		// a value of 0 or more.
		if (initialOrientation < 0) {
			initialOrientation = getResources().getConfiguration().orientation;
		}

		String tag = TAG;


	}
	

	/**
	 * isPressed true means a tap on the widget button, false only a state refresh. A tap first
	 * checks the stored expiry and, once it has passed, calls the trial handler, turns the
	 * floating widget off and returns. Then, with the service bound and the view present: enabled
	 * plus tap disables it with a toast; enabled plus refresh shows the on icon; disabled plus tap
	 * enables it with a toast; disabled plus refresh shows the off icon. When overlays are not
	 * allowed and no permission dialog is showing, both the enabled refresh and the disabled tap
	 * show the dialog instead.
	 */
	public void setWidgetState(boolean isPressed) {
		if (isPressed)
		{
			// The expiry time is kept Base64-encoded in milliseconds; once it has passed the widget is switched off.
			byte[] data = Base64.decode(ActivityMain.encodedExpiry, Base64.DEFAULT);
			String text2 = "0";
			try {
				text2 = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			Long long1 = null;
			try {
				long1 = Long.parseLong(text2);
			} catch (NumberFormatException e) {
				long1 = System.currentTimeMillis();
			}
			
			Long long2 = long1 - System.currentTimeMillis();
			
			if (long2 < 0) {
				ActivityMain.trialHandler
						.onTrialExpired(-1, -1);
				
				try {
					ActivityMain.playerService.setStandOutEnabled(false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return;
			}
		}
		
		// Without a bound service or an inflated widget button there is nothing to sync, so the
		// call ends here after the expiry check.
		if (ActivityMain.playerService == null) {
			return;
		}
		
		if (widgetButton == null) {
			return;
		}
		
		try {
			if (ActivityMain.playerService.isStandOutEnabled()) {
				if (isPressed) {
					ActivityMain.playerService.setStandOutEnabled(false);
					widgetIcon.bind("stand_out_selector");
					CustomToast.makeText(activity, ResHelper.getStringId("toast_float_widget_off"), 0).show();
				} else
				{

					// If the permission dialog is already showing, this falls to the else branch
					// and binds the on icon even though overlays are not allowed yet.
					if (!canDrawOverlays() && ActivityMain.fragmentManager.findFragmentByTag("tag_overlay_ask_dialog") == null) {
						new OverlayPermissionDialog().show(ActivityMain.fragmentManager,
								       "tag_overlay_ask_dialog");
						SharedPreferences prefs = activity.getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS);
						prefs.edit().putInt("overlay_ask_count", -1).apply();
						return;
					} else {
						widgetIcon.bind("float_ic_on");
					}
				}
			} else {
				// A tap on a disabled widget enables it only after the overlay check passes; a
				// refresh just shows the off icon.
				if (isPressed)
				{
					if (!canDrawOverlays() && ActivityMain.fragmentManager.findFragmentByTag("tag_overlay_ask_dialog") == null) {
						new OverlayPermissionDialog().show(ActivityMain.fragmentManager,
								       "tag_overlay_ask_dialog");
						SharedPreferences prefs = activity.getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS);
						prefs.edit().putInt("overlay_ask_count", -1).apply();
						return;
					}

					ActivityMain.playerService.setStandOutEnabled(true);
					widgetIcon.bind("float_ic_on");
					CustomToast.makeText(activity,
							       ResHelper.getStringId("toast_float_widget_on"),
							       0).show();
				} else {
					widgetIcon.bind("stand_out_selector");
				}
			} 
		} catch (RemoteException e) {
			e.printStackTrace();
			ActivityMain.handleServiceError();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onPreExecute disables the info panel and shows the overlay container on the UI thread,
	 * doInBackground fills a bundle for the playing item, and onPostExecute opens the info
	 * fragment and enables the panel again. If the lookup throws, the keys put before the
	 * exception stay in the bundle and the fragment still opens with them.
	 */
	private class TrackInfoTask extends AsyncTask<Void, Void, Void> {
		private Bundle trackInfoBundle;
		@Override
		protected void onPreExecute() {
			dataLayout.setEnabled(false);
			ActivityMain.overlayContainer.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			MusicDatabase audioLib = MusicDatabase
					.getInstance(getActivity());
			trackInfoBundle = new Bundle();
			try {

				// The current item is the one the service reports playing,
				// lists[currentTurnId][currentPosition]. An index out of range is caught below.
				Item selectedTrack = (Item) ((ArrayList) ActivityMain.playlists
						.get(ActivityMain.currentTurnId)).get(ActivityMain.currentPosition);

				// The bundle becomes the info fragment's arguments in showInfoFragment, so these
				// key names must match what that fragment reads; each value comes from the getter
				// on the same line.
				trackInfoBundle.putString("albumCover", selectedTrack.getLyrics());
				trackInfoBundle.putString("artist", selectedTrack.getArtist());
				trackInfoBundle.putString("title", selectedTrack.getTitle());
				trackInfoBundle.putString("album", selectedTrack.getAlbum());
				trackInfoBundle.putInt("number", selectedTrack.getRating());
				trackInfoBundle.putInt("year", selectedTrack.getYear());
				trackInfoBundle.putLong("duration", selectedTrack.getDuration());
				trackInfoBundle.putString("genre", audioLib.getSongGenreName(selectedTrack.getId()));
				trackInfoBundle.putString("file", selectedTrack.getPath());
				trackInfoBundle.putLong("dateFile", selectedTrack.getAddedTime());
				trackInfoBundle.putLong("dateAdd", selectedTrack.getDateAdded());
				trackInfoBundle.putLong("listingCount", selectedTrack.getSize());
				trackInfoBundle.putLong("trackId", selectedTrack.getId());
				
				
				// buildTechString reads the file and its metadata, which is why it runs here on
				// the background thread.
				String techString = FragmentPlayer.buildTechString(selectedTrack.getPath());
				trackInfoBundle.putString("other", techString);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Uses the static activity, not getActivity, as the host for the fragment transaction.
			showInfoFragment(activity, trackInfoBundle);
			dataLayout.setEnabled(true);
		}
	}

	/**
	 * AsyncTask.execute runs tasks on the shared serial executor, one after another.
	 */
	private void loadTrackInfo() {
		new TrackInfoTask().execute();
	}

	/**
	 * Non-null from NextClick until onPostExecute finishes; NextClick ignores clicks while it is
	 * set.
	 */
	private static NextTrackTask nextTrackTask;

	/**
	 * Disables Next while it runs; the background step only starts the progress timer if none
	 * exists, and the UI-thread step tells the service to flag the widget and skip to the next
	 * track, then re-enables the button and clears nextTrackTask.
	 */
	private class NextTrackTask extends AsyncTask<Void, Void, Void>
	 {
		protected void onPreExecute() {
			 nextButton.setEnabled(false);
			 super.onPreExecute();
		 }

         /**
          * Creating the Timer here is enough, because its ticks run on the Timer's own thread.
          */
         protected Void doInBackground(Void... params) {


             if (progressTimer == null) {
                 startTimer();
             }
			 return null;
		 }

		@Override
		protected void onPostExecute(Void result) {
			// The skip happens on the UI thread after the timer has been started; a
			// RemoteException is reported and the button is still re-enabled.
			super.onPostExecute(result);
			try {
				if (ActivityMain.playerService != null) {
					ActivityMain.playerService.setWidgetFlag(true);
					ActivityMain.playerService.skipToNext();

				}
			} catch (RemoteException e) {
				e.printStackTrace();
				ActivityMain.handleServiceError();
			}

			nextButton.setEnabled(true);
			nextTrackTask = null;

		 }
	 }


	private long lastNextClick = 0;
	private long lastPrevClick = 0;
	
	boolean isRewinding = false;
	boolean isFastForwarding = false;
	/**
	 * AppUtils.getTimeoutMillis turns this into the step used by each seek tick; stopSeeking
	 * resets it to 0.
	 */
	int seekStep;
	/**
	 * Set to true by both long-press listeners; stopSeeking does not clear it.
	 */
	boolean isLongPressing;
	
	/**
	 * Created during construction, so it posts to the thread that built the fragment; the two seek
	 * runnables run on it.
	 */
	Handler seekHandler = new Handler();
	Runnable fastForwardRunnable = new SeekTicker(this);
	Runnable rewindRunnable = new PlaybackTicker(this);
	/**
	 * Holds the trackSessionId captured by the fast-forward long press.
	 */
	private int seekMode;
	
	/**
	 * One fast-forward step: with a position of 30000 ms and a step of 5000 ms the target is
	 * 35000. It goes to the service, moves the bar through message 0, notifies uiHandler and
	 * becomes the current time text. A session change stops seeking instead.
	 */
	public final void seekForward() {
		int step = AppUtils.getTimeoutMillis(seekStep);
		

		try {
			// The new position is the value returned by getPlaybackPosition plus the step for the
			// current seekStep. It is sent to scrollForward and posted to progressHandler as arg1,
			// with getDuration as arg2.
			int pos = ActivityMain.playerService.getPlaybackPosition() + step;
			int duration = (int) ActivityMain.playerService.getDuration();
			
			// Seeking only continues while the track session of the long press is still current.
			if (seekMode == ActivityMain.trackSessionId && ActivityMain.playerService != null) {
				if (progressBar != null)
				{
					// No new target is sent while the service still reports a seek in progress,
					// but the bar and the time text still advance.
					if (!ActivityMain.playerService.isSeeking()){
						ActivityMain.playerService.scrollForward(pos);
					}
					
					if (progressHandler != null) {
						progressHandler.obtainMessage(0, pos, duration,
								null).sendToTarget();	
					}
					
					
					if (ActivityMain.uiHandler != null) {
						Message msg = new Message();
						msg.obj =  new int[] {18};
						ActivityMain.uiHandler.sendMessage(msg);
					}
				}
				// Updated even when the progress bar is missing, as long as the session still
				// matches.
				currentTimeText = AppUtils.formatDuration((long) pos);
			} 
			
			else {
				stopSeeking();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			ActivityMain.handleServiceError();
		}
	}

	/**
	 * One rewind step: a position of 30000 ms with a step of 5000 ms sends 25000 to the service
	 * and the bar. Unlike seekForward it checks neither the session nor isSeeking.
	 */
	public final void seekBackward() {
		int step = AppUtils.getTimeoutMillis(seekStep);
		
			
		try {

			
			int pos = ActivityMain.playerService.getPlaybackPosition() - step;
			
			int duration = (int) ActivityMain.playerService.getDuration();
			
			// The same scrollForward call serves both directions; it simply receives the smaller
			// position.
			ActivityMain.playerService.scrollForward(pos);
			if (progressHandler != null) {
				progressHandler.obtainMessage(0, pos, duration,
						null).sendToTarget();	
				
				
			}
			

			if (ActivityMain.uiHandler != null) {
				Message msg = new Message();
				msg.obj =  new int[] {18};
				ActivityMain.uiHandler.sendMessage(msg);
			}
			currentTimeText = AppUtils.formatDuration((long) pos);
		} catch (RemoteException e) {
			e.printStackTrace();
			ActivityMain.handleServiceError();
		}
		}
	
	
	
	/**
	 * Removes whichever ticker is pending and resets seekStep to 0, so the next long press starts
	 * again from the first step.
	 */
	final void stopSeeking() {
		if (isRewinding) {
			seekHandler.removeCallbacks(rewindRunnable);
			seekStep = 0;
			isRewinding = false;
		}
        if (isFastForwarding) {
        	
            seekHandler.removeCallbacks(fastForwardRunnable);
            
            seekStep = 0;
            isFastForwarding = false;
        }
		
	}

	/**
	 * Toggles the playing item's membership in list 1, updating the icon and showing the message
	 * at once, while the database work runs inside the runnable handed to updateTrack.
	 */
	class FavoriteClick implements View.OnClickListener {
		final FragmentPlayer player = FragmentPlayer.this;

		private FavoriteClick() {
		}

		@Override
		public void onClick(View v) {
			// A negative currentPosition is written back as 0 in ActivityMain before it is used as
			// an index.
			if (ActivityMain.currentPosition < 0) {
				ActivityMain.currentPosition = 0;
			}

			// Returns without change when there are no lists, the current list is null or too
			// short for currentPosition or for its playing index, or the item there is null; a
			// list of 3 with currentPosition 3 returns.
			if (ActivityMain.playlists == null || ActivityMain.playlists.size() == 0
					|| ActivityMain.playlists.get(ActivityMain.currentTurnId) == null
					|| ((ArrayList) ActivityMain.playlists.get(ActivityMain.currentTurnId)).size() <= ActivityMain.currentPosition
					|| ((ArrayList) ActivityMain.playlists.get(ActivityMain.currentTurnId)).get(ActivityMain.currentPosition) == null
					|| ((ArrayList) ActivityMain.playlists.get(ActivityMain.currentTurnId)).size() <= ActivityMain
									  .getPlayingIndex(ActivityMain.currentTurnId)) {
				return;
			}

			Item selectedTrack = (Item) ((ArrayList) ActivityMain.playlists.get(ActivityMain.currentTurnId)).get(ActivityMain.currentPosition);

			PlaylistManager fileManager = new PlaylistManager(activity);
			// List index 1 is searched for the track's path. A hit removes the track from it (by
			// the favourite's turn row, its date added), and a miss adds a copy of the track.
			int position = fileManager.indexOfTrack(selectedTrack.getPath(), (ArrayList) ActivityMain.playlists
							.get(1));
			if (position >= 0) {
				favoriteIcon.bind("button_favorites_off");
				long id = ((Item) ((ArrayList) ActivityMain.playlists.get(1)).get(position)).getDateAdded();
				PlaylistManager mPlaylistManager = new PlaylistManager(activity);
				mPlaylistManager.updateTrack(selectedTrack, false, false, false, new FavoriteRunnable(this, id));
				ActivityMain.showMessage(ResHelper.getStringId("removed_from_favorites"));
			} else {
				ArrayList<Item> tracks = new ArrayList<Item>();
				tracks.add(selectedTrack.copy());

				// The favorites playlist name comes from a string resource and goes with the
				// copied track to DbTaskRunnable.
				String playlistName = getResources().getString(ResHelper.getStringId("favorites"));

				if (getActivity() != null) {
					favoriteIcon.bind("button_favorites_on");
					PlaylistManager mPlaylistManager = new PlaylistManager(activity);
					mPlaylistManager.updateTrack(selectedTrack, true, false, false, new DbTaskRunnable(this, playlistName, tracks));
					ActivityMain.showMessage(ResHelper.getStringId("added_to_favorites"));
				}
			}
			// The now-playing list is redrawn so its favorite marks follow the change.
			if (NowPlayingFragment.listAdapter != null) {
				NowPlayingFragment.listAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Debounces taps (see lastClickTime) and then runs the play or pause work on a separate
	 * PlaybackTask thread, starting none while clickThread is set.
	 */
	class PlayClick implements View.OnClickListener {
		final FragmentPlayer player = FragmentPlayer.this;

		private PlayClick() {
		}

		@Override
		public void onClick(View v) {
			long curClickTime = System.currentTimeMillis();
			// A rejected tap still updates lastClickTime, so a steady run of fast taps keeps being
			// rejected.
			if ((curClickTime - lastClickTime) < 200) {
				lastClickTime = curClickTime;
				return;
			}
			lastClickTime = curClickTime;
			
			// Only one PlaybackTask thread may exist at a time.
			if (clickThread != null) {
				return;
			}
			
			clickThread = new Thread(new PlaybackTask(this));
			clickThread.start();
		}
	}

	/**
	 * The name is kept even before views exist, so the next onCreateView starts with this
	 * drawable.
	 */
	public static void setFavoriteIconName(String iconName) {
		if (favoriteIcon != null) {
			favoriteIcon.bind(iconName);
		}
		favoriteImageName = iconName;
	}

	/**
	 * Reads playback details from the service on a background thread into the task's fields: genre
	 * receives the turn name, trackPath the formatted position and durationText the formatted
	 * duration.
	 */
	class ResumeSetupTask extends AsyncTask<Void, Void, Void> {
		private Context context;
		private int duration;
		private int position;
		private String text2;

		public ResumeSetupTask(Context context) {
			this.context = context;
		}
		
		private String artistName;
		private String fileName;
		private String genre;
		private String techText2;
		private String trackPath;
		private String trackTitle;
		private String durationText;
		
		@Override
		protected Void doInBackground(Void... params) {
			// Any exception is caught and logged, leaving the fields that were not reached at
			// their defaults.
			try {
				if (ActivityMain.playerService != null) {
					MusicDatabase audioLibrary = MusicDatabase.getInstance(context);
					duration = (int) ActivityMain.playerService.getDuration();

					if (duration < 0) {
						duration = 0;
					}

					position = ActivityMain.playerService.getPlaybackPosition();

					// Positions outside 0 to 999999999 ms are treated as 0; for example -5 becomes
					// 0 and 1000000000 becomes 0.
					if (position >= 1000000000 || position < 0)
						position = 0;
					
					techText2 = "";
					// The tech text stays empty unless the current list exists and is longer than
					// currentPosition.
					if (ActivityMain.playlists != null && ActivityMain.playlists.size() > 0
									&& ActivityMain.playlists.get(ActivityMain.currentTurnId) != null
									&& ((ArrayList) ActivityMain.playlists.get(ActivityMain.currentTurnId)).size() > ActivityMain.currentPosition) {
						techText2 = buildTechString(((Item) ((ArrayList) ActivityMain.playlists.get(ActivityMain.currentTurnId))
										    .get(ActivityMain.currentPosition)).getPath());
					}
					
					genre = audioLibrary.getTurnName(ActivityMain.currentTurnId);
					if (genre == null) {
						genre = "";
					}
					
					text2 = ActivityMain.currentTitle;
					
					artistName = ActivityMain.playerService.getArtistName();
					fileName = ActivityMain.playerService.getAlbumName();
					trackTitle = ActivityMain.playerService.getTrackName();
					// formatDuration gets the position clamped above, so a bad value shows as the
					// formatted 0.
					trackPath = AppUtils.formatDuration((long) position);
					durationText = AppUtils.formatDuration((long) duration);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				String tag = TAG;
				String text = "ERROR:::onResumeSetUpAsync:::" + e.toString();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			UpdateService service = ActivityMain.playerService;
		}
	}

	/**
	 * Sends message 0 to messageHandler when it exists, then posts ExecuteWhenReadyRunnable on a
	 * new main-thread handler that it also receives.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	 private void postUiRefresh()
	 {
		 if (messageHandler != null) {

			 messageHandler.sendEmptyMessage(0);
		 }
		 
		 Handler h = new Handler();
		 
		 h.post(new ExecuteWhenReadyRunnable(this, h));
	 }
	 
	/**
	 * Touch listener for the play button; messageCallback below is wrapped into messageHandler in
	 * onCreateView.
	 */
	View.OnTouchListener touchListener = new PlayerTouchListener(this);
	private Handler.Callback messageCallback = new PlayerMessageHandler(this);
	
	/** Marks the full version as loaded (the pro flag the visualizer and equalizer read); no lifecycle step calls it. */
	public void f() {
		isLoaded = true;
	}

	/**
	 * instance is cleared before the visualizer saves its preferences.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		visualizer.savePreferences();
	}
	
	/**
	 * Refreshes the UI through postUiRefresh and syncs the play button icon before stopping the
	 * visualizer.
	 */
	@Override
	public void onResume() {
		super.onResume();
		postUiRefresh();
		
		// Sets the pause or play icon from the service's current state.
		FragmentPlayer.togglePlayback(getActivity());
		
		if (visualizer != null) {
			visualizer.isVisible();
		}

		visualizer.stop();
		
	}
	
	/**
	 * Ticks stop while the fragment is paused; updateInfo and the next and previous actions start
	 * the timer again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopTimer();
	}

	
	/**
	 * Detaches messageHandler and the activity's player listener, stops the timer, drops queued
	 * progress messages and nulls progressHandler; later senders skip it because they check for
	 * null.
	 */
	@Override
	public void onStop() {
		super.onStop();
		messageHandler = null;
		ActivityMain.playerListener = null;
		try {

			stopTimer();
			// If progressHandler is already null, as on a second onStop, the exception thrown here
			// is caught and ignored.
			progressHandler.removeCallbacksAndMessages(null);
			progressHandler = null;
			
		} catch (Exception e) {
			String tag = TAG;
			String text = "ERROR:::" + e.toString();
		}
	}
}

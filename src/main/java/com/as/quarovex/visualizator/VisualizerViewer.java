/*
 * Custom View that draws player audio data in one of three styles: 0 uses VisualizerBars and 2
 * uses VisualizerRenderer, both fed from mVUBytes, while 1 uses WaveformRenderer fed from
 * mWaveBytes. Data enters through updateData, which substitutes a default buffer when needed, then
 * processData stores it for the current style and invalidates so onDraw renders it. visStyle is
 * shared with the player service through getVisualizerTab and setVisualizerTab, and bit 256 marks
 * the view hidden. Both buffers are saved to PreferenceCache as Arrays.toString text and parsed
 * back on the first visible resume.
 */
package com.as.quarovex.visualizator;

import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.quarovex.lockscreen.LockScreen;
import com.quarovex.player.UpdateService;
import com.quarovex.preference.PreferenceCache;
import com.as.quarovex.standout.PlayerOverlayWindow;

import java.util.Arrays;

public class VisualizerViewer extends View {
	final String tag = getClass().getSimpleName();
	/**
	 * Static, so every instance shares it; onSizeChanged stores the view height here.
	 */
	public static int viewWidth = 200;
	/**
	 * Last tab value read from the player; processData refreshes when the player's value differs.
	 */
	private int lastDisplayMode = 0;
	/**
	 * Makes resume restore the saved buffers only once, on the first resume while visible.
	 */
	private boolean firstResume = true;
	/**
	 * Static; updateData sets it just before calling processData, so each delivered frame reaches
	 * init and refresh, and refresh's 500 ms throttle limits the tasks started.
	 */
	public static boolean dataPending = true;
	protected UpdateService player = null;
	protected WaveformRenderer waveRenderer = null;
	protected VisualizerBars vuRenderer = null;
	protected VisualizerRenderer waveRenderer2 = null;
	Context context;

	public VisualizerViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;		
		// Starts in style 0 with bit 256 clear, overriding the field default of 256.
		visStyle = 0;				
		if (player != null) 
			try {
				visStyle = player.getVisualizerTab();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		appContext = context;
		firstResume = true;
		waveRenderer = new WaveformRenderer();
		vuRenderer = new VisualizerBars(context);
		waveRenderer2 = new VisualizerRenderer();

		// In a layout editor, renderer setup and the background refresh are skipped.
		if (!isInEditMode()) {
			init();
			refresh();
		}
	}

	byte[] pendingBytes;
	/**
	 * mVUBytes holds data for styles 0 and 2, mWaveBytes for style 1.
	 */
	private byte[] mVUBytes,mWaveBytes;
	/**
	 * Any visStyle outside 0 to 2, such as one with bit 256 set, stores nothing but still
	 * invalidates.
	 */
	final void processData(byte[] data) {
				
		try {
			if (player != null) {
				if (player.getVisualizerTab() != lastDisplayMode) {
					lastDisplayMode = player.getVisualizerTab();
					refresh();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		if (dataPending) {
			dataPending = false;
			init();
			refresh();
		}
		
		if (visStyle == 0 || visStyle == 2) {
			mVUBytes = data; 
		} else if (visStyle == 1){
			mWaveBytes = data;	
		}
		
			
		redraw();
	}

	final void tick() {

	}

	Handler updateHandler;
	/**
	 * Non-null while frame updates run; startAnimation2 and ensureEnabled test it so a second
	 * FrameUpdater is not started.
	 */
	Handler animationHandler;
	/**
	 * onDraw draws only while this is null.
	 */
	Handler drawHandler;

	final void redraw() {
		invalidate();
	}

	public void stop() {
		running = false;
	}

	protected Context appContext;

	/**
	 * Gives all three renderers the same size so any style draws to the current bounds.
	 */
	void setSize(int width, int height) {
		waveRenderer.setSize(width, height);
		vuRenderer.setSize(width, height);		
		waveRenderer2.setSize(width, height);
	}

	/**
	 * Shows the view, starts frame updates and, on the first visible resume, restores the saved
	 * buffers and pushes the current style's one; otherwise hides the view. Any exception is only
	 * logged.
	 */
	public void resume(UpdateService player) {
		this.player = player;
		try {
			boolean isVisualizer = isVisible();
			if (isVisualizer) { // visualizer resume				
				setVisibility(View.VISIBLE);
				ensureEnabled();					
				PreferenceCache prefs = PreferenceCache.getInstance(appContext);
				// The default is the text of 1024 zero bytes, the same format savePreferences
				// writes.
				String vuDestortionStr = prefs.getString("vusByteArray", Arrays.toString(new byte[1024]));
				// With no stored value this stays null, leaving mWaveBytes null until updateData
				// or clearData fills it with 127.
				String visDestortionStr = prefs.getString("oscVisByteArray", null);
				if (vuDestortionStr == null){
					byte[] destortionArray = (new byte[1024]);
					Arrays.fill(destortionArray, (byte)127);
					visDestortionStr = Arrays.toString(destortionArray);
				}
				if (firstResume){			
					firstResume = false;
					mVUBytes = parseByteArray(vuDestortionStr);
					mWaveBytes = parseByteArray(visDestortionStr);
					if (visStyle == 0 ||  visStyle == 2) 
						updateData(mVUBytes);
					else if (visStyle == 1)
						updateData(mWaveBytes);
				}
				

			}else
				setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posted by start and removed by stopUpdates.
	 */
	Runnable updateRunnable = new DelayedRepostRunnable(this);
	boolean initialized = true;

	/**
	 * When no player is set, takes the first non-null service from ActivityMain, LockScreen or
	 * PlayerOverlayWindow, loads each renderer's settings, then runs afterInit on the calling
	 * thread.
	 */
	protected void setupRenderers(Runnable afterInit) {
		if (player == null) {
				if (ActivityMain.playerService != null)
					player = ActivityMain.playerService;
				else if (LockScreen.iService != null)
					player = LockScreen.iService;
				else if (PlayerOverlayWindow.playerService != null)
					player = PlayerOverlayWindow.playerService;
		}
		 vuRenderer.loadSettings(this);
		waveRenderer.loadSettings(appContext,player,this);
		waveRenderer2.loadStyle(appContext, player, this);
		if (afterInit != null) {
			afterInit.run();
		}
	}

	/**
	 * true clears bit 256, so the view counts as shown, and false sets it; the result is then
	 * written to the player.
	 */
	void setPaused(boolean pause) {
		if (pause){
			visStyle &= ~256;
		}else {
			visStyle |= 256;
		}
		if (player != null) {
			try {
				player.setVisualizerTab(visStyle);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Null or one-byte input is replaced by the current style's buffer, created as 1024 zeros for
	 * styles 0 and 2 or 1024 bytes of 127 for style 1; other styles return without drawing.
	 */
	public void updateData(byte[] bytes) {
		dataPending = true;
		if (!isVisible()){			
			return;}
		if (bytes == null || bytes.length < 2) {
			if (visStyle == 0 || visStyle == 2) {
				if (mVUBytes == null){
					mVUBytes = new byte[1024];}
				bytes = mVUBytes;
			}else if (visStyle == 1) {
				if (mWaveBytes == null) {
					mWaveBytes = new byte[1024];
					Arrays.fill(mWaveBytes, (byte)127);
				}
				bytes = mWaveBytes;

			} else {
				return;
			}
			
		}
		processData(bytes);
	}
	/**
	 * Reverses Arrays.toString by stripping the brackets and splitting on ", ", so "[1, -2]" gives
	 * {1, -2}; null or "null" gives null, and a bad element logs and returns the array filled only
	 * up to it.
	 */
	public byte[] parseByteArray(String arrayStr) {
		byte[] bArr = null;
		try {
			if (arrayStr == null)
				return bArr;
			if (arrayStr.equals("null"))
				return bArr;
			arrayStr = arrayStr.substring(1, arrayStr.length() - 1);
			String[] sArr= arrayStr.split(", ");
			bArr = new byte[sArr.length];
			for (int i = 0; i <sArr.length; i++) {
				bArr[i] = Byte.parseByte(sArr[i]);
			}
			return bArr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bArr;
	}
	/**
	 * Resets both buffers to their defaults, zeros and 127 for the waveform, then redraws through
	 * updateData(null).
	 */
	public void clearData() {
		mVUBytes = new byte[1024];
		mWaveBytes = new byte[1024];
		Arrays.fill(mWaveBytes, (byte)127);
		updateData(null);
	}

	/**
	 * getHandler returns null until the view is attached, so nothing is posted before then; the
	 * first handler obtained is kept.
	 */
	public void start() {
		if (updateHandler == null)
			updateHandler = getHandler();
		if (updateHandler != null)
			updateHandler.post(updateRunnable);
	}

	public void stopUpdates() {
		if (updateHandler != null)
			updateHandler.removeCallbacks(updateRunnable);
	}

	/**
	 * Works as a toggle: when bit 256 is set it clears it locally and on the player, fades in and
	 * starts frame updates; otherwise it hides.
	 */
	public void show() {
		if ((visStyle & 256) != 0) {
			setPaused(true);
			visStyle &= ~256;
			
			startAnimation(AnimationUtils.loadAnimation(appContext,
					ResHelper.getAnimId("fade_in")));
			setVisibility(View.VISIBLE);
			ensureEnabled();
			updateData(null);
			
			if (animationHandler == null)
				startAnimation2();
		} else {
			hide();
		}
	}

	/**
	 * Sets bit 256 locally and on the player, fades out and drops the animation handler.
	 */
	public void hide() {
		visStyle|=256;
		setPaused(false);
		startAnimation(AnimationUtils.loadAnimation(appContext,
				ResHelper.getAnimId("fade_out")));
		setVisibility(View.INVISIBLE);
		stopAnimation();
	}

	public void resumeAnimation() {
		if ((visStyle & 256) == 0) {
			if (animationHandler == null)
				startAnimation2();
		} else {
			stopAnimation();
		}
	}

	// bit 256 set means the visualizer is hidden; the low bits select the style
	public int visStyle = 256;
	/**
	 * Returns false when hidden; otherwise starts frame updates if none run and returns true.
	 */
	public boolean ensureEnabled() {
		
		// isVisible rereads visStyle from the player, so the bit test below uses the service's
		// value.
		if (!isVisible()) {
			return false;
		}		
		
		if ((visStyle & 256) == 0 && animationHandler == null)
			startAnimation2();
		return true;
	}
	
	/**
	 * Styles step 0 to 1 to 2; at 2, show finds bit 256 clear and hides (258); any other value
	 * shows again, resets to style 0 and restarts the visualizer, so the cycle is 0, 1, 2, hidden,
	 * 0.
	 */
	public void cycleStyle(){
		if (visStyle == 0){
			visStyle = 1;
			setVisStyle(visStyle);
			ensureEnabled();
			refresh();
			updateData(null);
			if (player != null)
				try {
					player.startVisualizer();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
		}else if (visStyle == 1){
			visStyle = 2;
			setVisStyle(visStyle);
			ensureEnabled();
			refresh();
			updateData(null);
			if (player != null)
				try {
					player.startVisualizer();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
		}
		else if (visStyle == 2){
			show();
			if (player != null)
				try {
					player.postVisualizerUpdate();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
		}
		else{
			show();
			visStyle = 0;
			setVisStyle(visStyle);
			refresh();
			if (player != null)
				try {
					player.startVisualizer();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
		}		
	}

	/**
	 * Set by loadData and cleared by stop and savePreferences.
	 */
	public static boolean running;
	/** When set, frames are drawn every 180 ms instead of every 30 ms. */
	public static boolean slowRefresh;

	/**
	 * Nulling the handler lets startAnimation2 and ensureEnabled create a new one.
	 */
	public void stopAnimation() {
		animationHandler = null;
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this needs a thread that has one,
	 * normally the UI thread.
	 */
	public void startAnimation2() {
		if (animationHandler != null)
			return;
		animationHandler = new Handler();
		animationHandler.post(new FrameUpdater(this));
	}

	int counter = 0;
	long lastUpdate = -1;
	long startTime = System.currentTimeMillis();

	/**
	 * Sets running and starts ResetFlagTask on the shared thread pool.
	 */
	public void loadData() {
		running = true;
		(new ResetFlagTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				null);
	}

	public static boolean enabled;

	/**
	 * Stops frame updates and stores both buffers as Arrays.toString text under the keys resume
	 * reads back, then commits.
	 */
	public void savePreferences() {
		PreferenceCache prefs;
		stopAnimation();
	
		running = false;
		prefs = PreferenceCache.getInstance(appContext);
		if (mVUBytes != null)
			prefs.putString("vusByteArray", Arrays.toString(mVUBytes));
		if (mWaveBytes !=null) {
			prefs.putString("oscVisByteArray", Arrays.toString(mWaveBytes));
		}
		prefs.commit();
	}

	/**
	 * Overwrites visStyle with the player's tab value when a player is set; a failed call keeps
	 * the local value.
	 */
	public boolean isVisible(){
		if (player != null) {
			try 
			{			
				visStyle = player.getVisualizerTab();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ((visStyle&256) == 0);
	}
	/**
	 * Does nothing until ActivityMain reports the service bound.
	 */
	public void reattach() {
		if (!ActivityMain.serviceBound)
			return;
		resume(ActivityMain.playerService);
	}

	Runnable drawRunnable = new ResetRunnable(this);

	/**
	 * Draws the current style's buffer only when its renderer's paints exist and no drawHandler is
	 * set; missing paints post drawRunnable once on the main looper. A visStyle with bit 256 set
	 * matches no branch and draws nothing.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (visStyle == 0) {
			if (vuRenderer.barPaint == null
					|| vuRenderer.peakPaint == null) {
				if (drawHandler == null) {
					drawHandler = new Handler(Looper.getMainLooper());
					drawHandler.post(drawRunnable);
				}
			} else if (drawHandler == null) {
				vuRenderer.draw(canvas, mVUBytes);
			}

		} else if (visStyle == 1) {
			if (waveRenderer.strokePaint == null
					|| waveRenderer.glowPaint == null) {
				if (drawHandler == null) {
					drawHandler = new Handler(Looper.getMainLooper());
					drawHandler.post(drawRunnable);
				}
			} else if (drawHandler == null) {
				waveRenderer.draw(canvas,  mWaveBytes);
			}
		} else if (visStyle == 2) {
			if (waveRenderer2.linePaint == null
					|| waveRenderer2.glowPaint == null) {
				if (drawHandler == null) {
					drawHandler = new Handler(Looper.getMainLooper());
					drawHandler.post(drawRunnable);
				}
			} else if (drawHandler == null) {
				waveRenderer2.draw(canvas,  mVUBytes);
			}
		}
	}

	/**
	 * Stores the height in viewWidth, refreshes and resizes the renderers; skipped in a layout
	 * editor.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (isInEditMode())
			return;
		viewWidth = h;
		refresh();
		setSize(w, h);
	}

	public void init() {
		setupRenderers(null);
	}

	/**
	 * setupRenderers runs on the calling thread and then runs RefreshRunnable there.
	 */
	public void initAsync() {
		setupRenderers(new RefreshRunnable(this));
		
	}

	AsyncTask refreshTask = null;
	private long lastRefresh = -1;

	/**
	 * Starts at most one LoadArtworkTask per 500 ms: calls within 500 ms of the last start are
	 * dropped, later ones cancel the old task with interruption and start a new one. Calls at 0,
	 * 300 and 700 ms start tasks at 0 and 700.
	 */
	public void refresh() {
		if (refreshTask != null) {
			if (System.currentTimeMillis() - lastRefresh < 500)
				return;
			if (System.currentTimeMillis() - lastRefresh >= 500)
				refreshTask.cancel(true);
		}
		lastRefresh = System.currentTimeMillis();
		refreshTask = new LoadArtworkTask(this, this);
		refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * Writes the style both locally and to the player, so a later isVisible read returns it.
	 */
	public void setVisStyle(int style) {
		this.visStyle = style;
		if (player != null) {
			try {
				player.setVisualizerTab(style);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}

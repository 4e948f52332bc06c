/*
 * Shows a music-player screen above the keyguard and drives the playback service through the
 * static UpdateService field iService. onCreate inflates and styles the views, restores cover
 * state and registers a receiver for the data-to-UI and close-lockscreen actions. onResume binds
 * the service when not bound, and onPause saves cover state and fully disconnects, so each
 * pause/resume cycle rebinds. updateUI turns a service Bundle into text, source icon, seek bar
 * position, play button state and cover art via CoverLoader. The static sbHandler, albumCoverIv,
 * backgroundIv and sourceIv are shared with other classes, such as LockScreenSeekBar, which sends
 * seek messages through sbHandler.
 */
package com.quarovex.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AnimUtils;
import com.quarovex.app.AppUtils;
import com.quarovex.app.Constants;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.audiolib.TagEditor;
import com.quarovex.player.ServicePlayer;
import com.quarovex.player.UpdateService;
import com.quarovex.preference.MediaPreferenceCache;
import com.as.quarovex.standout.SquareWindow;
import com.as.quarovex.standout.StandOutWindow;
import com.as.quarovex.visualizator.LockScreenVisualizer;

import java.io.File;

public class LockScreen extends Activity implements DraggingLayout.DraggingListener

{

    /**
     * Switches the play button between the "stop_p", pause and play styles in initPlayBtn.
     */
    StyleApplier.ImageViewStyler playSwapper;
    LSPlayer player;
    public final String LOG_TAG = getClass().getSimpleName();
    /**
     * Static so helper classes can reach the service; null while unbound, and
     * disconnectServicePlayer and reconnectService reset it.
     */
    public static UpdateService iService;
    private ServiceConnection mConnection;
    /**
     * onResume binds the service only while this is false; disconnectServicePlayer sets it back to
     * false.
     */
    boolean bound = false;
    static final String SAVE_INSTANCE_LAST_STATE = "save_instance_bundle";
    private FontTextView artistTv;
    private FontTextView titleTv;
    private FontTextView albumTv;
    private FontTextView nextTrackTv;
    private FontTextView sourceTv;
    private FontTextView songsCountTv;
    private FontTextView totalTimeTv;
    FontTextView curTimeTv;
    LockScreenVisualizer visualizer;
    Activity thisActivity;
    public static ImageView backgroundIv = null;
    public static ImageView albumCoverIv = null;
    private ImageButton playBtn;
    /**
     * LockScreenSeekBar sends user seek positions here; it is null between onPause and onResume,
     * so senders must check for null first.
     */
    public static Handler sbHandler;
    public static final int STAND_OUT_DELAY = 1000;
    /**
     * Volatile so a read on another thread sees the latest values that updateUI wrote.
     */
    volatile int curTrackPos;
    volatile int trackDuration;
    /**
     * If set by the time onCreate reaches its check, it runs once there and is then cleared.
     */
    Runnable updateRun;

    /**
     * Starts the service before binding so it keeps running after unbind; API 26 and later require
     * startForegroundService. Synchronized so two callers cannot interleave replacing mConnection
     * and binding.
     */
    private synchronized void bindServicePlayer()
    {
        mConnection = new LockScreenConnection(this);
        if (Build.VERSION.SDK_INT >= 26)
        {
            startForegroundService(new Intent(this, ServicePlayer.class));
        }
        else
        {
            startService(new Intent(this, ServicePlayer.class));
        }
        bindService(new Intent(this, ServicePlayer.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Treats the service's standout deadline as a wall-clock time in milliseconds: if it has
     * passed, the screen closes now; if it is Long.MAX_VALUE no close is scheduled; otherwise the
     * close runs after the remaining time, e.g. a deadline 5000 ms away posts it with a 5000 ms
     * delay. The visualizer gets the service only when the screen stays open, and RemoteException
     * is ignored.
     */
    private void checkTimeoutAndExit()
    {
        try
        {
            Runnable runnable = new CloseLockScreenRunnable(this);
            long timeout = iService.getStandoutDeadline();
            if (timeout <= System.currentTimeMillis())
            {
                runnable.run();
            }
            else
            {
                if (timeout < Long.MAX_VALUE)
                {
                    new Handler(getMainLooper()).postDelayed(runnable, timeout - System.currentTimeMillis());
                }
                visualizer.setPlayerService(iService);
            }
        }
        catch (RemoteException e)
        {
        }
    }

    /**
     * DraggingListener callback that ends the lock screen; result true also opens ActivityMain. A
     * RemoteException triggers a reconnect, but the close still goes on: orientation is released,
     * the LSPlayer is stopped fast and the activity finishes.
     */
    @Override
    public void closeLockScreen(boolean result)
    {
        if (iService != null)
        {
            try
            {
                iService.postCommand(1000);
            }
            catch (RemoteException e)
            {
                reconnectService();
            }
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (iService != null)
        {
            try
            {
                iService.setWidgetShown(false);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                reconnectService();
            }
        }
        if (result)
        {
            startActivity(new Intent(getApplicationContext(), ActivityMain.class));
        }
        if (player != null)
            player.stopFast();
        finish();
    }

    /**
     * Releases the visualizer before telling the service, then unbinds only when a connection
     * exists and clears every binding field, so later code sees the unbound state.
     */
    private void disconnectServicePlayer()
    {
        visualizer.release();
        if (iService != null)
            try
            {
                iService.postVisualizerUpdate();
                iService.exitForeground();
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        if (mConnection != null)
            unbindService(mConnection);
        mConnection = null;
        bound = false;
        iService = null;
    }

    /**
     * playerStopped takes priority over the service state; while playing, the progress timer runs,
     * and otherwise it is stopped. Needs playSwapper, which onCreate creates.
     */
    final void initPlayBtn()
    {
        try
        {
            if (playerStopped)
                playSwapper.bind("stop_p");
            else if (iService != null && iService.isPlayingState())
            {
                startTimer();
                playSwapper.bind("batton_paus_selector");
            }
            else
            {
                stopTimer();
                playSwapper.bind("batton_play_selector");
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            reconnectService();
        }
    }

    /**
     * Needs iService to be set. Creates the LSPlayer, moves the service to the foreground, asks it
     * to refresh the UI, restarts the visualizer 100 ms later and may close the screen at once if
     * the deadline has passed.
     */
    final void initPlayer()
    {
        try
        {
            player = new LSPlayer(iService);
            iService.enterForeground();
            iService.refreshUI();
            iService.setWidgetShown(true);
            visualizer.release();
            visualizer.postDelayed(new VisualizerStartRunnable(this), 100L);
            checkTimeoutAndExit();
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            reconnectService();
        }
    }

    /**
     * Unbinding an already dropped connection throws, so any failure there is printed and skipped
     * before rebinding. The receiver is then unregistered and registered again with the same two
     * actions.
     */
    final void reconnectService()
    {
        try
        {
            unbindService(mConnection);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        iService = null;
        mConnection = null;
        bindServicePlayer();
        if (receiver != null)
            unregisterReceiver(receiver);
        IntentFilter intentFilter = new IntentFilter(Constants.getDataToUiAction());
        intentFilter.addAction("com.as.quarovex.action.close_lockscreen");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * A null Bundle leaves every view unchanged.
     */
    final void updateUI(Bundle b)
    {
        if (b == null)
        {
            return;
        }
        nextTrackTv.setText(b.getString("com.as.quarovex.next_track"));
        artistTv.setText(b.getString("com.as.quarovex.artist"));
        titleTv.setText(b.getString("com.as.quarovex.title"));
        String songYear = MusicDatabase.getInstance(this).getSongYear(b.getString("com.as.quarovex.data"));
        // The year prefix appears only when it is non-empty and not "0" or "null": year "1999"
        // with album "X" shows "(1999) X", and year "0" shows just "X".
        albumTv.setText(((songYear != null && songYear.length() > 0 && !songYear.equals("0") && !songYear
                .equals("null")) ? "(" + songYear + ") " : "") + b.getString("com.as.quarovex.album_name"));
        sourceTv.setText(b.getString("com.as.quarovex.current_playlist_name"));
        // A missing id defaults to 0, the queue icon; 1 selects the favorite icon and any other
        // value the playlist icon.
        int current_playlist_id = b.getInt("com.as.quarovex.current_playlist_id", 0);
        if (current_playlist_id == 0)
        {
            sourceSwapper.bind("tab_ic_queue");
        }
        else if (current_playlist_id == 1)
        {
            sourceSwapper.bind("tab_ic_favorite");
        }
        else
        {
            sourceSwapper.bind("tab_ic_playlist");
        }
        curTimeTv.setText(b.getString("com.as.quarovex.current_playlist_name"));
        // The bundle position is zero-based and is shown one-based: position 4 in a list of 10
        // shows "5/10".
        int current_track_pos = b.getInt("com.as.quarovex.position", 0) + 1;
        int playlistSize = b.getInt("com.as.quarovex.playlist_size", 0);
        songsCountTv.setText(current_track_pos + "/" + playlistSize);
        curTrackPos = b.getInt("com.as.quarovex.current_time", 0);
        trackDuration = b.getInt("com.as.quarovex.duration", 0);
        totalTimeTv.setText(AppUtils.formatDuration(trackDuration));
        curTimeTv.setText(AppUtils.formatDuration(curTrackPos));
        // The maximum is set only for a positive duration, so a zero duration leaves the seek
        // bar's previous range and position as they were.
        if (trackDuration > 0)
        {
            seekBar.setMax(trackDuration);
            seekBar.seekProgress(curTrackPos);
        }
        initPlayBtn();
        String newAlbumImage = b.getString("com.as.quarovex.album_image");
        String newPlayingFile = b.getString("com.as.quarovex.data");
        // No usable album image: look for a picture file in the track's folder
        if ((newAlbumImage == null || newAlbumImage.length() == 0 || !new File(newAlbumImage).exists()) && newPlayingFile != null && newPlayingFile.length() > 0 && new File(newPlayingFile).exists())
        {
            // The folder is the text before the last slash, e.g. "/music/a/song.mp3" gives
            // "/music/a".
            String folderPath = newPlayingFile.substring(0, newPlayingFile.lastIndexOf("/"));
            File folder = new File(folderPath);
            if (folder != null && folder.isDirectory() && folder.list() != null && folder.list().length > 0)
            {
                for (String file : folder.list())
                {
                    if (new File(file).isDirectory())
                    {
                        continue;
                    }
                    else if (file.toLowerCase().endsWith("jpg") || file.toLowerCase().endsWith("jpeg") || file.toLowerCase().endsWith("jpe") || file.toLowerCase().endsWith("bmp") || file.toLowerCase().endsWith("png"))
                    {
                        try
                        {
                            String fullPath = folderPath + "/" + file;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decoding bounds only reads the image size without allocating pixels;
                            // a positive width and height means the file is a readable image.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(fullPath, options);
                            if (options.outHeight > 0 && options.outWidth > 0)
                                newAlbumImage = fullPath;
                            // The loop stops at the first file with an image extension, even when
                            // its size could not be read, so later images are not tried.
                            break;
                        }
                        catch (Exception e)
                        {
                            ;
                        }
                    }
                }
            }
        }

        // Cover art is available when the image path exists or the track file has embedded
        // artwork.
        if ((newAlbumImage != null && !newAlbumImage.equals("") && new File(newAlbumImage).exists()) || (newPlayingFile != null && TagEditor.getInstance().hasArtwork(new File(newPlayingFile))))
        {
            // Starts a new loader only when there is none, when the image path differs from the
            // loaded one, or when a different track has embedded artwork, so the same cover is not
            // loaded again on every update.
            if (coverLoader == null || ((newAlbumImage != null && newPlayingFile != null && !newAlbumImage.equals(coverLoader.actualImgPth) && !newPlayingFile.equals(
                    coverLoader.actualImgPth)) || (newPlayingFile != null && !newPlayingFile.equals(coverLoader.actualFilePth) && TagEditor.getInstance()
                    .hasArtwork(new File(newPlayingFile)))))
            {
                coverLoader = new CoverLoader(getApplicationContext(), albumCoverIv, backgroundIv);
                coverLoader.actualImgPth = newAlbumImage;
                coverLoader.actualFilePth = newPlayingFile;
                coverLoader.execute();
            }
        }
        else
        {
            // With no art, a cover that was showing is animated away from both image views;
            // otherwise the loader is simply dropped.
            if (coverLoader != null && coverLoader.actualImgPth != null)
            {
                coverLoader.actualImgPth = null;
                coverLoader = null;
                CoverLoader.disappearAnimation(backgroundIv);
                AnimUtils.slideImage(getApplicationContext(), albumCoverIv, null);
            }
            else
            {
                coverLoader = null;
            }
        }

    }

    DraggingLayout draggingLayout;
    LockScreenSeekBar seekBar;
    SlideTextView slideTextView;

    @Override
    public void onBackPressed()
    {
        // Back is ignored on the lock screen
    }

    public final String LOG = getClass().getSimpleName();
    /**
     * Registered in onCreate and re-registered in onResume and reconnectService.
     */
    BroadcastReceiver receiver = new LockScreenReceiver(this);
    Bundle lastState;
    CoverLoader coverLoader;
    /**
     * True between onCreate or onResume and the next onPause, onStop or onDestroy.
     */
    boolean isVisible = false;
    Handler timerHandler;
    Runnable timerRunnable = new TimerRunnable(this);
    View.OnClickListener btnListener = new PlayerClickListener(this);
    boolean playerStopped = false;
    View.OnLongClickListener btnLongListener = new PlayerLongClickListener(this);
    View.OnTouchListener btnTouch = new PlayerTouchListener(this);

    /**
     * Orientation follows the app setting when the lock preference is on (default true), otherwise
     * it is fixed to portrait.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        thisActivity = this;
        isVisible = true;
        super.onCreate(savedInstanceState);
        SharedPreferences mSettings = getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS);
        if (mSettings.getBoolean(Constants.orientationLockKey, true))
        {
            ActivityMain.applyOrientation(this);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(ResHelper.getLayoutId("lockscreen"));
        StyleApplier.bindImageView((ImageView) findViewById(ResHelper.getViewId("cover_bg")), "lockscreen_vis_panel");
        StyleApplier.bindImageView((ImageView) findViewById(ResHelper.getViewId("next_iv")), "top_bar_ic_next");
        StyleApplier.bindView(findViewById(ResHelper.getViewId("cover_divider")), "eq_divider");
        StyleApplier.bindView(findViewById(ResHelper.getViewId("divider")), "eq_divider");
        StyleApplier.attachViewBackground(findViewById(ResHelper.getViewId("llBackground")), "lockscreen_bg");
        // Lets the activity show over the keyguard and dismiss a non-secure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | // open with keyguard
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // With a translucent status bar the content starts under it, so the top panels get 20
            // dp of padding to stay clear.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            findViewById(ResHelper.getViewId("next_ll")).setPadding(0, (int) AppUtils.dpToPx(20.0F, this), 0, 0);
            findViewById(ResHelper.getViewId("cover_fl")).setPadding(0, (int) AppUtils.dpToPx(20.0F, this), 0, 0);
        }
        StyleApplier.bindImageView((ImageView) findViewById(ResHelper.getViewId("cover_bg_logo")), "vis_panel_logo");
        seekBar = (LockScreenSeekBar) findViewById(ResHelper.getViewId("progress_sb"));
        // Recreated in onResume too, because onPause sets it to null.
        sbHandler = new Handler(sbCallback);
        ImageButton prevBtn = (ImageButton) findViewById(ResHelper.getViewId("prev_btn"));
        StyleApplier.bindImageView(prevBtn, "batton_prev_selector");
        playBtn = (ImageButton) findViewById(ResHelper.getViewId("play_btn"));
        playSwapper = new StyleApplier.ImageViewStyler(playBtn, "batton_play_selector");
        ImageButton nextBtn = (ImageButton) findViewById(ResHelper.getViewId("next_btn"));
        StyleApplier.bindImageView(nextBtn, "batton_next_selector");
        prevBtn.setOnClickListener(btnListener);
        playBtn.setOnClickListener(btnListener);
        nextBtn.setOnClickListener(btnListener);
        prevBtn.setOnLongClickListener(btnLongListener);
        playBtn.setOnLongClickListener(btnLongListener);
        nextBtn.setOnLongClickListener(btnLongListener);
        prevBtn.setOnTouchListener(btnTouch);
        playBtn.setOnTouchListener(btnTouch);
        nextBtn.setOnTouchListener(btnTouch);
        artistTv = (FontTextView) findViewById(ResHelper.getViewId("artist_tv"));
        StyleApplier.bindFontTextView(artistTv, "LockTrackArtistText");
        titleTv = (FontTextView) findViewById(ResHelper.getViewId("title_tv"));
        StyleApplier.bindFontTextView(titleTv, "LockTrackNameText");
        albumTv = (FontTextView) findViewById(ResHelper.getViewId("album_tv"));
        StyleApplier.bindFontTextView(albumTv, "LockTrackAlbumText");
        curTimeTv = (FontTextView) findViewById(ResHelper.getViewId("current_time_tv"));
        StyleApplier.bindFontTextView(curTimeTv, "LockTimeText");
        totalTimeTv = (FontTextView) findViewById(ResHelper.getViewId("total_time_tv"));
        StyleApplier.bindFontTextView(totalTimeTv, "LockTimeText");
        nextTrackTv = (FontTextView) findViewById(ResHelper.getViewId("next_tv"));
        StyleApplier.bindFontTextView(nextTrackTv, "LockNextTrackText");
        sourceTv = (FontTextView) findViewById(ResHelper.getViewId("source_tv"));
        StyleApplier.bindFontTextView(sourceTv, "LockQueueNameText");
        songsCountTv = (FontTextView) findViewById(ResHelper.getViewId("count_tv"));
        StyleApplier.bindView(songsCountTv, "widget_number_bg");
        StyleApplier.bindFontTextView(songsCountTv, "LockCountText");
        albumCoverIv = (ImageView) findViewById(ResHelper.getViewId("album_art"));
        backgroundIv = (ImageView) findViewById(ResHelper.getViewId("bg_lock"));
        visualizer = (LockScreenVisualizer) findViewById(ResHelper.getViewId("visualizer"));
        visualizer.prepare();
        sourceIv = (ImageView) findViewById(ResHelper.getViewId("source_iv"));
        sourceSwapper = new StyleApplier.ImageViewStyler(sourceIv, "tab_ic_queue");
        findViewById(ResHelper.getViewId("cover_fl")).setOnClickListener(new VisualizerClickListener(this));
        slideTextView = (SlideTextView) findViewById(ResHelper.getViewId("slide_tv"));
        StyleApplier.attachFontTextStyle(slideTextView, "LockTrackSwipeText");
        draggingLayout = (DraggingLayout) findViewById(ResHelper.getViewId("root_lock"));
        MediaPreferenceCache.getInstance(getApplicationContext());
        // Rebuilds the cover loader from the saved paths. Each bitmap is put on its view when it
        // is null or not recycled, so a null one clears the view.
        if (savedInstanceState != null)
        {
            coverLoader = new CoverLoader(getApplicationContext(), albumCoverIv, backgroundIv);
            coverLoader.actualImgPth = savedInstanceState.getString("cover_loader_path", null);
            coverLoader.actualFilePth = savedInstanceState.getString("cover_loader_track", null);
            coverLoader.execute();
            if ((coverLoader.getCoverBitmap() == null) || (!coverLoader.getCoverBitmap().isRecycled()))
                albumCoverIv.setImageBitmap(coverLoader.getCoverBitmap());
            if ((coverLoader.getBgBitmap() == null) || (!coverLoader.getBgBitmap().isRecycled()))
                backgroundIv.setImageBitmap(coverLoader.getBgBitmap());
            albumCoverIv.post(new AlbumLayoutRunnable(this));
            lastState = savedInstanceState.getBundle(SAVE_INSTANCE_LAST_STATE);
        }
        if (updateRun != null)
        {
            updateRun.run();
            updateRun = null;
        }
        // Posted so it runs after the cover view is laid out.
        albumCoverIv.post(new AlbumArtLayoutRunnable(this));
        IntentFilter intentFilter = new IntentFilter(Constants.getDataToUiAction());
        intentFilter.addAction("com.as.quarovex.action.close_lockscreen");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy()
    {
        isVisible = false;
        super.onDestroy();
        // onCreate registers the receiver, onResume registers it again in place of the old one,
        // and this unregisters it.
        unregisterReceiver(receiver);
        if (coverLoader != null)
            coverLoader.actualImgPth = null;
    }

    /**
     * Stores the current image path (or null) in the preference cache and commits it, then
     * disconnects from the service, which leaves bound false so onResume rebinds. Setting
     * sbHandler to null stops the seek bar from sending seeks while paused.
     */
    @Override
    protected void onPause()
    {
        if (iService != null)
        {
            try
            {
                iService.postCommand(1000);
            }
            catch (RemoteException e)
            {
                reconnectService();
            }
        }
        isVisible = false;
        super.onPause();
        stopTimer();
        if (coverLoader != null)
            coverLoader.saveAllBitmaps();
        MediaPreferenceCache prefCache = MediaPreferenceCache.getInstance(getApplicationContext());
        if (coverLoader != null)
        {
            prefCache.putString("lockscreen_imgpth", coverLoader.actualImgPth);
        }
        else
        {
            prefCache.putString("lockscreen_imgpth", null);
        }
        prefCache.commit();
        disconnectServicePlayer();
        visualizer.pause();
        slideTextView.stopAnimation();
        sbHandler = null;
    }

    /**
     * Closes any SquareWindow floating windows and makes new handlers before binding. When not
     * bound, it binds and swaps the receiver registration so only one stays active; when bound
     * with a live service, it checks the deadline and restarts the visualizer after 100 ms.
     */
    @Override
    protected void onResume()
    {

        if (visualizer != null)
        {
            visualizer.prepare();
        }
        StandOutWindow.closeAll(this, SquareWindow.class);
        super.onResume();
        sbHandler = new Handler(sbCallback);
        timerHandler = new Handler();
        if (!bound)
        {
            bindServicePlayer();
            unregisterReceiver(receiver);
            IntentFilter intentFilter = new IntentFilter(Constants.getDataToUiAction());
            intentFilter.addAction("com.as.quarovex.action.close_lockscreen");
            registerReceiver(receiver, intentFilter);
        }
        else
        {
            if (iService != null)
            {
                checkTimeoutAndExit();
                visualizer.release();
                visualizer.postDelayed(new VisualizerResumeRunnable(this), 100L);
            }
        }
        draggingLayout.initLayout();
        slideTextView.resumeAnimation();
        LockScreenVisualizer.paused = false;
        isVisible = true;
    }

    /**
     * The paths and lastState are saved only when a cover loader exists; onCreate rebuilds the
     * loader from them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        if (coverLoader != null)
        {
            outState.putBundle(SAVE_INSTANCE_LAST_STATE, lastState);
            outState.putString("cover_loader_path", coverLoader.actualImgPth);
            outState.putString("cover_loader_track", coverLoader.actualFilePth);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop()
    {
        isVisible = false;
        super.onStop();
    }

    /**
     * The dragging flag is set only when the visualizer mode is non-zero; stopAnimation clears it
     * whatever the mode.
     */
    @Override
    public void startAnimation()
    {
        if (visualizer != null && visualizer.mode != 0)
            LockScreenVisualizer.dragging = true;
    }

    @Override
    public void startSwype()
    {
        if (visualizer != null && visualizer.mode != 0)
            LockScreenVisualizer.dragging = true;
    }

    public static ImageView sourceIv;
    StyleApplier.ImageViewStyler sourceSwapper;
    Handler.Callback sbCallback = new SeekHandlerCallback(this);
    /**
     * Removes any pending tick first so only one is queued. During fast-forward or rewind the tick
     * runs at once, otherwise after 1000 ms; needs player and timerHandler to be set.
     */
    void startTimer()
    {
        stopTimer();
        if (player.ffwding || player.rewinding)
            timerHandler.post(timerRunnable);
        else
            timerHandler.postDelayed(timerRunnable, 1000);

    }

    @Override
    public void stopAnimation()
    {
        if (visualizer != null)
            LockScreenVisualizer.dragging = false;
    }

    /**
     * Safe to call before onResume has created timerHandler, since both references are checked.
     */
    void stopTimer()
    {
        if (timerHandler != null && timerRunnable != null)
            timerHandler.removeCallbacks(timerRunnable);
    }

}

/*
 * Runs the music player as an Android Service. It keeps the queue as a list of string-keyed
 * HashMaps and plays it on a primary VolumeMediaPlayer, with a secondary one for cross-fades. It
 * applies equalizer, bass boost and balance, and broadcasts track state to the UI, widgets,
 * Bluetooth metadata receivers and a RemoteControlClient. Clients call through PlayerBinder, which
 * forwards to private methods and usually runs enterForeground first; start intents flow from
 * onStartCommand through handleCommandIntent to PlayerHandler on a background HandlerThread. The
 * static players are guarded by playerLock, and most settings are mirrored in
 * MediaPreferenceCache. initialize must run first, because it sets appContext, library, the
 * players and the receivers that later calls rely on.
 */
package com.quarovex.player;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Base64;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.as.quarovex.CommandBroadcastReceiver;
import com.quarovex.app.Constants;
import com.quarovex.app.RemoteMediaControlReceiver;
import com.quarovex.app.ResHelper;
import com.as.quarovex.audiolib.MediaDatabaseHelper;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.equalizer.EqualizerSettings;
import com.quarovex.lockscreen.LockScreen;
import com.quarovex.preference.MediaPreferenceCache;
import com.as.quarovex.receiver.BluetoothHeadsetReceiver;
import com.as.quarovex.receiver.WiredHeadsetReceiver;
import com.as.quarovex.scrobbling.ScrobblerManager;
import com.as.quarovex.standout.SquareWindow;
import com.as.quarovex.standout.StandOutWindow;
import com.as.quarovex.widgets.WidgetNotificationManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ServicePlayer extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Set to handlerCallback by initialize and cleared in onDestroy. initialize itself calls it
     * with {1, 0} when a sleep timer that has already expired was set to start playback.
     */
    public static Handler.Callback sHandlerCallback;
    /**
     * Shared Visualizer instance. pauseInternal disables it, and both startVisualizer and
     * VisualizerCleanupTask drop the reference.
     */
    static Visualizer visualizer;
    /**
     * True until enterForeground runs, which flips it to false so repeated calls do nothing until
     * exitForeground sets it back. While it is true, isEqualizerEnabled and createEqualizers
     * reload the equalizer flag from preferences instead of trusting the cached field.
     */
    static boolean active = true;
    /**
     * Built once by createAudioEffects from the session ids of the two silentPlayers, and released
     * by releaseEffects(true).
     */
    private static AudioEffects audioEffects;
    /**
     * Pending background release of the visualizer; startVisualizer cancels it before setting up a
     * new one.
     */
    static VisualizerCleanupTask visualizerTask;
    /**
     * Player of the current track. swapPlayers exchanges it with secondaryPlayer at each
     * cross-fade, so code that calls methods on either field should hold playerLock while it does.
     */
    static VolumeMediaPlayer primaryPlayer;
    /**
     * Other half of the cross-fade pair. createSecondaryPlayer clears its error listener and sets
     * no completion listener, and applyVolumePresetFor copies the primary's volumes onto it.
     */
    static VolumeMediaPlayer secondaryPlayer;
    /**
     * Reset to 0 when handleServiceMessage stops the progress tickers with command 9.
     */
    public static int pendingCount;
    /**
     * True while a ProgressTicker or PositionTicker has been posted on uiHandler; command 9 sets
     * it back to false.
     */
    public static boolean showing;
    /**
     * Assigned the service itself in initialize. Nearly every preference read goes through it, so
     * calls made before initialize find it null.
     */
    public static Context appContext;
    public static long startTime;
    /**
     * Two players loaded with a short silent asset. Only their audio session ids are used here, as
     * the targets for AudioEffects.
     */
    static VolumeMediaPlayer[] silentPlayers = new VolumeMediaPlayer[2];
    /**
     * Single monitor for creating, swapping, fading and querying the static players. VolumeFader
     * receives it as well, so its fades and direct player calls here do not interleave.
     */
    static final Object playerLock = new Object();
    /**
     * EffectsApplier posted by applyEqualizerBands the first time that method runs.
     */
    Runnable equalizerUpdater;
    /**
     * Set to null by pause and stop.
     */
    Handler playHandler;
    /**
     * Repeat mode as stored under playlist_repeat. onTrackCompleted treats 0 as always advance, 1
     * as stop after the last track in play order, and any other value as replay the same track.
     * The field is refreshed only when getRepeatMode or setRepeatMode runs.
     */
    short repeatMode;
    /**
     * Cached copy of the playlist_shuffle preference. isShuffle refreshes it, while moveTrack and
     * removeTracks read this field directly without refreshing.
     */
    boolean shuffle;
    /**
     * Buffer returned by getCachedBytes(true), read under cacheLockB.
     */
    byte[] cachedBytes;
    /**
     * Buffer returned by getCachedBytes(false), read under cacheLockA.
     */
    byte[] cachedBytesAlt;
    /**
     * Handler that runs standoutRunnable one minute after each updateStandoutTimestamp. initialize
     * creates it before its first call to that method.
     */
    Handler standoutHandler;
    private BroadcastReceiver settingsReceiver;
    /**
     * Lazily created player for the headset-button tick in playBeepThen. It is reused on later
     * calls while it is not playing.
     */
    MediaPlayer beepPlayer;
    Bitmap albumBitmap;
    private MediaDatabaseHelper library;
    /**
     * Queue entries, each a HashMap of String values under soundUri, albomName, trackName,
     * artistName, albomImage, row (database row id), time (duration) and shuffle (the entry's rank
     * in play order). An empty soundUri marks an unplayable entry, which unplayableCount counts.
     */
    ArrayList playlist;
    /**
     * Equalizer and BassBoost pairs attached to the primary and secondary players' sessions.
     * swapPlayers exchanges each pair along with the players, so every effect stays on the session
     * it was built for.
     */
    Equalizer equalizer;
    Equalizer secondaryEqualizer;
    BassBoost bassBoost;
    BassBoost secondaryBassBoost;
    WiredHeadsetReceiver headsetReceiver;
    BluetoothHeadsetReceiver bluetoothReceiver;
    private BroadcastReceiver noisyReceiver;
    /**
     * Re-enabled by maybeShowLockscreen before it decides whether to show the lock screen.
     */
    KeyguardManager.KeyguardLock keyguardLock;
    private CommandBroadcastReceiver mediaButtonReceiver;
    /**
     * Sound URI whose artwork was last loaded. sendTrackBroadcast reloads artwork when the current
     * URI differs from it.
     */
    private String lastFilePath;
    /**
     * Last level passed to setVolumeLevel, on a 0 to 10 scale.
     */
    private float volume;
    /**
     * Time of the last play, pause or stop. Each of them ignores calls that arrive within 500 ms
     * of this time.
     */
    private long lastActionTime;
    boolean interruptedFlag;
    EqualizerSettings equalizerSettings;
    // audio
    protected AudioManager audioManager;
    protected RemoteMediaControlReceiver mediaControlReceiver;
    TelephonyManager telephonyManager;
    RemoteControlClient remoteClient;
    /**
     * Bit flags in which 1 means playing and 2 means paused; playNext and prevInternal edit the
     * bits. pauseInternal writes 2, stopInternal 4 and onDestroy 0, and getCurrentPosition asks
     * the live player only while the value is non-zero.
     */
    int playState = 0;
    final String tag;
    final String bluetoothTag;
    /**
     * Position in ms to resume from, or to report when the player cannot give one. It is reset to
     * 0 on track changes, and pauseInternal returns it.
     */
    int seekPosition;
    /**
     * Index into playlist, in list order rather than shuffle order, of the current track.
     */
    int currentIndex;
    /**
     * List index of the next playable track, as found by computeNextIndex. prevInternal stores the
     * previous track's index here before playing it.
     */
    int nextIndex;
    /**
     * Last intent built by sendTrackBroadcast. The same object is retargeted for the widget sends.
     */
    Intent broadcastIntent;
    /**
     * Id sent in every track broadcast and saved under turn_id; PlayerBinder.setPlaylistId writes
     * it directly.
     */
    private int playlistId;
    private String playlistName;
    /**
     * Eleven settings. Indices 0 to 7 are the UI band sliders, 8 is the left/right balance preset
     * (5 is centred), 9 is the bass boost strength, and 10 is an amount added to the upper bands
     * in applyEqualizer. initialize overwrites all of them from EqualizerSettings.
     */
    short[] equalizerBands;
    /**
     * Last equalizer on/off state. applyVolumePresetFor writes it too.
     */
    private boolean equalizerEnabled;
    boolean extraFlag;
    /**
     * Value that isMediaPlaying returns when there is no player or when asking the player throws.
     * Pause and stop set it to false.
     */
    boolean playingFallback;
    protected WidgetNotificationManager widget;
    /**
     * While true, broadcasts and saved state report not playing, no widget or foreground
     * notification is created, and onStartCommand returns at once.
     */
    boolean prepareToExit;
    /**
     * Absolute time in ms, decoded by loadTimeout or restored from preferences. postCommand acts
     * only while this time is in the future, and once it has passed, setVisualizerPlaceholder
     * forces tab 256.
     */
    protected long timeOfSending;
    /**
     * Cleared by headset disconnect messages (100, 101) and set by the wired connect message
     * (111).
     */
    private boolean headsetConnected;
    /**
     * Count of entries with an empty soundUri. Comparing it with the list size tells whether
     * anything is playable, so every insert, removal or URI change must keep it in step.
     */
    int unplayableCount;
    /**
     * Handler on the HandlerThread started by onStartCommand; handleCommandIntent sends it
     * {command, step} arrays.
     */
    PlayerHandler serviceHandler;
    /**
     * Session id of the primary player, taken just before prepareAndPlay sets a new data source.
     */
    int lastSessionId;
    /**
     * Handler plus the two ticker runnables. Commands 4 and 5 start the tickers and command 9
     * removes them.
     */
    Handler uiHandler;
    Runnable pollRunnableB;
    Runnable pollRunnableA;
    /**
     * Set by scrollForward when the target lies past the end of the track, and cleared by most
     * playback actions.
     */
    boolean seeking;
    /**
     * Set by stopInternal and cleared when a track starts. pauseInternal leaves a stopped player
     * alone.
     */
    boolean stopped;
    /**
     * Stays false until sendTrackBroadcast has run once. initialize and onDestroy reset it to
     * false.
     */
    private boolean running;
    /**
     * Cross-fade and fade-on-play switches and their lengths, loaded from preferences in
     * initialize. playTrackFrom divides a length by 20 before handing it to VolumeFader.
     */
    boolean crossFade;
    private boolean fadePlay;
    int crossFadeLength;
    private int manualCrossFadeLength;
    boolean initFlag;
    /**
     * Starts at Constants.defaultSensitivity and is returned by getVisTabIndex.
     */
    int visTabIndex;
    protected Handler.Callback handlerCallback;
    /**
     * True while initialize runs from onStartCommand, so a second start command does not begin
     * another initialization.
     */
    boolean initializing;
    /**
     * initialize runs its completion callback directly at the end only while this is false.
     */
    boolean startupComplete;
    ServicePlayer selfRef;
    /**
     * Stream volume saved by lowerVolume, so that restoreVolume can put it back.
     */
    int savedVolume;
    boolean pendingFlagA;
    boolean pendingFlagB;
    boolean pendingFlagC;
    /**
     * Current visualizer tab. When bit 0x100 is set, startVisualizer does not set up a visualizer.
     */
    int visualizerTab;
    /**
     * Monitors for cachedBytesAlt and cachedBytes respectively.
     */
    Object cacheLockA;
    Object cacheLockB;
    /**
     * False when the latest start intent carried command 114.
     */
    boolean wantForeground;
    /**
     * Time of the last pause, stop or initialization, persisted under the standout_enable key. The
     * lock screen and the standout deadline both use a one-minute window after it.
     */
    long standoutTimestamp;
    /**
     * Posted on standoutHandler a minute after each timestamp update.
     */
    Runnable standoutRunnable;
    /**
     * Listener attached to the command receiver in registerCommandReceiver.
     */
    CommandBroadcastReceiver.CommandListener commandListener;
    /**
     * Set by setQueueAt. While it is true, playTrackFrom only marks refreshPending and
     * sendUiUpdate does nothing.
     */
    boolean bulkLoading;
    /**
     * Parallel buffers filled by addQueueChunk. setQueueAt and appendQueue turn them into playlist
     * entries and then replace them with empty lists, so all seven must have equal lengths.
     */
    ArrayList titles;
    ArrayList albumNames;
    ArrayList trackNames;
    ArrayList artistNames;
    ArrayList albumImages;
    ArrayList rowIds;
    ArrayList durations;
    /**
     * Handler bound to the thread that constructed the service; postTrackAdvance posts on it.
     */
    Handler mainHandler;
    /**
     * Modification time of the artwork source file last seen; -1 means none has been seen yet.
     */
    private long lastFileModified;
    AsyncTask pendingTask;
    /**
     * Created on the first applyEqualizerBands call, so the delayed EffectsApplier is posted only
     * once.
     */
    Handler equalizerHandler;
    /**
     * Balance preset (0 to 10, 5 centred) and whether it is on; applyVolumePreset reapplies both.
     */
    private int volumePreset;
    private boolean volumePresetEnabled;
    boolean readyFlag;
    /**
     * Run by onLowMemory.
     */
    Runnable lowMemoryRunnable;
    /**
     * Set when a play request arrives during bulk loading, or after the current track is removed.
     */
    boolean refreshPending;
    /**
     * Cleared when a track starts or is prepared.
     */
    boolean pausedByUser;
    /**
     * Runnable scheduled through RunnableScheduler to fire shortly before the track ends.
     * scheduleCrossfade replaces it, and pause, stop and turning cross-fade off cancel it.
     */
    Runnable scheduledCrossfade;
    /**
     * Chosen by scheduleCrossfade when too little of the track is left for the normal length.
     * onTrackCompleted then uses manualCrossFadeLength and tells playNext not to cross-fade.
     */
    boolean useManualCrossFade;
    /**
     * When set while cross-fade is on, onCompletion only clears manualNext. scheduleCrossfade
     * clears it.
     */
    boolean completionSuppressed;
    boolean manualNext;
    /**
     * Single-thread executor.
     */
    private final ExecutorService backgroundExecutor;
    boolean trackLoading;
    boolean forceIndexRefresh;
    boolean playlistChanged;
    private final ExecutorService visualizerExecutor;
    Handler visualizerHandler;
    Handler mainLooperHandler;
    /**
     * Command stored by postCommand for commandCallback to pick up.
     */
    int pendingCommand;
    Handler.Callback commandCallback;
    /**
     * Set by pauseInternal, which posts a FlagResetter 700 ms later. Play, next and previous
     * requests are dropped while it is set.
     */
    boolean commandInProgress;
    /**
     * Times of the last accepted next and previous requests; each ignores repeats within one
     * second.
     */
    private long lastNextTime;
    private long lastPrevTime;
    /**
     * Runnable scheduled by scheduleWakeup for the sleep timer, and below it the absolute time the
     * timer fires.
     */
    Runnable sleepTimerRunnable;
    private long timerTime;
    /**
     * Handler bound to the constructing thread; enterForeground and exitForeground post their
     * tasks onto it.
     */
    Handler backgroundHandler;
    OscVisPresets oscPresets;
    WaveVisPresets wavePresets;
    /**
     * Binder returned from every onBind call.
     */
    private final IBinder binder;
    boolean spareFlag;
    /**
     * When true, maybeShowLockscreen returns without doing anything.
     */
    boolean lockscreenBlocked;
    PhoneStateListener phoneListener;
    String lastStatus;

    /**
     * Only fills in defaults. Players, receivers, preferences and the library are set up later by
     * initialize, because appContext is not set until then.
     */
    public ServicePlayer() {
        tag = "ServicePlayer";
        bluetoothTag = "bluetooth";
        seekPosition = 0;
        currentIndex = 0;
        nextIndex = 1;
        broadcastIntent = null;
        playlistId = 0;
        playlistName = "";
        // Index 8 starts at 5, the centred balance preset that applyVolumePresetFor treats as full
        // volume on both channels.
        equalizerBands = new short[]{0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0};
        equalizerEnabled = false;
        extraFlag = false;
        playingFallback = false;
        widget = null;
        prepareToExit = false;
        timeOfSending = -1L;
        headsetConnected = false;
        unplayableCount = 0;
        serviceHandler = null;
        lastSessionId = 0;
        uiHandler = null;
        pollRunnableB = null;
        pollRunnableA = null;
        seeking = false;
        stopped = false;
        running = false;
        crossFade = false;
        fadePlay = false;
        // 500 matches the default that getCrossFadeLength reads from preferences.
        crossFadeLength = 500;
        manualCrossFadeLength = 0;
        initFlag = true;
        visTabIndex = Constants.defaultSensitivity;
        handlerCallback = new ServicePlayerMessageHandler(this);
        initializing = false;
        startupComplete = false;
        selfRef = this;
        savedVolume = 0;
        pendingFlagA = false;
        pendingFlagB = false;
        pendingFlagC = false;
        visualizerTab = 0;
        cacheLockA = new Object();
        cacheLockB = new Object();
        wantForeground = true;
        standoutTimestamp = System.currentTimeMillis();
        standoutRunnable = new ForegroundCleanup(this);
        commandListener = new PlayerCommandListener(this);
        bulkLoading = false;
        titles = new ArrayList<>();
        albumNames = new ArrayList<>();
        trackNames = new ArrayList<>();
        artistNames = new ArrayList<>();
        albumImages = new ArrayList<>();
        rowIds = new ArrayList<>();
        durations = new ArrayList<>();
        // new Handler() without a Looper argument binds to the looper of the thread constructing
        // the service.
        mainHandler = new Handler();
        lastFileModified = -1L;
        pendingTask = null;
        equalizerHandler = null;
        volumePreset = 5;
        volumePresetEnabled = false;
        readyFlag = true;
        lowMemoryRunnable = new LowMemoryRunnable(this);
        refreshPending = false;
        pausedByUser = false;
        scheduledCrossfade = null;
        useManualCrossFade = false;
        completionSuppressed = false;
        manualNext = false;
        backgroundExecutor = Executors.newFixedThreadPool(1);
        trackLoading = false;
        forceIndexRefresh = false;
        playlistChanged = false;
        visualizerExecutor = Executors.newFixedThreadPool(1);
        visualizerHandler = null;
        // Bound explicitly to the main looper, whichever thread constructs the service.
        mainLooperHandler = new Handler(Looper.getMainLooper());
        pendingCommand = 0;
        commandCallback = new ServiceMessageHandler(this);
        commandInProgress = false;
        lastNextTime = 0L;
        lastPrevTime = 0L;
        sleepTimerRunnable = null;
        timerTime = 0L;
        backgroundHandler = new Handler();
        oscPresets = new OscVisPresets(this);
        wavePresets = new WaveVisPresets(this);
        binder = new PlayerBinder(this);
        spareFlag = false;
        lockscreenBlocked = false;
        phoneListener = new CallStateListener(this);
        lastStatus = "";
    }

    /**
     * Drops the RemoteControlClient and the media-button registrations, then registers fresh ones,
     * so a new client replaces the old.
     */
    private void resetMediaSession() {
        releaseSession();
        registerMediaButton();
    }

    private int getPlayState() {
        return playState;
    }

    /**
     * Creates each receiver the first time and registers all three on every call: wired plug
     * events, Bluetooth A2DP connection changes, and the becoming-noisy broadcast. onDestroy
     * unregisters them.
     */
    private void registerHeadsetReceivers() {
        if (headsetReceiver == null) {
            headsetReceiver = new WiredHeadsetReceiver();
            headsetReceiver.lastEventTime = System.currentTimeMillis();
        }
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        if (bluetoothReceiver == null) {
            bluetoothReceiver = new BluetoothHeadsetReceiver();
        }
        registerReceiver(bluetoothReceiver, new IntentFilter(
                "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED"));
        if (noisyReceiver == null) {
            noisyReceiver = new HeadsetDisconnectReceiver(this);
        }
        registerReceiver(noisyReceiver, new IntentFilter(
                AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    /**
     * Remembers the current music volume and drops it to a fifth by integer division, so 15
     * becomes 3 and 4 becomes 0.
     */
    final void lowerVolume() {
        if (audioManager != null) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume / 5, 0);
        }
    }

    /**
     * Writes back whatever savedVolume holds, so it is meant to follow a call to lowerVolume.
     */
    final void restoreVolume() {
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    /**
     * Asks for permanent focus on the music stream. Every call registers a new AudioFocusHandler
     * listener.
     */
    final void requestFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        audioManager.requestAudioFocus(new AudioFocusHandler(this),
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Clears the client's metadata, unregisters the media-button component and the dynamic
     * receiver, and sets both fields to null so that registerMediaButton builds and registers new
     * ones.
     */
    final void releaseSession() {
        if (remoteClient != null) {
            remoteClient.editMetadata(false).apply();
            remoteClient = null;
        }
        if (audioManager != null) {
            unregisterMediaButton();
        }
        if (mediaControlReceiver != null) {
            unregisterReceiver(mediaControlReceiver);
            mediaControlReceiver = null;
        }
    }

    private boolean isPausedByUser() {
        return pausedByUser;
    }

    private boolean isRunning() {
        return running;
    }

    private int getVisualizerTab() {
        return MediaPreferenceCache.getInstance(appContext).getInt("vis_settings_current_tab", 0);
    }

    /**
     * Creates the widget manager on demand and promotes the service to the foreground with its
     * notification. Nothing happens while the service is exiting or while the notification is
     * missing, and an IllegalStateException from startForeground is only printed.
     */
    final void startForegroundNotification() {
        if (widget == null) {
            createWidget();
        }
        if (!prepareToExit && widget != null) {
            widget.setPrepareToExit(false);
            if (widget.getNotification() != null) {
                try {
                    startForeground(
                            widget.getHudId(),
                            widget.getNotification());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private synchronized void syncLock() {
    }

    /**
     * Stamps the current time as the standout time, persists it, and schedules standoutRunnable
     * one minute later. standoutHandler must already exist.
     */
    private void updateStandoutTimestamp() {
        standoutTimestamp = System.currentTimeMillis();
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(appContext);
        properties.putLong("com.as.quarovex.standout_enable", standoutTimestamp);
        properties.commit();
        standoutHandler.postDelayed(standoutRunnable, TimeUnit.MINUTES.toMillis(1L));
    }

    /**
     * Returns how long the standout window may stay up. When nothing is playing and the
     * lock-screen hide preference is on, that is one minute after the last stamp (a stamp of
     * 100000 gives 160000). Otherwise it returns Long.MAX_VALUE, meaning no limit.
     */
    private long getStandoutDeadline() {
        if (!isPlayingState() && getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS)
                .getBoolean(getResources().getString(
                        ResHelper.getStringId("preference_key_lockscreen_hide")), true)) {
            return standoutTimestamp + TimeUnit.MINUTES.toMillis(1L);
        }
        return Long.MAX_VALUE;
    }

    /**
     * Reads the service_exited flag and clears it in the same call, so only the first caller after
     * a stop sees true. Returns false before initialize has set appContext.
     */
    private boolean consumeServiceExited() {
        if (appContext == null) {
            return false;
        }
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(appContext);
        if (properties == null) {
            return false;
        }
        boolean value = properties.getBoolean("com.as.quarovex.action.service_exited", false);
        properties.putBoolean("com.as.quarovex.action.service_exited", false);
        properties.commit();
        return value;
    }

    /**
     * Takes the first key and value from the library's map. The map must hold at least one entry;
     * with several, HashMap iteration order decides which one comes first.
     */
    private String[] getMostListened() {
        String[] data = new String[2];
        HashMap data1 = library.takeMostListened();
        data[0] = (String) data1.keySet().toArray()[0];
        data[1] = String.valueOf(data1.values().toArray()[0]);
        return data;
    }

    /**
     * Same as getMostListened, except that the value is already a String.
     */
    private String[] getLastPlayed() {
        String[] data = new String[2];
        HashMap data1 = library.takeLastPlayed();
        data[0] = (String) data1.keySet().toArray()[0];
        data[1] = (String) data1.values().toArray()[0];
        return data;
    }

    /**
     * Registers the command receiver once, for the update action, screen-off and the
     * re-enable-lockscreen action, and routes all of them to commandListener.
     */
    private void registerCommandReceiver() {
        if (mediaButtonReceiver == null) {
            mediaButtonReceiver = new CommandBroadcastReceiver();
            IntentFilter filter = new IntentFilter(Constants.getUpdateAction());
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction("com.as.quarovex.action.reenbale_lockscreen");
            registerReceiver(mediaButtonReceiver, filter);
            mediaButtonReceiver.setListener(commandListener);
        }
    }

    /**
     * Writes the current track and settings to preferences with a plain commit; see
     * saveCurrentState.
     */
    final void saveState() {
        saveCurrentState(false);
    }

    /**
     * Persists the current index and playlist id, which restoreState reads back.
     */
    private void savePosition() {
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(appContext);
        properties.putInt("com.as.quarovex.position", currentIndex);
        properties.putInt("com.as.quarovex.turn_id", playlistId);
        properties.commit();
    }

    /**
     * Posts a TrackAdvancer on mainHandler 500 ms later. It is used after playlist changes, so
     * several quick changes each schedule their own run.
     */
    private void postTrackAdvance() {
        mainHandler.postDelayed(new TrackAdvancer(
                this),
                500L);
    }

    /**
     * Renumbers the shuffle ranks to match list order, so playback follows the list again.
     */
    private void restoreOrder() {
        assignShuffleIndices(playlist);
    }

    /**
     * Draws a new random play order and saves it.
     */
    private void shuffleOrder() {
        shufflePlaylistForSave(playlist);
    }

    /**
     * Falls back to the first entry when currentIndex lies beyond the list; returns null when the
     * list is missing or empty.
     */
    final String getAlbumName() {
        if (playlist != null && playlist.size() != 0) {
            return (String) ((HashMap) playlist.get(playlist.size() > currentIndex ? currentIndex
                    : 0)).get("albomName");
        }
        return null;
    }

    /**
     * Unlike getAlbumName, returns null when currentIndex lies beyond the list, because the outer
     * check fails before the inner fallback to 0 can apply.
     */
    final String getTrackName() {
        if (playlist != null && playlist.size() != 0 && playlist.size() > currentIndex) {
            return (String) ((HashMap) playlist.get(
                    playlist.size() > currentIndex ? currentIndex : 0)).get(
                    "trackName");
        }
        return null;
    }

    /**
     * The first branch reads entry nextIndex. When nextIndex equals the list size, the list wraps
     * and the first entry is read instead.
     */
    private String getNextTrackTitle() {
        if (playlist == null) {
            return "";
        }
        String title;
        if (nextIndex != playlist.size()) {
            // The unknown-artist text comes from resources, so the comparison is against the
            // localized label. A match shows the track name alone; otherwise the title is Artist -
            // Track.
            if (((String) (((HashMap) playlist.get(nextIndex)).get("artistName")))
                    .equals(getString(ResHelper.getStringId("unknown_artist")))) {
                title = (String) ((HashMap) playlist.get(nextIndex))
                        .get("trackName");
            } else {
                title = (String) ((HashMap) playlist.get(nextIndex))
                        .get("artistName")
                        + " - "
                        + (String) ((HashMap) playlist.get(nextIndex))
                        .get("trackName");
            }
        } else {
            if (playlist == null || playlist.size() <= 0) {
                return "";
            }
            if (((String) (((HashMap) playlist.get(0))
                    .get("artistName")))
                    .equals(getString(ResHelper.getStringId("unknown_artist")))) {
                title = (String) ((HashMap) playlist.get(0))
                        .get("trackName");
            } else {
                title = (String) ((HashMap) playlist.get(0))
                        .get("artistName")
                        + " - "
                        + (String) ((HashMap) playlist.get(0))
                        .get("trackName");
            }
        }
        return title;
    }

    // 1: same, 2: same tracks in another order, 3: different tracks
    private int comparePlaylists(ArrayList first, ArrayList second) {
        if (first == null && second == null) {
            return 1;
        }
        // A size difference is decided before any element is compared.
        if ((first == null && second != null)
                || (first != null && second == null)
                || first.size() != second.size()) {
            return 3;
        }
        int status = 1, counter = 0;
        // The first pass compares position by position, and any mismatch downgrades the result to
        // 2; for example, [a, b] against [b, a].
        for (HashMap titlesA : (ArrayList<HashMap>) first) {
            if (!sameTrack(titlesA, (HashMap) second.get(counter))) {
                status = 2;
                break;
            }
            counter++;
        }
        // The second pass requires each entry of first to occur somewhere in second by soundUri.
        // [a, b] against [a, c] fails on b and returns 3.
        for (HashMap titlesA : (ArrayList<HashMap>) first) {
            boolean found = false;
            for (HashMap titlesB : (ArrayList<HashMap>) second) {
                if (sameTrack(titlesA, titlesB)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return 3;
            }
        }
        return status;
    }

    /**
     * Level runs from 0 to 10 and is divided by 10 for both channels, so 7 gives 0.7. The level is
     * stored even when no player exists yet.
     */
    private void setVolumeLevel(float level) {
        synchronized (playerLock) {
            volume = level;
            if (primaryPlayer != null) {
                float value = level / 10.0F;
                primaryPlayer.setVolume(value, value);
            }
        }
    }

    /**
     * Stores the eleven settings in equalizerBands, and on the first call schedules one
     * EffectsApplier 200 ms later on the main looper. It then applies the bands at once through
     * applyEqualizer.
     */
    private void applyEqualizerBands(int bandA, int bandB, int bandC, int bandD, int bandE,
                                     int bandF, int bandG, int bandH, int bandI, int bandJ, int bandK,
                                     boolean enabled) {
        equalizerBands[0] = (short) bandA;
        equalizerBands[1] = (short) bandB;
        equalizerBands[2] = (short) bandC;
        equalizerBands[3] = (short) bandD;
        equalizerBands[4] = (short) bandE;
        equalizerBands[5] = (short) bandF;
        equalizerBands[6] = (short) bandG;
        equalizerBands[7] = (short) bandH;
        equalizerBands[8] = (short) bandI;
        equalizerBands[9] = (short) bandJ;
        equalizerBands[10] = (short) bandK;
        if (equalizerHandler == null) {
            equalizerUpdater = new EffectsApplier(this);
            equalizerHandler = new Handler(Looper.getMainLooper());
            equalizerHandler.postDelayed(equalizerUpdater, 200L);
        }
        applyEqualizer(equalizerBands, enabled);
    }

    /**
     * Plays an entry without preview timing; see playTrackFrom.
     */
    private void playTrack(int index, int fade, boolean mode) {
        playTrackFrom(index, fade, mode, false);
    }

    /**
     * Central start routine. It drops requests that come within 500 ms of the last action or
     * during a pause, and defers them during bulk loading. It can start a cross-fade or a fade-in,
     * then loads currentIndex into primaryPlayer and records play statistics.
     */
    private void playTrackFrom(int position, int length, boolean force, boolean preview) {
        if (System.currentTimeMillis() - lastActionTime < 500L || commandInProgress) {
            return;
        }
        // A queue load is in progress; refreshPending records that playback was requested.
        if (bulkLoading) {
            refreshPending = true;
            return;
        }
        // Brings back a hidden widget and the media buttons if the service had been shut down.
        saveServiceExited();
        currentIndex = position < 0 ? 0 : position;
        pausedByUser = false;
        stopped = false;
        // The fade step count is a length divided by 20: the manual length normally, or the given
        // length in preview mode. A 500 ms preview length gives 25.
        int fadeDuration = manualCrossFadeLength / 20;
        if (preview) {
            fadeDuration = length / 20;
        }
        // Java precedence groups this as (step count and length both positive) or fadePlay.
        if (fadeDuration > 0 && length > 0 || fadePlay) {
            // The players are swapped so the old track keeps playing on secondaryPlayer while
            // VolumeFader fades it out, and PlayerReleaser runs afterwards. The recursive call
            // passes force as false, which skips this block and loads the new track on the fresh
            // primary.
            if (isMediaPlaying() && crossFade && force) {
                synchronized (playerLock) {
                    swapPlayers();
                    VolumeFader.getInstance(appContext).crossFade(secondaryPlayer, primaryPlayer,
                            fadeDuration,
                            new PlayerReleaser(this),
                            playerLock);
                }
                playTrack(position, length, false);
                return;
            }
            // Fades in from silence when starting from idle. A manual skip uses the short step
            // count; otherwise the full length is used.
            if (!isMediaPlaying() && fadePlay && force) {
                VolumeFader.getInstance(appContext).fadeIn(primaryPlayer, !manualNext
                        ? length : fadeDuration, null, playerLock);
            }
        }
        // playNext and prevInternal reject requests while this is set; each early return below
        // clears it again.
        trackLoading = true;
        // Effects need the silent sessions, so they are created before loading when the device
        // supports them.
        if (AudioEffects.isSupported(appContext)) {
            createAudioEffects();
        }
        synchronized (playerLock) {
            notifyMainThread();
            seeking = false;
            refreshPending = false;
            // Stamped here, after the cross-fade recursion above, so that recursive call is not
            // stopped by the 500 ms guard.
            lastActionTime = System.currentTimeMillis();
            // When the current index has caught up with nextIndex, a fresh next index is computed
            // so the two differ.
            if (currentIndex == nextIndex) {
                nextIndex = computeNextIndex();
            }
            // Nothing is playable, so the method returns without touching the player.
            if (playlist == null || playlist.size() == unplayableCount) {
                trackLoading = false;
                return;
            }
            // An empty soundUri at the chosen index moves on to the next playable track instead.
            if (((String) (((HashMap) playlist.get(currentIndex))
                    .get("soundUri"))).length() == 0) {
                skipToNext();
                trackLoading = false;
                return;
            }
            String msg = "play track # " + currentIndex;
            // With no player yet, createPlayer builds one and DelayedPlayStarter then starts the
            // track. Otherwise the existing player is reset before the new data source is set.
            if (primaryPlayer == null) {
                createPlayer(new DelayedPlayStarter(
                        this,
                        length));
            } else {
                primaryPlayer.reset();
                prepareAndPlay(true, length);
            }
        }
        // Play counts and last-played dates go to both databases. Any exception is swallowed, so a
        // failed update does not disturb playback that has already started.
        try {
            savePosition();
            library.incrementListeningCount((String) ((HashMap) playlist.get(currentIndex)).get("soundUri"));
            Time nowTime = new Time();
            nowTime.setToNow();
            library.updatePlayedDate(
                    (String) ((HashMap) playlist.get(currentIndex)).get("soundUri"),
                    nowTime.toString());
            String played = (String) ((HashMap) playlist.get(currentIndex)).get("soundUri");
            MusicDatabase.getInstance(appContext).incrementListingCount(played);
            MusicDatabase.getInstance(appContext).setRecentlyPlayed(played, String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
        }
        String msg = "play PLAYER_CURRENT_TRACK_POSITION = " + currentIndex;
    }

    /**
     * Without a player, only seekPosition is stored for later. Otherwise a target beyond the
     * duration records 0 in seekPosition, the SeekCompleteListener receives presentationDelay, and
     * the player seeks.
     */
    void seekTo(int milliseconds, Runnable presentationDelay) {
        synchronized (playerLock) {
            if (primaryPlayer == null) {
                seekPosition = milliseconds;
            } else {
                if (primaryPlayer.getDuration() < milliseconds) {
                    seekPosition = 0;
                } else {
                    seekPosition = milliseconds;
                }
                primaryPlayer.setOnSeekCompleteListener(new SeekCompleteListener(
                        this,
                        presentationDelay));
                primaryPlayer.seekTo(milliseconds);
            }
        }
    }

    /**
     * Replaces one entry's URI and keeps unplayableCount in step: clearing a non-empty URI adds
     * one, and filling an empty one removes one. If nothing playable remains, playback stops.
     * Losing the current track skips ahead (with sound if playing), and losing the next track
     * recomputes nextIndex. The change is also written to the library.
     */
    private void setTrackSoundUri(int index, String uri) {
        if (uri.length() == 0 && ((String) ((HashMap) playlist.get(index)).get("soundUri")).length() > 0) {
            unplayableCount++;
        } else if (uri.length() > 0
                && ((String) ((HashMap) playlist.get(index)).get("soundUri")).length() == 0) {
            unplayableCount--;
        }
        ((HashMap) playlist.get(index)).put("soundUri", uri);
        if (unplayableCount >= playlist.size()) {
            stopPlayback();
        } else if (index == currentIndex && uri.length() == 0) {
            if (isMediaPlaying()) {
                skipToNext();
            } else {
                skipToNextSilently();
            }
        } else if (nextIndex == index && uri.length() == 0) {
            updateNextIndex();
            broadcastTrack(currentIndex);
        }
        // A newly valid URI on the current or next entry changes what the UI shows, so the state
        // is broadcast again.
        if ((index == currentIndex || index == nextIndex) && uri.length() > 0) {
            broadcastTrack(currentIndex);
        }
        library.updateSoundUri(index, uri);
    }

    /**
     * Sends the full track state to the UI and, when asked, to the small and medium widgets by
     * explicit component. With no playlist, a negative index or nothing playable, it sends a bare
     * intent and then one with blank fields.
     */
    void sendTrackBroadcast(int index, boolean notifyWidgets) {
        // playlistSize() <= unplayableCount also covers an empty list, since 0 <= 0.
        if (playlist == null || index < 0 || playlistSize() <= unplayableCount) {
            try {
                broadcastIntent = new Intent(
                        Constants.getDataToUiAction());
                try {
                    sendBroadcast(broadcastIntent);
                } catch (Exception e) {
                }
                // The second intent carries zeroed and empty track fields, while the shuffle,
                // repeat and exit flags are still filled in.
                broadcastIntent = new Intent(
                        Constants.getDataToUiAction());
                broadcastIntent.putExtra("com.as.quarovex.next_track", "");
                broadcastIntent.putExtra("com.as.quarovex.title", "");
                broadcastIntent.putExtra("com.as.quarovex.artist", "");
                broadcastIntent.putExtra("com.as.quarovex.album_name", "");
                broadcastIntent.putExtra("com.as.quarovex.current_time", 0);
                broadcastIntent.putExtra("com.as.quarovex.duration", 0);
                broadcastIntent.putExtra("com.as.quarovex.data", "");
                broadcastIntent.putExtra("com.as.quarovex.turn_id", playlistId);
                broadcastIntent.putExtra("com.as.quarovex.position", 0);
                broadcastIntent.putExtra("com.as.quarovex.playlist_size", 0);
                broadcastIntent.putExtra("com.as.quarovex.rowid", 0);
                broadcastIntent.putExtra("com.as.quarovex.is_playing", false);
                broadcastIntent.putExtra("com.as.quarovex.shuffle", isShuffle());
                broadcastIntent.putExtra("com.as.quarovex.repeat", getRepeatMode());
                broadcastIntent.putExtra("com.as.quarovex.current_playlist_name", "");
                broadcastIntent.putExtra("com.as.quarovex.current_playlist_id", -1);
                broadcastIntent.putExtra("com.as.quarovex.time_od_sending", System.currentTimeMillis());
                broadcastIntent.putExtra("com.as.quarovex.prepare_to_exit", prepareToExit);
                broadcastIntent.putExtra("com.as.quarovex.vis_action", 1);
                try {
                    sendBroadcast(broadcastIntent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (notifyWidgets) {
                    // The same intent object is retargeted: its action becomes the widget action
                    // and its component is set to each widget class in turn.
                    broadcastIntent.setAction(Constants.getDataToWidgetAction());
                    broadcastIntent.setComponent(new ComponentName(this,
                            getSmallWidgetClass()));
                    try {
                        sendBroadcast(broadcastIntent);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    broadcastIntent.setComponent(new ComponentName(this,
                            getMediumWidgetClass()));
                    try {
                        sendBroadcast(broadcastIntent);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            running = true;
            return;
        }
        try {
            String msg = "sendBroadcastTrackData() " + index;
            // Parsing row here means a missing or non-numeric row sends the whole method to the
            // outer catch, so nothing is broadcast.
            String msg2 = "RAW_ID() "
                    + Integer.parseInt((String) ((HashMap) playlist.get(index))
                    .get("row"));
            broadcastIntent = new Intent(
                    Constants.getDataToUiAction());
            broadcastIntent.putExtra("com.as.quarovex.standout_enable",
                    isStandOutEnabled());
            // next_track is empty when nextIndex is not inside the list.
            if (nextIndex < playlist.size()) {
                if (((String) (((HashMap) playlist.get(nextIndex))
                        .get("artistName")))
                        .equals(getString(ResHelper
                                .getStringId("unknown_artist")))) {
                    broadcastIntent.putExtra("com.as.quarovex.next_track",
                            (String) ((HashMap) playlist
                                    .get(nextIndex)).get("trackName"));
                } else {
                    broadcastIntent.putExtra("com.as.quarovex.next_track",
                            (String) ((HashMap) playlist
                                    .get(nextIndex)).get("artistName")
                                    + " - "
                                    + (String) ((HashMap) playlist
                                    .get(nextIndex))
                                    .get("trackName"));
                }
            } else {
                broadcastIntent.putExtra("com.as.quarovex.next_track", "");
            }
            broadcastIntent.putExtra("com.as.quarovex.title", getTrackName());
            broadcastIntent.putExtra("com.as.quarovex.artist", getArtistName());
            broadcastIntent.putExtra("com.as.quarovex.album_name", getAlbumName());
            broadcastIntent.putExtra("com.as.quarovex.album_image", getAlbumImage());
            String soundUri = (String) ((HashMap) playlist.get(index)).get("soundUri");
            // If reading the modification time throws, the stored time is kept, so that failure
            // alone does not trigger an artwork reload.
            long fileModified = lastFileModified;
            try {
                fileModified = new File(soundUri).lastModified();
            } catch (Exception e) {
            }
            // Artwork is reloaded when the path differs, when no time has been stored yet, or when
            // the file's modification time changed. The loader's cached bitmap is cleared first.
            if (lastFilePath == null || !lastFilePath.equals(soundUri) || lastFileModified < 0L
                    || lastFileModified != fileModified) {
                CoverArtLoader.getInstance(appContext).bitmap = null;
                loadAlbumArt(soundUri);
            }
            // A missing or non-numeric time value becomes a duration of 0.
            int duration;
            try {
                duration = Integer.parseInt((String) ((HashMap) playlist.get(index)).get("time"));
            } catch (Exception e) {
                e.printStackTrace();
                duration = 0;
            }
            broadcastIntent.putExtra("com.as.quarovex.duration", duration);
            broadcastIntent.putExtra("com.as.quarovex.data",
                    (String) ((HashMap) playlist.get(index)).get("soundUri"));
            broadcastIntent.putExtra("com.as.quarovex.turn_id", playlistId);
            broadcastIntent.putExtra("com.as.quarovex.position", getCurrentIndex());
            broadcastIntent.putExtra("com.as.quarovex.playlist_size", playlistSize());
            broadcastIntent.putExtra("com.as.quarovex.rowid", Integer.parseInt((String) ((HashMap) playlist
                    .get(index)).get("row")));
            // While exiting, receivers are told playback has stopped, whatever the player reports.
            if (prepareToExit) {
                broadcastIntent.putExtra("com.as.quarovex.is_playing", false);
            } else {
                broadcastIntent.putExtra("com.as.quarovex.is_playing", isPlayingState());
            }
            broadcastIntent.putExtra("com.as.quarovex.shuffle", isShuffle());
            broadcastIntent.putExtra("com.as.quarovex.repeat", getRepeatMode());
            broadcastIntent.putExtra("com.as.quarovex.current_playlist_name", playlistName);
            broadcastIntent.putExtra("com.as.quarovex.current_playlist_id", playlistId);
            broadcastIntent.putExtra("com.as.quarovex.time_od_sending", System.currentTimeMillis());
            broadcastIntent.putExtra("com.as.quarovex.prepare_to_exit", prepareToExit);
            // current_time comes from the player under playerLock, falling back to seekPosition
            // when the call throws, for example with no player.
            synchronized (playerLock) {
                try {
                    broadcastIntent.putExtra("com.as.quarovex.current_time",
                            primaryPlayer.getCurrentPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                    broadcastIntent.putExtra("com.as.quarovex.current_time", seekPosition);
                }
            }
            try {
                sendBroadcast(broadcastIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (notifyWidgets) {
                broadcastIntent.setAction(Constants.getDataToWidgetAction());
                broadcastIntent.setComponent(new ComponentName(this, getSmallWidgetClass()));
                try {
                    sendBroadcast(broadcastIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                broadcastIntent.setComponent(new ComponentName(this, getMediumWidgetClass()));
                try {
                    sendBroadcast(broadcastIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String msg3 = "Completed sendBroadcastTrackData() " + index;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the first broadcast attempt, on both paths. onBind() checks this flag to decide
        // whether initialize() still has to run.
        running = true;
    }

    /**
     * timerTime is absolute: 600000 ms requested at time T fires at T + 600000.
     */
    private void scheduleSleepTimer(long milliseconds) {
        scheduleWakeup(appContext, milliseconds);
        timerTime = System.currentTimeMillis() + milliseconds;
    }

    // plays the headset button tick, then runs the handler
    private void playBeepThen(Context context, Runnable handler) {
        // A tick plays only when the music stream is audible, the tick preference is on, and no
        // tick is already playing. Otherwise the handler runs straight away below.
        if (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .getStreamVolume(AudioManager.STREAM_MUSIC) != 0
                && context.getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS)
                .getBoolean(context.getResources().getString(
                        ResHelper.getStringId("preference_key_headset_buttons_tick")), true)
                && (beepPlayer == null || !beepPlayer.isPlaying())) {
            if (beepPlayer == null) {
                beepPlayer = new MediaPlayer();
            }
            try {
                // Each call sets a fresh data source from the bundled asset on the reused player.
                AssetFileDescriptor asp = getAssets().openFd("beep.wav");
                beepPlayer.setDataSource(
                        asp.getFileDescriptor(),
                        asp.getStartOffset(),
                        asp.getLength());
                beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                beepPlayer.setLooping(false);
                beepPlayer.prepareAsync();
                beepPlayer.setOnPreparedListener(new PreparedStarter(this));
                // The handler is passed to the completion listener together with the asset
                // descriptor, so on this path it is not run here.
                beepPlayer.setOnCompletionListener(new TrackCompletionListener(
                        this,
                        asp,
                        handler));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        if (handler != null) {
            handler.run();
        }
    }

    /**
     * Packs the command and step extras (defaults 0 and 1000) into an int array and sends them to
     * serviceHandler, with startId in arg1. PlayerHandler reads only the command. Intents with any
     * other action are ignored.
     */
    void handleCommandIntent(Intent intent, int startId) {
        try {
            if (intent != null && intent.getAction() != null
                    && intent.getAction().equals(Constants.getPlayerCommandAction())) {
                int command = intent.getIntExtra("command", 0);
                int position = intent.getIntExtra("step", 1000);
                Message msg = serviceHandler.obtainMessage();
                msg.arg1 = startId;
                msg.obj = new int[]{command, position};
                serviceHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            String msg = "onStartError:::" + e.toString();
            e.printStackTrace();
        }
    }

    /**
     * When the send-tags preference is on, broadcasts the current track under the given action.
     * Tags go either as separate fields or, with the one-line preference, as one track string such
     * as [3/12] Artist - Title - Album, with the app label as artist. playerState 1 means playing,
     * and a negative value means ask the player.
     */
    void notifyBluetoothTrack(String action, int playerState) {
        if (!getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS)
                .getBoolean(getResources().getString(
                        ResHelper.getStringId("preference_key_bt_send_tags")), true)) {
            return;
        }
        if (!getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS)
                .getBoolean(getResources().getString(
                        ResHelper.getStringId("preference_key_bt_in_one_line")), true)) {
            Intent intent = new Intent(action);
            try {
                intent.putExtra(
                        "id",
                        Integer.parseInt((String) ((HashMap) playlist
                                .get(currentIndex)).get("row")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("artist", getArtistName());
            intent.putExtra("album", getAlbumName());
            intent.putExtra("track", getTrackName());
            if (playerState < 0) {
                intent.putExtra("playing", isMediaPlaying());
            } else {
                intent.putExtra("playing", playerState == 1);
            }
            // ListSize is an Integer when a playlist exists, and otherwise the String 0.
            intent.putExtra("ListSize",
                    playlist != null ? (Serializable) Integer.valueOf(playlist.size())
                            : "0");
            intent.putExtra("length", getPlayerDuration());
            intent.putExtra("position", currentIndex + 1);
            intent.putExtra("playbackPosition", getCurrentPosition());
            String msg = "bluetoothNotifyChange - " + intent.getStringExtra("track");
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent(action);
            int position = currentIndex + 1;
            String artist = getArtistName();
            try {
                if (artist != null
                        && !artist
                        .equals(getString(ResHelper
                                .getStringId("unknown_artist")))) {
                    intent.putExtra(
                            "track",
                            "["
                                    + position
                                    + "/"
                                    + (playlist != null ? (Object) Integer.valueOf(playlist
                                    .size()) : "0")
                                    + "] "
                                    + getArtistName()
                                    + " - "
                                    + getTrackName()
                                    + " - "
                                    + getAlbumName());
                } else {
                    intent.putExtra("track", "[" + position + "/"
                            + (playlist != null ? (Object) Integer.valueOf(playlist.size()) : "0")
                            + "] " + getTrackName() + " - " + getAlbumName());
                }
                try {
                    intent.putExtra("id", Integer.parseInt((String) ((HashMap) playlist.get(currentIndex)).get("row")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The artist extra carries the app label, or (unknown) when the package info
                // cannot be read.
                PackageManager pm = appContext.getPackageManager();
                ApplicationInfo ai = null;
                try {
                    ai = pm.getApplicationInfo(appContext.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                }
                intent.putExtra("artist", (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)"));
                if (playerState < 0) {
                    intent.putExtra("playing", isMediaPlaying());
                } else {
                    intent.putExtra("playing", playerState == 1);
                }
                intent.putExtra("ListSize", playlist != null ? (Serializable) Integer.valueOf(playlist.size()) : "0");
                intent.putExtra("length", getPlayerDuration());
                intent.putExtra("position", position);
                intent.putExtra("playbackPosition", getCurrentPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String msg = "bluetoothNotifyChange - " + intent.getStringExtra("track");
            sendBroadcast(intent);
        }
        // Reached when playerState is 1, or when it is negative while playing. If the scrobbler
        // mode is not 2 and the third package in the scrobbling array is installed, the tags are
        // sent again with playerState 2. That call reports not playing and does not meet this
        // condition, so the recursion ends there.
        if (playerState > 0 && playerState == 1 || (playerState < 0 && isMediaPlaying())) {
            try {
                if (MediaPreferenceCache.getInstance(appContext).getInt("scrobbler", 0) != 2) {
                    appContext.getPackageManager().getApplicationInfo(appContext.getResources()
                            .getStringArray(ResHelper.getArrayId("preference_array_scrobbling_package"))[2], 0);
                    notifyBluetoothTrack(action, 2);
                }
            } catch (PackageManager.NameNotFoundException | SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates every entry whose soundUri matches, including duplicates, and the library row at the
     * same list position. An image of NA keeps the stored image. The current-track check compares
     * the entry's shuffle rank with currentIndex, and it runs only when an image was given.
     */
    private void updateTrackInfo(String uri, String track, String artist, String album, String image) {
        boolean isCurrent = false;
        int position = 0;
        for (HashMap hashData : (ArrayList<HashMap>) playlist) {
            if (hashData.get("soundUri") != null
                    && ((String) hashData.get("soundUri")).equals(uri)) {
                hashData.put("albomName", album);
                hashData.put("trackName", track);
                hashData.put("artistName", artist);
                if (image != null) {
                    if (!image.equals("NA")) {
                        hashData.put("albomImage", image);
                    }
                    try {
                        if (Integer.parseInt((String) hashData.get("shuffle")) == currentIndex) {
                            isCurrent = true;
                        }
                    } catch (Exception e) {
                    }
                }
                MediaDatabaseHelper.getInstance(appContext).updateTrackInfo(position,
                        album, artist, track, image);
            }
            position++;
        }
        if (isCurrent) {
            broadcastTrack(currentIndex);
        }
    }

    /**
     * Reshuffles when shuffle is on, replaces the stored playlist, and schedules a track advance.
     */
    private void refreshPlaylist(ArrayList data) {
        if (isShuffle()) {
            shufflePlaylistForSave(data);
        }
        library.replacePlaylist(data);
        postTrackAdvance();
    }

    /**
     * With a negative userIndex, the current track is found again by URI; if it is absent, i ends
     * equal to the list size, and computeNextIndex later resets that to 0. A given index is used
     * and saved directly. The order is then reshuffled or made sequential and stored.
     */
    private void setPlaylistAndIndex(ArrayList data, String soundUri, int userIndex) {
        if (userIndex < 0) {
            int i = 0;
            Iterator iterator = data.iterator();
            // The iterator's next() is consumed in the condition, so i counts the entries before
            // the match.
            while (iterator.hasNext() && !((String) ((HashMap) iterator.next()).get("soundUri")).equals(soundUri)) {
                i++;
            }
            currentIndex = i;
        } else {
            currentIndex = userIndex;
            savePosition();
        }
        if (isShuffle()) {
            shufflePlaylistForSave(data);
        } else {
            restoreOrder();
        }
        library.reorderPlaylist(data);
        postTrackAdvance();
    }

    /**
     * Persists the mode, then recomputes nextIndex and broadcasts so the UI shows the new next
     * track.
     */
    private void setRepeatMode(short mode) {
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(appContext);
        properties.putInt("playlist_repeat", mode);
        properties.commit();
        repeatMode = mode;
        nextIndex = computeNextIndex();
        broadcastTrack(currentIndex);
    }

    /**
     * Takes the session id before the data source changes, asks for audio focus, then prepares
     * asynchronously. PreparedListener receives the completed flag, and a failure here clears
     * trackLoading so later requests are not blocked.
     */
    void prepareAndPlay(boolean completed, int seek) {
        synchronized (playerLock) {
            try {
                lastSessionId = getPlayerSessionId();
                requestFocus();
                String msg = "Setting DataSource "
                        + (String) ((HashMap) playlist.get(currentIndex)).get("soundUri");
                primaryPlayer.setDataSource((String) ((HashMap) playlist.get(currentIndex))
                        .get("soundUri"));
                primaryPlayer.setOnPreparedListener(new PreparedListener(
                        this,
                        completed));
                primaryPlayer.prepareAsync();
            } catch (Exception e1) {
                trackLoading = false;
                String err = "play:setDataSource:::ERROR:::" + e1.toString();
            }
        }
    }

    /**
     * Advances to nextIndex. Requests within a second of the last one, while a track loads, or
     * during a pause are dropped. When idle and play is false, the track is only loaded and the
     * state marked paused. Otherwise it plays, with a cross-fade only when both crossFadeAllowed
     * and crossFade are set.
     */
    private void playNext(boolean play, boolean crossFadeAllowed) {
        synchronized (playerLock) {
            if (System.currentTimeMillis() - lastNextTime < 1000L || trackLoading || commandInProgress) {
                return;
            }
            lastNextTime = System.currentTimeMillis();
            if (playlist == null || playlist.size() == unplayableCount) {
                return;
            }
            String msg = currentIndex + " private void next";
            seekPosition = 0;
            seeking = false;
            if (playlist == null || playlist.size() == 0 || playlist.size() == unplayableCount) {
                stopPlayback();
                return;
            }
            forceIndexRefresh = true;
            nextIndex = computeNextIndex();
            notifyMainThread();
            if (!isMediaPlaying() && !play) {
                // Clears the playing bit and sets the paused bit, so 1 becomes 2.
                playState &= ~1;
                playState |= 2;
                currentIndex = nextIndex;
                nextIndex = computeNextIndex();
                if (((String) (((HashMap) playlist.get(currentIndex)).get("soundUri")))
                        .equals("")) {
                    // An unplayable new current entry triggers another silent skip.
                    skipToNextSilently();
                }
                Runnable onCompletion = new DataSourceLoader(
                        this);
                // DataSourceLoader loads the new current track once a player exists.
                if (primaryPlayer == null) {
                    createPlayer(onCompletion);
                } else {
                    primaryPlayer.reset();
                    onCompletion.run();
                }
            } else {
                playState &= ~2;
                // Clears the paused bit and sets the playing bit, so 2 becomes 1.
                playState |= 1;
                currentIndex = nextIndex;
                nextIndex = computeNextIndex();
                seekPosition = 0;
                if (crossFadeAllowed && crossFade) {
                    // Preview mode makes playTrackFrom use crossFadeLength / 20 as the step count.
                    playTrackFrom(currentIndex, crossFadeLength, true, true);
                } else {
                    playTrackNow(currentIndex);
                }
            }
        }
    }

    /**
     * Writes the settings into both equalizer and bass boost pairs, so a cross-fade swap keeps the
     * same sound, and persists the enabled flag. Does nothing until the primary player and both
     * primary effects exist.
     */
    private void applyEqualizer(short[] values, boolean enabled) {
        synchronized (playerLock) {
            if (primaryPlayer == null || equalizer == null || bassBoost == null) {
                return;
            }
            // Stored before the try, so the preference records the request even if an effect call
            // fails.
            equalizerEnabled = enabled;
            MediaPreferenceCache.getInstance(appContext).putBoolean("equalizer", enabled);
            MediaPreferenceCache.getInstance(appContext).commit();
            try {
                // Effects are switched on or off only while playing; band levels are still written
                // either way.
                if (isMediaPlaying()) {
                    equalizer.setEnabled(enabled);
                    bassBoost.setEnabled(enabled);
                    secondaryEqualizer.setEnabled(enabled);
                    secondaryBassBoost.setEnabled(enabled);
                }
                if (enabled) {
                    // the ten UI bands are folded into the five bands of the effect
                    short bandA = values[0];
                    // With values[0] = 300 and values[1] = 100, bandA becomes 200; equal
                    // neighbours are copied unchanged.
                    if (values[0] != values[1]) {
                        bandA = (short) ((values[0] + values[1]) / 2);
                    }
                    short bandB;
                    // The middle effect bands average three sliders each and share sliders 3 and 5
                    // with their neighbours. Integer division truncates, so 100, 200, 200 gives
                    // 166.
                    if (values[1] == values[2] && values[2] == values[3]) {
                        bandB = values[2];
                    } else {
                        bandB = (short) ((values[1] + values[2] + values[3]) / 3);
                    }
                    short bandC;
                    if (values[3] == values[4] && values[4] == values[5]) {
                        bandC = values[4];
                    } else {
                        bandC = (short) ((values[3] + values[4] + values[5]) / 3);
                    }
                    short bandD = values[6];
                    if (values[5] != values[6]) {
                        bandD = (short) ((values[5] + values[6]) / 2);
                    }
                    // The extra amount in equalizerBands[10] is added in full to the top band and
                    // with weights 0.8, 0.5 and 0.2 to the lower ones, and each result is capped
                    // near 1500.
                    short bandE = (short) (values[7] + equalizerBands[10]);
                    if (bandE > 1500) {
                        bandE = 1500;
                    }
                    short bandF = (short) Math
                            .round(bandD + equalizerBands[10] * 0.8);
                    // Over the cap, the value is mirrored down rather than clamped: bandD 1200
                    // with an extra 500 gives 1600, so bandF becomes 1500 - 400 = 1100.
                    if (bandF > 1500) {
                        bandF = (short) Math.round(1500.0 - equalizerBands[10] * 0.8);
                    }
                    short bandG = (short) Math
                            .round(bandC + equalizerBands[10] * 0.5);
                    if (bandG > 1500) {
                        bandG = (short) Math.round(1500.0 - equalizerBands[10] * 0.5);
                    }
                    short bandH = (short) Math
                            .round(bandB + equalizerBands[10] * 0.2);
                    if (bandH > 1500) {
                        bandH = (short) Math.round(1500.0 - equalizerBands[10] * 0.2);
                    }
                    // values[8] is the balance preset, applied through the player volumes.
                    applyVolumePresetFor(values[8], enabled);
                    // Effect band 0 gets the lowest slider pair, and the weighted values fill
                    // bands 1 to 4 in rising order. Levels are in millibels, as the Equalizer API
                    // expects.
                    equalizer.setBandLevel((short) 0, bandA);
                    equalizer.setBandLevel((short) 1, bandH);
                    equalizer.setBandLevel((short) 2, bandG);
                    equalizer.setBandLevel((short) 3, bandF);
                    equalizer.setBandLevel((short) 4, bandE);
                    secondaryEqualizer.setBandLevel((short) 0, bandA);
                    secondaryEqualizer.setBandLevel((short) 1, bandH);
                    secondaryEqualizer.setBandLevel((short) 2, bandG);
                    secondaryEqualizer.setBandLevel((short) 3, bandF);
                    secondaryEqualizer.setBandLevel((short) 4, bandE);
                    // BassBoost strength is limited to 1000, the top of its 0 to 1000 range.
                    if (values[9] > 1000) {
                        bassBoost.setStrength((short) 1000);
                    } else {
                        bassBoost.setStrength(values[9]);
                    }
                    if (values[9] > 1000) {
                        secondaryBassBoost.setStrength((short) 1000);
                    } else {
                        secondaryBassBoost.setStrength(values[9]);
                    }
                } else {
                    // When disabled, both pairs get centred balance, zero bass strength and flat
                    // bands.
                    applyVolumePresetFor(5, enabled);
                    bassBoost.setStrength((short) 0);
                    equalizer.setBandLevel((short) 0, (short) 0);
                    equalizer.setBandLevel((short) 1, (short) 0);
                    equalizer.setBandLevel((short) 2, (short) 0);
                    equalizer.setBandLevel((short) 3, (short) 0);
                    equalizer.setBandLevel((short) 4, (short) 0);
                    secondaryBassBoost.setStrength((short) 0);
                    secondaryEqualizer.setBandLevel((short) 0, (short) 0);
                    secondaryEqualizer.setBandLevel((short) 1, (short) 0);
                    secondaryEqualizer.setBandLevel((short) 2, (short) 0);
                    secondaryEqualizer.setBandLevel((short) 3, (short) 0);
                    secondaryEqualizer.setBandLevel((short) 4, (short) 0);
                }
            } catch (Exception e) {
                String msg = "optionEqualizer:::Error:::" + e.toString();
                e.printStackTrace();
            }
        }
    }

    /**
     * Entries match when both soundUri values are non-null and equal, so two null URIs do not
     * match.
     */
    private boolean sameTrack(HashMap titlesA, HashMap titlesB) {
        return titlesA.get("soundUri") != null
                && titlesB.get("soundUri") != null
                && ((String) titlesA.get("soundUri")).equals(titlesB
                .get("soundUri"));
    }

    private void seekToStart() {
        seekTo(0, null);
    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package.
     */
    final boolean isAppOnTop() {
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (runningTasks.size() > 0) {
            return runningTasks.get(0).topActivity.getPackageName().equals(getPackageName());
        }
        return false;
    }

    private void clearStandoutHelp() {
        MediaPreferenceCache.getInstance(appContext).putBoolean("standout_help", false);
        MediaPreferenceCache.getInstance(appContext).commit();
    }

    final int pausePlayback() {
        return pauseInternal(false);
    }

    final boolean stopPlayback() {
        return stopInternal(true);
    }

    /**
     * Sets the client state to playing (3) or paused (2) from the live player, and sends the
     * metachanged tags.
     */
    private void updateMetadataState() {
        try {
            if (remoteClient != null) {
                if (isMediaPlaying()) {
                    remoteClient.setPlaybackState(3);
                } else {
                    remoteClient.setPlaybackState(2);
                }
            }
            sendBroadcastAction("com.android.music.metachanged");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recounts unplayable entries and caches the result in unplayableCount; 0 with no playlist.
     */
    private int countUnplayableTracks() {
        unplayableCount = playlist != null ? countUnplayableIn(playlist) : 0;
        return unplayableCount;
    }

    /**
     * A null entry, a null URI or an empty URI each count as unplayable.
     */
    private int countUnplayableIn(ArrayList list) {
        int count = 0;
        for (HashMap hashData : (ArrayList<HashMap>) list) {
            if (hashData == null || hashData.get("soundUri") == null
                    || ((String) hashData.get("soundUri")).length() == 0) {
                count++;
            }
        }
        return count;
    }

    final void skipToNext() {
        nextInternal(true);
    }

    private void skipToNextSilently() {
        nextInternal(false);
    }

    /**
     * Leaves nextIndex unchanged when nothing is playable.
     */
    private void updateNextIndex() {
        if (playlist == null || playlist.size() == 0 || playlist.size() == unplayableCount) {
            return;
        }
        nextIndex = computeNextIndex();
    }

    final void skipToPrevious() {
        prevInternal(true);
    }

    private boolean isFadePlay() {
        return MediaPreferenceCache.getInstance(appContext).getBoolean("fade_play", false);
    }

    private boolean isCrossFade() {
        return MediaPreferenceCache.getInstance(appContext).getBoolean("cross_fade", false);
    }

    private int getCrossFadeLength() {
        return MediaPreferenceCache.getInstance(appContext).getInt("cross_fade_len", 500);
    }

    private int getCrossFadeManualLength() {
        return MediaPreferenceCache.getInstance(appContext).getInt("cross_fade_man_len", 0);
    }

    private void clearSeekFlag() {
        seeking = false;
    }

    private boolean isSeeking() {
        return seeking;
    }

    // index of the next playable track in shuffle order
    final int computeNextIndex() {
        // Returns 0 when nothing is playable.
        if (playlist == null || playlist.size() <= unplayableCount) {
            return 0;
        }
        // As a side effect, an out-of-range currentIndex is reset to 0 here.
        if (currentIndex >= playlist.size()) {
            currentIndex = 0;
        }
        // The wanted rank is the current entry's shuffle rank plus one, wrapping to 0 at the list
        // size. The loop walks list positions circularly for the entry holding that rank, and if
        // its URI is empty it moves on to the following rank. With ranks [2, 0, 1] and
        // currentIndex 1, it looks for rank 1 and returns index 2.
        int nextRequiredShuffle = Integer
                .parseInt((String) ((HashMap) playlist.get(currentIndex)).get("shuffle")) + 1;
        int currentSearchedShuffleIndex = nextRequiredShuffle == playlist.size() ? 0 : nextRequiredShuffle;
        int targetIndex = 0;
        for (int i = 0; i < playlist.size(); i++) {
            if (((HashMap) playlist.get(targetIndex)).get("shuffle") != null
                    && ((String) ((HashMap) playlist.get(targetIndex)).get("shuffle"))
                    .equals("" + currentSearchedShuffleIndex)) {
                if (((HashMap) playlist.get(targetIndex)).get("soundUri") != null
                        && !((String) ((HashMap) playlist.get(targetIndex)).get("soundUri"))
                        .equals("")) {
                    return targetIndex;
                }
                currentSearchedShuffleIndex++;
                if (currentSearchedShuffleIndex == playlist.size()) {
                    currentSearchedShuffleIndex = 0;
                }
                i = 0;
            }
            targetIndex++;
            if (targetIndex == playlist.size()) {
                targetIndex = 0;
            }
        }
        return targetIndex;
    }

    /**
     * Cancels and forgets the pending sleep-timer runnable, if there is one.
     */
    private void cancelSleepTimerRunnable() {
        if (sleepTimerRunnable != null) {
            RunnableScheduler.getInstance(appContext).cancel(sleepTimerRunnable);
            sleepTimerRunnable = null;
        }
    }

    /**
     * Absolute fire time of the sleep timer, or -1 when none is set.
     */
    final long getTimerTime() {
        return MediaPreferenceCache.getInstance(appContext).getLong("timer_time", -1L);
    }

    private int getTimerLast() {
        return MediaPreferenceCache.getInstance(appContext).getInt("timer_last", -1);
    }

    final boolean isTimerPlay() {
        return MediaPreferenceCache.getInstance(appContext).getBoolean("timer_play", false);
    }

    /**
     * Writes -1 as the timer time, cancels the runnable, and broadcasts so the UI drops the
     * countdown.
     */
    final void clearTimer() {
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(appContext);
        properties.putLong("timer_time", -1L);
        cancelSleepTimerRunnable();
        properties.commit();
        broadcastTrack(currentIndex);
    }

    /**
     * Reads the HUD preference, which defaults to true.
     */
    private boolean isRunningFlag() {
        return MediaPreferenceCache.getInstance(appContext).getBoolean(Constants.hudKey, true);
    }

    // index of the previous playable track in shuffle order
    private int computePrevIndex() {
        // Returns 0 when nothing is playable and, like computeNextIndex, resets an out-of-range
        // currentIndex.
        if (playlist == null || playlist.size() == unplayableCount) {
            return 0;
        }
        if (currentIndex >= playlist.size()) {
            currentIndex = 0;
        }
        // Rank 0 wraps to size - 1, so the last entry in play order comes before the first.
        int prevShuffleIndex = Integer
                .parseInt((String) ((HashMap) playlist.get(currentIndex)).get("shuffle")) - 1;
        if (prevShuffleIndex < 0) {
            prevShuffleIndex = playlist.size() - 1;
        }
        int i = 0;
        for (int j = 0; j < playlist.size(); j++) {
            if (((String) ((HashMap) playlist.get(i)).get("shuffle"))
                    .equals(
                            "" + prevShuffleIndex)) {
                if (!((String) ((HashMap) playlist.get(i)).get("soundUri"))
                        .equals("")) {
                    return i;
                }
                prevShuffleIndex--;
                if (prevShuffleIndex < 0) {
                    prevShuffleIndex = playlist.size() - 1;
                }
                j = 0;
            }
            i++;
            if (i == playlist.size()) {
                i = 0;
            }
        }
        return i;
    }

    /**
     * Reloads repeatMode from preferences (default 1) and caches it; onTrackCompleted reads the
     * cached field.
     */
    private int getRepeatMode() {
        repeatMode = (short) MediaPreferenceCache.getInstance(appContext).getInt("playlist_repeat", 1);
        return repeatMode;
    }

    /**
     * Returns an empty string rather than null when the playlist or the artist is missing.
     */
    final String getArtistName() {
        String artistName;
        if (playlist != null && playlist.size() != 0) {
            artistName = (String) ((HashMap) playlist.get(playlist.size() > currentIndex ? currentIndex
                    : 0)).get("artistName");
        } else {
            artistName = null;
        }
        return artistName == null ? "" : artistName;
    }

    private String getAlbumImage() {
        if (playlist != null && playlist.size() != 0) {
            return (String) ((HashMap) playlist.get(playlist.size() > currentIndex ? currentIndex
                    : 0)).get("albomImage");
        }
        return null;
    }

    /**
     * Asks the primary player under playerLock. Without a player, or when isPlaying throws,
     * playingFallback answers instead.
     */
    final boolean isMediaPlaying() {
        synchronized (playerLock) {
            if (primaryPlayer != null) {
                try {
                    return primaryPlayer.isPlaying();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return playingFallback;
    }

    /**
     * With fades on, a player can still be sounding while it fades out after a pause, so the
     * playing bit of playState decides instead.
     */
    final boolean isPlayingState() {
        if (!crossFade && !fadePlay) {
            return isMediaPlaying();
        }
        return (playState & 1) > 0;
    }

    private boolean hasPlaylist() {
        return playlist != null && playlist.size() != 0;
    }

    /**
     * Returns 0 when there is no player.
     */
    final int getPlayerSessionId() {
        synchronized (playerLock) {
            return primaryPlayer == null ? 0 : primaryPlayer.getAudioSessionId();
        }
    }

    /**
     * Builds an Artist - Track label from the entry at nextIndex, or the track alone for the
     * unknown-artist label; empty without a playlist.
     */
    private String getNowPlayingTitle() {
        String title;
        if (playlist != null && playlist.size() > 0) {
            if (((String) ((HashMap) playlist.get(nextIndex))
                    .get("artistName")).equals(getString(ResHelper.getStringId("unknown_artist")))) {
                title = (String) ((HashMap) playlist.get(nextIndex)).get("trackName");
            } else {
                title = (String) ((HashMap) playlist.get(nextIndex)).get("artistName") + " - "
                        + (String) ((HashMap) playlist.get(nextIndex)).get("trackName");
            }
        } else {
            return "";
        }
        return title;
    }

    /**
     * One-based position over playable entries: index 2 among ten entries with one unplayable
     * gives 3/9.
     */
    private String getTrackCounter() {
        return "" + (getCurrentIndex() + 1) + "/"
                + (playlist == null ? 0
                : playlist.size()
                - unplayableCount);
    }

    private String getCoverImage() {
        return getAlbumImage();
    }

    /**
     * With playState 0, or when the player throws, the remembered seekPosition is returned
     * instead.
     */
    int getCurrentPosition() {
        synchronized (playerLock) {
            if (playState != 0) {
                try {
                    return primaryPlayer == null ? 0 : primaryPlayer.getCurrentPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return seekPosition;
        }
    }

    /**
     * Parses the entry's time string; returns 0 when currentIndex is outside the list.
     */
    final int getCurrentTrackDuration() {
        if (playlist != null && playlist.size() > currentIndex && playlist.get(currentIndex) != null
                && currentIndex >= 0) {
            return Integer.parseInt((String) ((HashMap) playlist.get(playlist
                    .size() > currentIndex ? currentIndex
                    : 0)).get("time"));
        }
        return 0;
    }

    /**
     * Builds extension :: bitrate :: sample-rate text :: size for the current file; an mp3 at
     * 320000 bit/s gives mp3 :: 320 kbps :: 44 kHz :: and the size. The 44 kHz part is fixed text,
     * and a missing file or empty path gives an empty string.
     */
    private String getFileInfo() {
        if (playlist == null) {
            return "";
        }
        String path = (String) ((HashMap) (playlist.get(playlist.size() > currentIndex ? currentIndex
                : 0))).get("soundUri");
        if (path != null && path.length() > 0) {
            File file = new File(path);
            if (!file.exists()) {
                return "";
            }
            String megabytes = AppUtils.formatMegabytes(file.length());
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String bitrateString = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            String bitrate = (bitrateString != null && bitrateString.length() > 0
                    ? (int) Long.parseLong(bitrateString) / 1000 : 0) + " kbps";
            return path.substring(path.lastIndexOf(".")).substring(1) + " :: " + bitrate + " ::  44 kHz :: "
                    + megabytes + " Mb ";
        }
        return "";
    }

    private String getPlaylistName() {
        return playlistName;
    }

    /**
     * Returns 0 when the row cannot be read or parsed.
     */
    final int getCurrentRowId() {
        try {
            return Integer.parseInt((String) ((HashMap) playlist.get(currentIndex)).get("row"));
        } catch (Exception e1) {
            e1.printStackTrace();
            return 0;
        }
    }

    final boolean isStandOutEnabled() {
        return MediaPreferenceCache.getInstance(getApplicationContext())
                .getBoolean("stand_out_enabled", false);
    }

    /**
     * Reapplies the last balance preset and its enabled state to the current players.
     */
    final void applyVolumePreset() {
        applyVolumePresetFor(volumePreset, volumePresetEnabled);
    }

    private void clearReadyFlag() {
        readyFlag = false;
    }

    private void setPendingRefresh() {
        refreshPending = true;
    }

    /**
     * Schedules the cross-fade for 100 ms before the point where crossFadeLength of the track
     * remains: duration 200000, position 150000 and length 5000 give now + 44900. With less time
     * left than that, the manual length is used instead and useManualCrossFade is set. Any earlier
     * schedule is cancelled, and primaryPlayer must exist.
     */
    final void scheduleCrossfade() {
        completionSuppressed = false;
        manualNext = false;
        long completionTime;
        if (primaryPlayer.getDuration() - primaryPlayer.getCurrentPosition() > crossFadeLength) {
            completionTime = primaryPlayer.getDuration() - primaryPlayer.getCurrentPosition()
                    - crossFadeLength + System.currentTimeMillis() - 100L;
            useManualCrossFade = false;
        } else {
            completionTime = primaryPlayer.getDuration() - primaryPlayer.getCurrentPosition()
                    - manualCrossFadeLength + System.currentTimeMillis() - 100L;
            useManualCrossFade = true;
        }
        if (scheduledCrossfade != null) {
            String msg = "Crossfade scheduled overriden - removing old at " + System
                    .currentTimeMillis();
            RunnableScheduler.getInstance(appContext).cancel(
                    scheduledCrossfade);
        }
        scheduledCrossfade = new CrossfadeCompletion(this);
        RunnableScheduler.getInstance(appContext)
                .scheduleRunnable(scheduledCrossfade, completionTime, true);
        String msg = "Crossfade scheduled " + scheduledCrossfade + " aimed to " + completionTime;
    }

    /**
     * Exchanges the players together with their effects, then runs PlayerSwapper, first creating a
     * primary if the swapped-in one is null.
     */
    private void swapPlayers() {
        notifyMainThread();
        VolumeMediaPlayer temp = primaryPlayer;
        primaryPlayer = secondaryPlayer;
        secondaryPlayer = temp;
        BassBoost temp2 = bassBoost;
        bassBoost = secondaryBassBoost;
        secondaryBassBoost = temp2;
        Equalizer temp3 = equalizer;
        equalizer = secondaryEqualizer;
        secondaryEqualizer = temp3;
        Runnable onCompletion = new PlayerSwapper(
                this);
        if (primaryPlayer == null) {
            createPlayer(onCompletion);
        } else {
            onCompletion.run();
        }
    }

    /**
     * Creates both silent players when either is missing, then builds AudioEffects once from their
     * session ids.
     */
    private void createAudioEffects() {
        if (silentPlayers[0] == null || silentPlayers[1] == null) {
            for (int i = 0; i < 2; i++) {
                silentPlayers[i] = createSilentPlayer();
            }
        }
        if (audioEffects == null) {
            audioEffects = new AudioEffects(
                    appContext,
                    silentPlayers[0].getAudioSessionId(),
                    silentPlayers[1].getAudioSessionId(),
                    true);
        }
    }

    /**
     * Plain music-stream player with its error listener cleared, so its errors do not reach
     * onError.
     */
    private void createSecondaryPlayer() {
        secondaryPlayer = new VolumeMediaPlayer();
        secondaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        secondaryPlayer.setOnErrorListener(null);
    }

    /**
     * Reloads the flag from preferences while active is true; otherwise it returns the cached
     * value.
     */
    final boolean isEqualizerEnabled() {
        if (active) {
            equalizerEnabled = MediaPreferenceCache.getInstance(appContext).getBoolean(
                    "equalizer", false);
        }
        return equalizerEnabled;
    }

    /**
     * Attaches an equalizer and a bass boost at top priority to each player's session and applies
     * the stored bands. If any creation fails, all four are set to null, which turns later
     * applyEqualizer calls into no-ops. Both players must exist.
     */
    private void createEqualizers() {
        synchronized (playerLock) {
            if (active) {
                equalizerEnabled = MediaPreferenceCache.getInstance(appContext).getBoolean(
                        "equalizer", false);
            }
            try {
                // Priority Integer.MAX_VALUE asks for the highest priority when several users
                // share the session.
                equalizer = new Equalizer(Integer.MAX_VALUE, primaryPlayer.getAudioSessionId());
                bassBoost = new BassBoost(Integer.MAX_VALUE, primaryPlayer.getAudioSessionId());
                secondaryEqualizer = new Equalizer(Integer.MAX_VALUE, secondaryPlayer.getAudioSessionId());
                secondaryBassBoost = new BassBoost(Integer.MAX_VALUE, secondaryPlayer.getAudioSessionId());
                applyEqualizer(equalizerBands, equalizerEnabled);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    equalizer = null;
                    secondaryEqualizer = null;
                    bassBoost = null;
                    secondaryBassBoost = null;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts a VisualizerStarter to the main looper; it is called before the players change.
     */
    final void notifyMainThread() {
        new Handler(getMainLooper()).post(new VisualizerStarter(this));
    }

    /**
     * Returns 0 without a player or playlist, or when the position call throws.
     */
    final int getPlaybackPosition() {
        synchronized (playerLock) {
            if (primaryPlayer == null || playlist == null || playlist.size() <= 0) {
                return 0;
            }
            int time = 0;
            try {
                time = primaryPlayer.getCurrentPosition();
                String msg = "Track position = " + time;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return time;
        }
    }

    /**
     * Bit 0x100 is masked off the tab to form the key, so tab 0x102 saves under
     * vs_settings_position2.
     */
    private void saveVisualizerPosition(int position, int tabIndex) {
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(ActivityMain.appContext);
        properties.putInt("vs_settings_position" + (tabIndex & ~0x100), position);
        properties.commit();
    }

    /**
     * Sets left/right player volumes for balance preset 0 to 10: 0 is left only, 10 right only, 5
     * both at full, and each step in between moves 0.1 across, so 3 gives 0.7 and 0.3. The
     * secondary copies the primary's volumes. Values are stored even without a player, so a later
     * applyVolumePreset can use them.
     */
    private void applyVolumePresetFor(int preset, boolean enabled) {
        equalizerEnabled = enabled;
        volumePresetEnabled = enabled;
        volumePreset = preset;
        if (primaryPlayer == null) {
            return;
        }
        synchronized (playerLock) {
            if (enabled) {
                // Preset 5 keeps both fader maximums at 1; other presets split them, so 2 gives
                // maxVolumeA 0.8 and maxVolumeB 0.2.
                if (preset != 5) {
                    float fMin = preset / 10.0F;
                    VolumeFader.maxVolumeA = 1.0F - fMin;
                    VolumeFader.maxVolumeB = fMin;
                } else {
                    VolumeFader.maxVolumeA = 1.0F;
                    VolumeFader.maxVolumeB = 1.0F;
                }
                switch (preset) {
                    case 0:
                        primaryPlayer.setVolume(1.0F, 0.0F);
                        break;
                    case 1:
                        primaryPlayer.setVolume(0.9F, 0.1F);
                        break;
                    case 2:
                        primaryPlayer.setVolume(0.8F, 0.2F);
                        break;
                    case 3:
                        primaryPlayer.setVolume(0.7F, 0.3F);
                        break;
                    case 4:
                        primaryPlayer.setVolume(0.6F, 0.4F);
                        break;
                    case 5:
                        primaryPlayer.setVolume(1.0F, 1.0F);
                        break;
                    case 6:
                        primaryPlayer.setVolume(0.4F, 0.6F);
                        break;
                    case 7:
                        primaryPlayer.setVolume(0.3F, 0.7F);
                        break;
                    case 8:
                        primaryPlayer.setVolume(0.2F, 0.8F);
                        break;
                    case 9:
                        primaryPlayer.setVolume(0.1F, 0.9F);
                        break;
                    case 10:
                        primaryPlayer.setVolume(0.0F, 1.0F);
                        break;
                    default:
                        break;
                }
            } else {
                VolumeFader.maxVolumeA = 1.0F;
                VolumeFader.maxVolumeB = 1.0F;
                primaryPlayer.setVolume(1.0F, 1.0F);
            }
            if (secondaryPlayer != null) {
                secondaryPlayer
                        .setVolume(primaryPlayer.getLeftVolume(), primaryPlayer.getRightVolume());
            }
        }
    }

    private void setPlaylistName(String name) {
        playlistName = name;
    }

    /**
     * Hands the list to the library first, then numbers the shuffle ranks 0 to n - 1 in list
     * order.
     */
    private void assignShuffleIndices(ArrayList list) {
        if (list == null || list.size() == 0) {
            return;
        }
        library.updateShuffleOrder(list);
        int i = 0;
        for (HashMap hashData : (ArrayList<HashMap>) list) {
            hashData.put("shuffle", "" + i);
            i++;
        }
    }

    /**
     * While playing, turning cross-fade on schedules the first fade, and turning it off cancels
     * the pending one. The new state and length are persisted either way.
     */
    private void setCrossFade(boolean enabled, int length) {
        if (isMediaPlaying()) {
            if (!crossFade && enabled) {
                scheduleCrossfade();
            } else if (crossFade && !enabled && scheduledCrossfade != null) {
                String msg = "Crossfade scheduled dismissed by user - removing old at " + System
                        .currentTimeMillis();
                RunnableScheduler.getInstance(appContext).cancel(
                        scheduledCrossfade);
                scheduledCrossfade = null;
            }
        }
        crossFade = enabled;
        crossFadeLength = length;
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(appContext);
        properties.putBoolean("cross_fade", enabled);
        properties.putInt("cross_fade_len", length);
        properties.commit();
    }

    /**
     * Runs a Fisher–Yates shuffle five times over, with a new Random for each pass.
     */
    private void shuffleArray(int[] ar) {
        for (int j = 0; j < 5; j++) {
            Random rnd = new Random();
            for (int i = ar.length - 1; i > 0; i--) {
                int index = rnd.nextInt(i + 1);
                int a = ar[index];
                ar[index] = ar[i];
                ar[i] = a;
            }
        }
    }

    /**
     * Returns the requested buffer under its lock, or null.
     */
    private byte[] getCachedBytes(boolean buffered) {
        if (buffered) {
            synchronized (cacheLockB) {
                if (cachedBytes != null) {
                    return cachedBytes;
                }
                return null;
            }
        }
        synchronized (cacheLockA) {
            if (cachedBytesAlt != null) {
                return cachedBytesAlt;
            }
            return null;
        }
    }

    /**
     * Reads playlist_shuffle (default false) and refreshes the cached field.
     */
    private boolean isShuffle() {
        shuffle = MediaPreferenceCache.getInstance(appContext).getBoolean("playlist_shuffle", false);
        return shuffle;
    }

    /**
     * Empties the queue, saves and broadcasts the empty state, releases the primary player and
     * builds a new one, then stores the empty list.
     */
    private void clearPlaylist() {
        if (playlist != null) {
            playlist.clear();
        }
        playlist = new ArrayList<>();
        unplayableCount = 0;
        seekPosition = 0;
        currentIndex = 0;
        saveState();
        broadcastTrack(0);
        synchronized (playerLock) {
            if (primaryPlayer != null) {
                primaryPlayer.release();
            }
        }
        createPlayer(null);
        refreshPlaylist(playlist);
    }

    void releaseMonitor() {
    }

    void releaseMonitorData() {
    }

    /**
     * URIs in list order; an empty array when there is no playlist.
     */
    private String[] getAllSoundUris() {
        if (playlist == null) {
            return new String[0];
        }
        String[] soundUris = new String[playlist.size()];
        int i = 0;
        for (HashMap h : (ArrayList<HashMap>) playlist) {
            soundUris[i] = (String) h.get("soundUri");
            i++;
        }
        return soundUris;
    }

    private String getCurrentSoundUri() {
        if (playlist != null && currentIndex >= 0 && playlist.size() > currentIndex
                && playlist.get(currentIndex) != null) {
            return (String) ((HashMap) playlist.get(currentIndex)).get("soundUri");
        }
        return null;
    }

    /**
     * Runs once until exitForeground: it shows the foreground notification, clears active, and
     * posts a PlaybackResetTask.
     */
    private void enterForeground() {
        if (active) {
            startForegroundNotification();
            active = false;
            backgroundHandler.post(new PlaybackResetTask(this));
        }
    }

    /**
     * When the widget was hidden after an exit and no keep-alive handler is running, restores the
     * widget and media buttons, clears the service_exited flag, and posts a refresh command.
     */
    private void saveServiceExited() {
        if (!prepareToExit && widget != null && widget.hidden && widget.keepAliveHandler == null) {
            MediaPreferenceCache properties = MediaPreferenceCache.getInstance(this);
            widget.reset();
            registerMediaButton();
            properties.putBoolean("com.as.quarovex.action.service_exited", false);
            properties.commit();
            postRefreshCommand();
        }
    }

    /**
     * Undoes enterForeground: it sets active, posts command 500, and posts a StopPlaybackTask.
     */
    private void exitForeground() {
        if (!active) {
            active = true;
            postCommand(500);
            backgroundHandler.post(new StopPlaybackTask(this));
        }
    }

    private void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private boolean isAudioEffectsEnabled() {
        return AudioEffects.isSupported(appContext);
    }

    /**
     * Returns the ScrobblerManager mode; the binder exposes it as getScrobblerMode.
     */
    private int getEqualizerPreset() {
        return ScrobblerManager.getInstance(appContext).getMode();
    }

    private void playIfIdle() {
        if (hasPlaylist() && !isMediaPlaying()) {
            playTrackNow(currentIndex);
        }
    }

    private void pauseIfPlaying() {
        if (isMediaPlaying()) {
            pauseInternal(true);
        }
    }

    /**
     * Fills a metadata editor without applying it, so the caller must call apply. The one-line
     * preference selects a single title string with position, count and album instead of separate
     * fields. Returns null without a client.
     */
    final RemoteControlClient.MetadataEditor buildMetadata() {
        if (remoteClient == null) {
            return null;
        }
        RemoteControlClient.MetadataEditor editor = remoteClient.editMetadata(true);
        if (!getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS)
                .getBoolean(getResources().getString(
                        ResHelper.getStringId("preference_key_bt_in_one_line")), true)) {
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, getArtistName());
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, getAlbumName());
            editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, getTrackName());
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, getArtistName());
            editor.putLong(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, currentIndex + 1);
            editor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, getPlaybackPosition());
        } else {
            int position = currentIndex + 1;
            try {
                if (getArtistName().equals(
                        getString(ResHelper.getStringId("unknown_artist")))) {
                    editor.putString(
                            MediaMetadataRetriever.METADATA_KEY_TITLE,
                            "[" + position + "/"
                                    + (playlist != null ? (Object) Integer.valueOf(playlist
                                    .size()) : "0")
                                    + "] " + getTrackName() + " - " + getAlbumName());
                } else {
                    editor.putString(
                            MediaMetadataRetriever.METADATA_KEY_TITLE,
                            "[" + position + "/"
                                    + (playlist != null ? (Object) Integer.valueOf(playlist
                                    .size()) : "0")
                                    + "] "
                                    + getArtistName()
                                    + " - "
                                    + getTrackName()
                                    + " - "
                                    + getAlbumName());
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return editor;
    }

    /**
     * Prepared synchronously with a partial wake lock. A failure is swallowed, and the player is
     * returned as far as setup got.
     */
    private VolumeMediaPlayer createSilentPlayer() {
        VolumeMediaPlayer player = null;
        try {
            player = new VolumeMediaPlayer();
            player.setWakeMode(appContext, PowerManager.PARTIAL_WAKE_LOCK);
            AssetFileDescriptor asp = getAssets().openFd("point1sec.mp3");
            player.setDataSource(
                    asp.getFileDescriptor(),
                    asp.getStartOffset(),
                    asp.getLength());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
            String msg = "createSilentMediaPlayer() ok, id=" + player.getAudioSessionId();
        } catch (IOException | RuntimeException e) {
        }
        return player;
    }

    /**
     * Listens for the global-setting update action through GlobalSettingReceiver; onDestroy
     * unregisters it.
     */
    private void registerSettingsReceiver() {
        settingsReceiver = new GlobalSettingReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.as.quarovex.broadcastUpodataGlobalSetting");
        registerReceiver(settingsReceiver, intentFilter);
    }

    /**
     * Stores the visualizer tab. Once timeOfSending has passed, any mode is replaced by 256, the
     * 0x100 bit that makes startVisualizer skip setup.
     */
    private void setVisualizerPlaceholder(int mode) {
        if (timeOfSending - System.currentTimeMillis() < 0L) {
            mode = 256;
        }
        visualizerTab = mode;
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(appContext);
        properties.putInt("vis_settings_current_tab", mode);
        properties.commit();
    }

    /**
     * Saves the duration and the play flag, replaces any running timer, and persists the fire
     * time; 1800 seconds schedules 1800000 ms ahead.
     */
    private void startSleepTimer(int seconds, boolean play) {
        saveTimerLast(seconds);
        saveTimerPlay(play);
        cancelSleepTimerRunnable();
        scheduleSleepTimer((long) (seconds * 1000));
        MediaPreferenceCache.getInstance(appContext).putLong("timer_time", timerTime);
        MediaPreferenceCache.getInstance(appContext).commit();
        broadcastTrack(currentIndex);
    }

    /**
     * Builds a new primary player whose completion and error callbacks go to this service, creates
     * the secondary once, and attaches effects to both. onCompletion runs afterwards, outside the
     * lock.
     */
    private void createPlayer(Runnable onCompletion) {
        synchronized (playerLock) {
            notifyMainThread();
            primaryPlayer = new VolumeMediaPlayer();
            primaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            primaryPlayer.setOnErrorListener(this);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            try {
                primaryPlayer.setOnCompletionListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (secondaryPlayer == null) {
                createSecondaryPlayer();
            }
            createEqualizers();
        }
        if (onCompletion != null) {
            onCompletion.run();
        }
    }

    /**
     * Loads artwork for the URI, passing the entry's image as well, and reports the result through
     * ArtworkListener.
     */
    private void loadAlbumArt(String soundUri) {
        CoverArtLoader.getInstance(this).loadCoverArt(
                soundUri,
                getAlbumImage(),
                new ArtworkListener(
                        this));
    }

    /**
     * Assigns a random permutation of 0 to n - 1 as shuffle ranks and saves it.
     */
    private void shufflePlaylistForSave(ArrayList list) {
        if (list == null || list.size() == 0) {
            return;
        }
        int[] arrayOrig = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arrayOrig[i] = i;
        }
        shuffleArray(arrayOrig);
        int i = 0;
        for (HashMap hashData : (ArrayList<HashMap>) list) {
            hashData.put("shuffle", "" + arrayOrig[i]);
            i++;
        }
        library.saveShuffleOrder(list);
    }

    /**
     * Persists the same fields sendTrackBroadcast sends, which restoreState and other readers use.
     * force uses flushAndNotify; otherwise it does a plain commit.
     */
    private void saveCurrentState(boolean force) {
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(appContext);
        properties.putString("com.as.quarovex.title", getTrackName());
        properties.putString("com.as.quarovex.artist", getArtistName());
        properties.putString("com.as.quarovex.album_name", getAlbumName());
        properties.putString("com.as.quarovex.album_image", getAlbumImage());
        try {
            if (((String) ((HashMap) playlist.get(nextIndex)).get("artistName"))
                    .equals(getString(ResHelper.getStringId("unknown_artist")))) {
                properties.putString("com.as.quarovex.next_track",
                        (String) ((HashMap) playlist.get(nextIndex)).get("trackName"));
            } else {
                properties.putString(
                        "com.as.quarovex.next_track",
                        (String) ((HashMap) playlist.get(nextIndex)).get("artistName")
                                + " - "
                                + (String) ((HashMap) playlist.get(nextIndex)).get("trackName"));
            }
            properties.putInt("com.as.quarovex.duration",
                    Integer.parseInt((String) ((HashMap) playlist.get(currentIndex)).get("time")));
            properties.putString("com.as.quarovex.data",
                    (String) ((HashMap) playlist.get(currentIndex)).get("soundUri"));
            properties.putInt("com.as.quarovex.rowid",
                    Integer.parseInt((String) ((HashMap) playlist.get(currentIndex)).get("row")));
        } catch (Exception e) {
            // A failure anywhere in the track block, such as a missing playlist or a nextIndex
            // outside it, writes blank track values, overwriting any next_track already written.
            properties.putString("com.as.quarovex.next_track", "");
            properties.putInt("com.as.quarovex.duration", 0);
            properties.putString("com.as.quarovex.data", "");
            properties.putInt("com.as.quarovex.rowid", 0);
        }
        properties.putInt("com.as.quarovex.turn_id", playlistId);
        properties.putInt("com.as.quarovex.position", getCurrentIndex());
        properties.putInt("com.as.quarovex.playlist_size", playlistSize());
        if (prepareToExit) {
            properties.putBoolean("com.as.quarovex.is_playing", false);
        } else {
            properties.putBoolean("com.as.quarovex.is_playing", isMediaPlaying());
        }
        properties.putBoolean("com.as.quarovex.shuffle", isShuffle());
        properties.putInt("com.as.quarovex.repeat", getRepeatMode());
        properties.putString("com.as.quarovex.current_playlist_name", playlistName);
        properties.putInt("com.as.quarovex.current_playlist_id", playlistId);
        properties.putLong("com.as.quarovex.time_od_sending", timeOfSending);
        try {
            properties.putInt("com.as.quarovex.current_time", primaryPlayer.getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
            properties.putInt("com.as.quarovex.current_time", seekPosition);
        }
        if (force) {
            properties.flushAndNotify();
        } else {
            properties.commit();
        }
    }

    /**
     * Returns the first index whose URI equals soundUri, or -1.
     */
    private int indexOfSoundUri(String soundUri) {
        for (int i = 0; i < playlist.size(); i++) {
            if (((String) ((HashMap) playlist.get(i)).get("soundUri")).equals(soundUri)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps seekPosition only when the index does not change.
     */
    private void setCurrentIndex(int position) {
        if (currentIndex != position) {
            seekPosition = 0;
        }
        currentIndex = position;
    }

    private void setStandOutEnabled(boolean flag) {
        MediaPreferenceCache.getInstance(getApplicationContext())
                .putBoolean("stand_out_enabled", flag);
        MediaPreferenceCache.getInstance(getApplicationContext()).commit();
        refreshUI();
    }

    /**
     * Moves forward from position, wrapping at the end, to the first playable entry. As long as
     * unplayableCount is accurate, the guard above means one exists, so the loop ends.
     * Out-of-range positions start from 0.
     */
    private void selectPlayableIndex(int position) {
        String msg = "SetNamber nam= " + position;
        if (playlist == null || playlist.size() == unplayableCount) {
            return;
        }
        if (position >= playlist.size()) {
            position = 0;
        }
        while (((HashMap) playlist.get(position)).get("soundUri") == null
                || ((String) ((HashMap) playlist.get(position)).get("soundUri")).equals("")) {
            position++;
            if (position >= playlist.size()) {
                position = 0;
            }
        }
        if (currentIndex != position) {
            seekPosition = 0;
        }
        currentIndex = position;
        nextIndex = computeNextIndex();
    }

    /**
     * Saves the new skin package, resets resources to this package, and posts a MediaScanTask one
     * second later.
     */
    private void restartApp(String newPkg) {
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(ActivityMain.appContext);
        properties.putString(Constants.skinPkgKey, newPkg);
        properties.commit();
        ResHelper.setResPackage(getPackageName(), null);
        new Handler(getMainLooper()).postDelayed(new MediaScanTask(
                this, newPkg), 1000L);
        broadcastTrack(currentIndex);
    }

    /**
     * With release false, the silent players are only stopped; with true, AudioEffects and the
     * silent players are released and cleared.
     */
    private void releaseEffects(boolean release) {
        if (release && audioEffects != null) {
            try {
                audioEffects.release();
                audioEffects = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < 2; i++) {
            if (silentPlayers[i] != null) {
                if (silentPlayers[i].isPlaying()) {
                    silentPlayers[i].stop();
                }
                if (release) {
                    silentPlayers[i].release();
                    silentPlayers[i] = null;
                }
            }
        }
    }

    /**
     * Pauses unless the call comes within 500 ms of the last action or while a track loads, and
     * returns seekPosition either way. It marks a command in progress for 700 ms and tells the
     * command receiver (action 0). The player is stopped through PauseHandler, with a fade only
     * when fade-play is on and user is false.
     */
    int pauseInternal(boolean user) {
        if (System.currentTimeMillis() - lastActionTime < 500L || trackLoading) {
            return seekPosition;
        }
        commandInProgress = true;
        // FlagResetter runs 700 ms later on the main looper.
        new Handler(getMainLooper()).postDelayed(new FlagResetter(
                this),
                700L);
        interruptedFlag = false;
        lastActionTime = System.currentTimeMillis();
        updateStandoutTimestamp();
        seeking = false;
        // Explicit broadcast to the command receiver carrying the current index and action 0.
        Intent broadcastReceiverUIupdate = new Intent(
                Constants.getUpdateAction());
        broadcastReceiverUIupdate.setComponent(new ComponentName(appContext,
                Constants.getCommandAction()));
        broadcastReceiverUIupdate.putExtra(
                "com.as.quarovex.broadcastreceiverUIupdate.position",
                currentIndex);
        broadcastReceiverUIupdate
                .putExtra("com.as.quarovex.broadcastreceiverUIupdate.action", 0);
        sendBroadcast(broadcastReceiverUIupdate);
        String msg = "pause = " + currentIndex;
        playingFallback = false;
        playHandler = null;
        if (visualizer != null) {
            visualizer.setEnabled(false);
        }
        // A stopped player is left alone; focus is abandoned only when a pause actually happens.
        if (primaryPlayer != null && !stopped) {
            Runnable onCompletion = new PauseHandler(this);
            VolumeFader.getInstance(appContext);
            if (fadePlay && !user) {
                // Both players sounding means a cross-fade is under way. The running fade is
                // cancelled, the quieter player paused, and the louder one faded out; with the
                // primary averaging 0.8 and the secondary 0.3, the primary fades.
                if (primaryPlayer != null && primaryPlayer.isPlaying()
                        && secondaryPlayer != null && secondaryPlayer.isPlaying()) {
                    synchronized (playerLock) {
                        VolumeFader.getInstance(appContext).cancel(playerLock);
                        if ((primaryPlayer.getRightVolume() + primaryPlayer.getLeftVolume()) / 2.0F
                                > (secondaryPlayer.getLeftVolume() + secondaryPlayer.getRightVolume()) / 2.0F) {
                            secondaryPlayer.pause();
                            VolumeFader.getInstance(appContext).fadeOut(primaryPlayer, 25,
                                    onCompletion,
                                    playerLock);
                        } else {
                            primaryPlayer.pause();
                            VolumeFader.getInstance(appContext).fadeOut(secondaryPlayer, 25,
                                    onCompletion,
                                    playerLock);
                        }
                        if (scheduledCrossfade != null) {
                            String msgCrossfade = "Crossfade scheduled dismissed by pause - removing old at "
                                    + System.currentTimeMillis();
                            RunnableScheduler.getInstance(appContext).cancel(
                                    scheduledCrossfade);
                            scheduledCrossfade = null;
                        }
                    }
                } else {
                    VolumeFader.getInstance(appContext).fadeOut(primaryPlayer, 25, onCompletion,
                            playerLock);
                }
            } else {
                onCompletion.run();
            }
            // The state is set to paused straight away, even while a fade is still running.
            playState = 2;
            broadcastTrack(currentIndex);
            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
            }
        }
        // The client is told paused even when the player itself was skipped above.
        if (remoteClient != null) {
            remoteClient.setPlaybackState(2);
        }
        return seekPosition;
    }

    /**
     * Broadcasts to the UI and the widgets.
     */
    void broadcastTrack(int position) {
        sendTrackBroadcast(position, true);
    }

    void sendBroadcastAction(String action) {
        notifyBluetoothTrack(action, -1);
    }

    /**
     * Plays with length 25, passed on to playTrackFrom.
     */
    void playTrackNow(int position) {
        playTrack(position, 25, true);
    }

    /**
     * Stops unless the call comes within 500 ms of the last action, rewinding to 0 and saving
     * state before stopping. A sounding secondary is faded or stopped, and any pending cross-fade
     * is cancelled. notify adds the broadcasts and the stopped client state (1). Returns true when
     * nothing is playing afterwards.
     */
    private boolean stopInternal(boolean notify) {
        if (System.currentTimeMillis() - lastActionTime < 500L) {
            return isMediaPlaying();
        }
        interruptedFlag = false;
        lastActionTime = System.currentTimeMillis();
        updateStandoutTimestamp();
        seeking = false;
        String msg = currentIndex + " stop()";
        playingFallback = false;
        playState = 4;
        playHandler = null;
        synchronized (playerLock) {
            if (primaryPlayer != null) {
                // seekTo sets seekPosition to 0 before saveState runs.
                seekTo(0, null);
                saveState();
                primaryPlayer.stop();
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(null);
                }
            }
            // A secondary that is still playing means a cross-fade is in progress.
            if (secondaryPlayer != null && secondaryPlayer.isPlaying()) {
                if (fadePlay) {
                    VolumeFader.getInstance(appContext).fadeOut(secondaryPlayer, 25, null,
                            playerLock);
                } else {
                    secondaryPlayer.stop();
                }
            }
            if (scheduledCrossfade != null) {
                String msgCrossfade = "Crossfade scheduled dismissed by stop - removing old at " + System
                        .currentTimeMillis();
                RunnableScheduler.getInstance(appContext).cancel(
                        scheduledCrossfade);
                scheduledCrossfade = null;
            }
            seekPosition = 0;
            stopped = true;
        }
        notifyMainThread();
        if (notify) {
            broadcastTrack(currentIndex);
            Intent broadcastReceiverUIupdate = new Intent(
                    Constants.getUpdateAction());
            broadcastReceiverUIupdate.setComponent(new ComponentName(appContext,
                    Constants.getCommandAction()));
            broadcastReceiverUIupdate.putExtra(
                    "com.as.quarovex.broadcastreceiverUIupdate.position",
                    currentIndex);
            broadcastReceiverUIupdate.putExtra(
                    "com.as.quarovex.broadcastreceiverUIupdate.action",
                    2);
            sendBroadcast(broadcastReceiverUIupdate);
            if (remoteClient != null) {
                remoteClient.setPlaybackState(1);
            }
        }
        return !isMediaPlaying();
    }

    void setSeekPosition(int position) {
        seekPosition = position;
    }

    /**
     * Skips ahead without a cross-fade.
     */
    private void nextInternal(boolean play) {
        playNext(play, false);
    }

    private void setCrossFadeManualLength(int length) {
        manualCrossFadeLength = length;
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(appContext);
        properties.putInt("cross_fade_man_len", length);
        properties.commit();
    }

    /**
     * Moves to the previous playable track, with the same one-second and loading guards as
     * playNext. The previous index is stored in nextIndex; when idle and play is false it is
     * loaded silently, otherwise it is played.
     */
    private void prevInternal(boolean play) {
        if (System.currentTimeMillis() - lastPrevTime < 1000L || trackLoading
                || commandInProgress) {
            return;
        }
        lastPrevTime = System.currentTimeMillis();
        if (playlist == null || playlist.size() == unplayableCount) {
            return;
        }
        seeking = false;
        String msg = currentIndex + " private void prev";
        seekPosition = 0;
        playState &= ~2;
        playState &= 1;
        if (playlist == null || playlist.size() == 0 || playlist.size() == unplayableCount) {
            stopPlayback();
            return;
        }
        forceIndexRefresh = true;
        nextIndex = computePrevIndex();
        notifyMainThread();
        if (!isMediaPlaying() && !play) {
            Runnable onCompletion = new SilentLoader(
                    this);
            synchronized (playerLock) {
                if (primaryPlayer == null) {
                    createPlayer(onCompletion);
                } else {
                    primaryPlayer.reset();
                    onCompletion.run();
                }
            }
        } else {
            seekPosition = 0;
            playTrackNow(nextIndex);
        }
    }

    /**
     * Seeks when the target is inside the track and no overrun is pending. Otherwise it marks
     * seeking and skips, silently and with a refresh when idle. The method is synchronized on the
     * service.
     */
    private synchronized void scrollForward(int visualizerPos) {
        String msg = "ScrollForward() oldPosition = " + seekPosition
                + " new position = " + visualizerPos;
        if (visualizerPos < getPlayerDuration() && !seeking) {
            seekTo(visualizerPos, null);
        } else {
            seeking = true;
            if (isMediaPlaying()) {
                skipToNext();
            } else {
                skipToNextSilently();
                refreshUI();
            }
        }
    }

    private void setFadePlay(boolean fade) {
        fadePlay = fade;
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(appContext);
        properties.putBoolean("fade_play", fade);
        properties.commit();
    }

    /**
     * Adds correction seconds to the time left, so 300 s left plus 60 gives 360 s. With no timer
     * set (-1) or a negative result, nothing changes.
     */
    private void setSleepTimer(int correction) {
        int sleep = (int) ((getTimerTime() - System.currentTimeMillis()) / 1000L + correction);
        if (sleep < 0) {
            return;
        }
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(appContext);
        timerTime = System.currentTimeMillis();
        long sleepMillis = sleep * 1000;
        timerTime = timerTime + sleepMillis;
        properties.putLong("timer_time", timerTime);
        properties.commit();
        cancelSleepTimerRunnable();
        scheduleSleepTimer(sleepMillis);
        broadcastTrack(currentIndex);
    }

    /**
     * Reshuffles only when shuffle switches from off to on, and renumbers sequentially only when
     * it switches from on to off, so repeated calls keep the current order. nextIndex follows the
     * new order.
     */
    private void setShuffle(boolean flag) {
        if (appContext == null) {
            return;
        }
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(appContext);
        boolean shuffleOld = properties.getBoolean("playlist_shuffle", false);
        properties.putBoolean("playlist_shuffle", flag);
        properties.commit();
        if (flag) {
            if (!shuffleOld) {
                shuffleOrder();
            }
        } else if (shuffleOld) {
            restoreOrder();
        }
        nextIndex = computeNextIndex();
        shuffle = flag;
    }

    /**
     * Stores the chosen length and derives the fire time from the current time.
     */
    private void saveTimerLast(int last) {
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(appContext);
        properties.putInt("timer_last", last);
        timerTime = System.currentTimeMillis() + last * 1000;
        properties.putLong("timer_time", timerTime);
        properties.commit();
    }

    private void saveTimerPlay(boolean play) {
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(appContext);
        properties.putBoolean("timer_play", play);
        properties.commit();
    }

    private void setWidgetFlag(boolean flag) {
        if (widget != null) {
            widget.pendingRefresh = flag;
        }
    }

    /**
     * Returns false for an empty URI or any failure, such as an index outside the list.
     */
    private boolean isTrackPlayable(int position) {
        try {
            return ((String) (((HashMap) playlist.get(position)).get("soundUri"))).length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private void setEqualizerPresetIndex(int preset) {
        ScrobblerManager.getInstance(appContext).setMode(preset);
    }

    private void setVisibilityEnabled(boolean flag) {
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(appContext);
        properties.putBoolean(Constants.hudKey, flag);
        properties.commit();
    }

    /**
     * Missing positions default to 1 for tab 0 and 0 for the others; bit 0x100 is ignored.
     */
    private int getVisualizerPosition(int tabIndex) {
        MediaPreferenceCache pref = MediaPreferenceCache.getInstance(ActivityMain.appContext);
        int tab = tabIndex & ~0x100;
        int cacheVal = pref.getInt("vs_settings_position" + tab, -1);
        if (tab == 0 && cacheVal < 0) {
            cacheVal = 1;
        } else if (cacheVal < 0) {
            cacheVal = 0;
        }
        return cacheVal;
    }

    /**
     * Stores the new support flag, and creates or releases the effects only when the flag actually
     * changes.
     */
    private void setEffectsEnabled(boolean enabled) {
        boolean wasSupported = AudioEffects.isSupported(appContext);
        AudioEffects.setSupported(appContext, enabled);
        if (wasSupported && !enabled) {
            releaseEffects(true);
        } else if (!wasSupported && enabled) {
            createAudioEffects();
        }
    }

    /**
     * Commands 8 to 11 seek to one to four fifths of the duration; 300000 ms gives steps of 60000,
     * so 10 seeks to 180000. Any other value seeks to the start.
     */
    private void seekByPreset(int command) {
        long position = 0L;
        switch (command) {
            case 8:
                position = 1L;
                break;
            case 9:
                position = 2L;
                break;
            case 10:
                position = 3L;
                break;
            case 11:
                position = 4L;
                break;
            default:
                break;
        }
        position *= getPlayerDuration() / 5L;
        String msg = "seekTrack: " + position;
        seekTo((int) position, new ServiceStartTask(
                this));
    }

    private void setFragmentFlag(boolean flag) {
        FragmentPlayer.isLoaded = flag;
    }

    /**
     * Broadcast PendingIntent with request code 0 and no flags.
     */
    protected PendingIntent createMediaButtonIntent(Intent intent) {
        return PendingIntent.getBroadcast(this, 0, intent, 0);
    }

    /**
     * Skipped while exiting; a new widget manager also triggers a widget refresh.
     */
    protected void createWidget() {
        if (!prepareToExit) {
            widget = new WidgetNotificationManager(getApplicationContext());
            updateWidgets();
        }
    }

    /**
     * Removes one entry, keeps unplayableCount and currentIndex aligned, then reorders and stores
     * the list. Removing the playing track stops it and schedules an advance. Otherwise the next
     * index is recomputed, and then the UI is refreshed or the track prepared again.
     */
    public void removeTrack(int position) {
        if (playlist == null) {
            return;
        }
        boolean isCurrent = position == currentIndex;
        // Counted before removal, while the entry can still be read.
        if (((HashMap) playlist.get(position)).get("soundUri") == null
                || ((String) ((HashMap) playlist.get(position)).get("soundUri")).length() == 0) {
            unplayableCount--;
        }
        if (playlist != null && playlist.size() > position) {
            playlist.remove(position);
        }
        // Entries after the removed one shift down, so the current index follows them.
        if (position < currentIndex) {
            currentIndex--;
        }
        library.deleteAt(position);
        library.reorderPlaylist(playlist);
        if (isShuffle()) {
            shuffleOrder();
        } else {
            restoreOrder();
        }
        playlistChanged = true;
        if (!isCurrent || !isMediaPlaying()) {
            if (position >= playlist.size()) {
                currentIndex = playlist.size() - 1;
            }
            nextIndex = computeNextIndex();
            if (isMediaPlaying()) {
                broadcastTrack(currentIndex);
                sendUiUpdate();
            } else {
                prepareTrack(new PlaybackRefresh(this));
            }
        } else if (position < playlist.size() - 1) {
            stopInternal(false);
            refreshPending = true;
            postTrackAdvance();
        } else {
            stopInternal(false);
            currentIndex = playlist.size() - 1;
            refreshPending = true;
            postTrackAdvance();
        }
    }

    /**
     * Moves an entry: [a, b, c, d] from 1 to 3 inserts b at 4 and then removes index 1, giving [a,
     * c, d, b]. currentIndex follows the moved entry or shifts by one, so with current 2, moving 0
     * to 3 gives 1. Equal indexes, or indexes at or past the end, return early.
     */
    public void moveTrack(int fromInd, int toInd) {
        String msg = "Moving track from " + fromInd + " to " + toInd;
        if (playlist == null || fromInd >= playlist.size() || toInd >= playlist.size()) {
            return;
        }
        if (fromInd < toInd) {
            playlist.add(toInd + 1, playlist.get(fromInd));
            playlist.remove(fromInd);
        } else if (toInd < fromInd) {
            playlist.add(toInd, playlist.get(fromInd));
            playlist.remove(fromInd + 1);
        } else {
            return;
        }
        library.moveTrack(fromInd, toInd);
        // Uses the cached shuffle field; sequential ranks are rebuilt only when shuffle is off.
        if (!shuffle) {
            restoreOrder();
        }
        if (fromInd == currentIndex) {
            currentIndex = toInd;
        } else {
            if (fromInd < currentIndex) {
                currentIndex--;
            }
            if (toInd <= currentIndex) {
                currentIndex++;
            }
        }
        nextIndex = computeNextIndex();
        if (isMediaPlaying()) {
            broadcastTrack(currentIndex);
            sendUiUpdate();
            savePosition();
        } else {
            prepareTrack(new PlaybackRefreshSecond(this));
        }
    }

    /**
     * Buffers one chunk of queue data. An index of 0 or below starts fresh buffers, and a negative
     * index stops there without adding anything. setQueueAt or appendQueue later turns the buffers
     * into entries.
     */
    public void addQueueChunk(int chunkIndex, String[] chunkSoundUrisArray, String[] chunkAlbumsArray,
                              String[] chunkTracksArray, String[] chunkArtistArray,
                              String[] chunkAlbumImgArray, long[] chunkRowIdArray, int[] chunkDentArray) {
        if (chunkIndex <= 0) {
            titles = new ArrayList<>();
            albumNames = new ArrayList<>();
            trackNames = new ArrayList<>();
            artistNames = new ArrayList<>();
            albumImages = new ArrayList<>();
            rowIds = new ArrayList<>();
            durations = new ArrayList<>();
        }
        if (chunkIndex < 0) {
            return;
        }
        titles.addAll(Arrays.asList(chunkSoundUrisArray));
        albumNames.addAll(Arrays.asList(chunkAlbumsArray));
        trackNames.addAll(Arrays.asList(chunkTracksArray));
        artistNames.addAll(Arrays.asList(chunkArtistArray));
        albumImages.addAll(Arrays.asList(chunkAlbumImgArray));
        for (long id : chunkRowIdArray) {
            rowIds.add(Long.valueOf(id));
        }
        for (int dent : chunkDentArray) {
            durations.add(Integer.valueOf(dent));
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
     */
    protected void showLockScreen(Context context) {
        syncLock();
        Intent intent = new Intent(context, LockScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Schedules a PlayTimerTask at an absolute time and keeps it, so that cancelSleepTimerRunnable
     * can cancel it.
     */
    public void scheduleWakeup(Context context, long milliseconds) {
        sleepTimerRunnable = new PlayTimerTask(
                this);
        RunnableScheduler.getInstance(appContext)
                .schedule(sleepTimerRunnable, System.currentTimeMillis() + milliseconds);
    }

    /**
     * Brings the service up: resources, skin, equalizer settings, players, cross-fade settings,
     * library, receivers and phone listener, then the saved playlist and position, and the sleep
     * timer. Fields read by later steps, such as appContext and equalizerBands, are set first.
     * onCompletion runs at the end unless startupComplete is already set.
     */
    protected void initialize(Runnable onCompletion) {
        ResHelper.init(getApplicationContext());
        // Sets Constants.isPaid from whether the package name equals a fixed name.
        Constants.isPaid = getPackageName().equals("com.as.quarovex");
        active = true;
        running = false;
        initializing = true;
        startupComplete = false;
        appContext = this;
        selfRef = this;
        ActivityMain.attach(appContext);
        // A saved skin package redirects resource lookups.
        String skinPkg = MediaPreferenceCache.getInstance(appContext)
                .getString(Constants.skinPkgKey, null);
        if (skinPkg != null) {
            ResHelper.setResPackage(skinPkg, null);
        }
        ResHelper.displayMetrics = getApplicationContext().getResources()
                .getDisplayMetrics();
        // The saved stamp is loaded here, and updateStandoutTimestamp then replaces it with the
        // current time.
        standoutTimestamp = MediaPreferenceCache.getInstance(appContext).getLong(
                "com.as.quarovex.standout_enable",
                System.currentTimeMillis());
        standoutHandler = new Handler();
        updateStandoutTimestamp();
        equalizerSettings = new EqualizerSettings();
        equalizerSettings.loadSettings(this);
        // The bands are loaded before createPlayer, so createEqualizers applies the saved levels.
        equalizerBands[0] = (short) equalizerSettings.band1;
        equalizerBands[1] = (short) equalizerSettings.band2;
        equalizerBands[2] = (short) equalizerSettings.band3;
        equalizerBands[3] = (short) equalizerSettings.band4;
        equalizerBands[4] = (short) equalizerSettings.band5;
        equalizerBands[5] = (short) equalizerSettings.band6;
        equalizerBands[6] = (short) equalizerSettings.band7;
        equalizerBands[7] = (short) equalizerSettings.band8;
        equalizerBands[8] = (short) equalizerSettings.balance;
        equalizerBands[9] = (short) equalizerSettings.bass;
        equalizerBands[10] = (short) equalizerSettings.height;
        // GuardedRunnable wraps onCompletion and runs once the players exist.
        createPlayer(new GuardedRunnable(
                this,
                onCompletion));
        crossFadeLength = getCrossFadeLength();
        manualCrossFadeLength = getCrossFadeManualLength();
        crossFade = isCrossFade();
        fadePlay = isFadePlay();
        library = MediaDatabaseHelper.getInstance(getApplicationContext());
        // PlaylistPrefsLoader runs on its own thread.
        new Thread(
                new PlaylistPrefsLoader(
                        this))
                .start();
        // EnableFlagRunnable runs 500 ms later on the main looper.
        new Handler(getMainLooper()).postDelayed(new EnableFlagRunnable(
                this), 500L);
        registerCommandReceiver();
        registerHeadsetReceivers();
        registerMediaButtonReceiver();
        registerMediaButton();
        sHandlerCallback = handlerCallback;
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                // Without permission, the SecurityException is printed and call states are not
                // tracked.
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        if (playlist == null) {
            playlist = library.getPlaylist();
            String msg = "OnCreate playlist size="
                    + (playlist == null ? 0 : playlist.size());
        }
        // countUnplayableTracks refreshes unplayableCount; state is restored only when something
        // is playable.
        if (playlist != null && playlist.size() > countUnplayableTracks()) {
            restoreState();
        }
        isShuffle();
        getRepeatMode();
        broadcastTrack(currentIndex);
        long time = getTimerTime();
        boolean timerPlay = isTimerPlay();
        // A future timer is rescheduled for the time left. A past one starts playback through
        // sHandlerCallback when it was set to play and the service had not exited, and is then
        // cleared.
        if (time > System.currentTimeMillis()) {
            scheduleSleepTimer(time - System.currentTimeMillis());
        } else if (time > 0L) {
            if (timerPlay) {
                boolean serviceExited = MediaPreferenceCache.getInstance(
                        appContext)
                        .getBoolean("com.as.quarovex.action.service_exited", false);
                if (sHandlerCallback != null && !serviceExited) {
                    Message message = new Message();
                    message.obj = new Integer[]{1, 0};
                    sHandlerCallback.handleMessage(message);
                }
            }
            clearTimer();
        }
        postRefreshCommand();
        initializing = false;
        // ServiceExitedReset runs two seconds later.
        new Handler().postDelayed(new ServiceExitedReset(
                this), 2000L);
        if (!startupComplete && onCompletion != null) {
            onCompletion.run();
        }
        registerSettingsReceiver();
    }

    /**
     * Decodes Base64 text holding a decimal time and stores it in timeOfSending; a time already
     * past switches the visualizer to placeholder 256. Null is ignored, and a non-numeric value
     * throws NumberFormatException.
     */
    protected void loadTimeout(String arrayBase64ProgressTime) {
        if (arrayBase64ProgressTime == null) {
            return;
        }
        byte[] data = Base64.decode(arrayBase64ProgressTime, Base64.DEFAULT);
        try {
            timeOfSending = Long.parseLong(new String(data, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (timeOfSending - System.currentTimeMillis() < 0L) {
            setVisualizerPlaceholder(256);
        }
    }

    /**
     * Removes the listed indexes one by one in array order, adjusting unplayableCount for each,
     * then deletes them from the library, reorders the list, and schedules an advance.
     */
    public void removeTracks(int[] indexList) {
        for (int userIndex : indexList) {
            int previousIndex = currentIndex;
            if (((HashMap) playlist.get(userIndex)).get("soundUri") == null
                    || ((String) ((HashMap) playlist.get(userIndex)).get("soundUri")).length() == 0) {
                unplayableCount--;
            }
            if (playlist != null && playlist.size() > userIndex) {
                playlist.remove(userIndex);
            }
        }
        playlistChanged = true;
        library.deleteTracks(indexList);
        library.reorderPlaylist(playlist);
        if (shuffle) {
            shuffleOrder();
        } else {
            restoreOrder();
        }
        postTrackAdvance();
        broadcastTrack(currentIndex);
    }

    /**
     * Replaces the queue, finding the current track again by URI where possible.
     */
    public void setQueue(String[] soundUrisArray, String[] albumsArray, String[] tracksArray,
                         String[] artistArray, String[] albumImgArray, long[] rowIdArray, int[] dentArray) {
        setQueueAt(soundUrisArray, albumsArray, tracksArray, artistArray,
                albumImgArray, rowIdArray, dentArray, -1);
    }

    /**
     * Builds the new queue from the buffered chunks followed by the given arrays, with sequential
     * shuffle ranks, and compares it with the current queue. New tracks (3) reset to userIndex or
     * 0; a reordering (2) keeps the current track by URI; an identical list only schedules an
     * advance. All arrays must have equal lengths.
     */
    public void setQueueAt(String[] soundUrisArray, String[] albumsArray, String[] tracksArray,
                           String[] artistArray, String[] albumImgArray, long[] rowIdArray, int[] dentArray,
                           int userIndex) {
        // From here on, playTrackFrom and sendUiUpdate hold back.
        bulkLoading = true;
        ArrayList data = new ArrayList<>();
        int shuffleIndex = 0;
        for (int i = 0; i < titles.size(); i++) {
            HashMap hashData = new HashMap<>();
            hashData.put("soundUri", titles.get(i));
            hashData.put("albomName", albumNames.get(i));
            hashData.put("trackName", trackNames.get(i));
            hashData.put("artistName", artistNames.get(i));
            hashData.put("albomImage", albumImages.get(i));
            hashData.put("row", "" + rowIds.get(i));
            hashData.put("time", "" + durations.get(i));
            hashData.put("shuffle", "" + shuffleIndex);
            data.add(hashData);
            shuffleIndex++;
        }
        titles = new ArrayList<>();
        albumNames = new ArrayList<>();
        trackNames = new ArrayList<>();
        artistNames = new ArrayList<>();
        albumImages = new ArrayList<>();
        rowIds = new ArrayList<>();
        durations = new ArrayList<>();
        for (int i = 0; i < soundUrisArray.length; i++) {
            HashMap hashData = new HashMap<>();
            hashData.put("soundUri", soundUrisArray[i]);
            hashData.put("albomName", albumsArray[i]);
            hashData.put("trackName", tracksArray[i]);
            hashData.put("artistName", artistArray[i]);
            hashData.put("albomImage", albumImgArray[i]);
            hashData.put("row", "" + rowIdArray[i]);
            hashData.put("time", "" + dentArray[i]);
            hashData.put("shuffle", "" + shuffleIndex);
            data.add(hashData);
            shuffleIndex++;
        }
        // The count is taken from the new list, before it is assigned to the playlist field.
        unplayableCount = countUnplayableIn(data);
        // A widget is created once the new list has something playable.
        if (widget == null && data.size() > unplayableCount) {
            createWidget();
        }
        int changed = comparePlaylists(playlist, data);
        if (changed == 3) {
            playlist = data;
            seekPosition = 0;
            if (userIndex >= 0) {
                currentIndex = userIndex;
            } else {
                currentIndex = 0;
            }
            refreshPlaylist(data);
        } else if (changed == 2) {
            seekPosition = 0;
            // Read from the old list before it is replaced.
            String soundUri = (String) (((HashMap) playlist.get(currentIndex)).get("soundUri"));
            playlist = data;
            setPlaylistAndIndex(data, soundUri, userIndex);
        } else {
            seekPosition = 0;
            playlist = data;
            postTrackAdvance();
        }
    }

    /**
     * Handles {command, param} messages only while a widget is shown, and returns false in every
     * case. 1 to 3 and 6 to 8 play the tick first; 4 and 5 start tickers and 9 stops them; 10
     * releases the session. 100 and 101 pause on headset loss, and 111 resumes on wired connect,
     * each depending on a preference; 112 handles a Bluetooth connect; 113 and 114 refresh.
     */
    protected boolean handleServiceMessage(Message message) {
        if (widget != null && !widget.hidden) {
            int command = ((Integer[]) message.obj)[0];
            int param = ((Integer[]) message.obj)[1];
            switch (command) {
                case 1:
                    playBeepThen(appContext, new DeferredPlayback(this));
                    break;
                case 2:
                    playBeepThen(appContext, new PlaybackResumer(this));
                    break;
                case 3:
                    playBeepThen(appContext, new ServiceCallback(this));
                    break;
                case 4:
                    uiHandler = new Handler();
                    pollRunnableA = new ProgressTicker(this);
                    showing = true;
                    uiHandler.post(pollRunnableA);
                    break;
                case 5:
                    uiHandler = new Handler();
                    pollRunnableB = new PositionTicker(this);
                    showing = true;
                    uiHandler.post(pollRunnableB);
                    break;
                case 6:
                    playBeepThen(appContext, new PlayPreviousTask(this));
                    break;
                case 7:
                    playBeepThen(appContext, new PlayNextTask(this));
                    break;
                case 8:
                    playBeepThen(appContext, new TogglePlaybackTask(this));
                    break;
                case 9:
                    showing = false;
                    try {
                        seeking = false;
                        if (widget != null) {
                            widget.setPaused(false);
                        }
                        refreshUI();
                        if (pollRunnableB != null) {
                            uiHandler.removeCallbacks(pollRunnableB);
                            pollRunnableB = null;
                        }
                        if (pollRunnableA != null) {
                            uiHandler.removeCallbacks(pollRunnableA);
                            pollRunnableA = null;
                        }
                        uiHandler = null;
                        pendingCount = 0;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 10:
                    releaseSession();
                    new Handler().postDelayed(new ReleaseTask(
                            this),
                            500L);
                    break;
                case 100:
                case 101:
                    headsetConnected = false;
                    if (getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS)
                            .getBoolean(getResources().getString(
                                    ResHelper.getStringId("preference_key_pause_on_headset_disconnect")),
                                    true)) {
                        pauseIfPlaying();
                    }
                    break;
                case 111:
                    headsetConnected = true;
                    if (getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS)
                            .getBoolean(getResources().getString(
                                    ResHelper.getStringId("preference_key_resume_on_headset_connect")),
                                    true)) {
                        playIfIdle();
                    }
                    break;
                case 112:
                    refreshUI();
                    if (getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS)
                            .getBoolean(getResources().getString(
                                    ResHelper.getStringId("preference_key_resume_on_bt_headset_connect")),
                                    true)) {
                        playIfIdle();
                    }
                    // DelayedPlayStateBroadcast runs on a new thread.
                    new Thread(new DelayedPlayStateBroadcast(this)).start();
                    break;
                case 113:
                case 114:
                    refreshUI();
                    break;
                default:
                    break;
            }
            return false;
        }
        return false;
    }

    /**
     * Registers the media-button receiver component with AudioManager.
     */
    protected void registerMediaButtonReceiver() {
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                .registerMediaButtonEventReceiver(new ComponentName(this, RemoteMediaControlReceiver.class));
    }

    /**
     * Acts only while timeOfSending is in the future and the service is not exiting. It stores the
     * command and calls commandCallback synchronously with an empty message.
     */
    protected void postCommand(int command) {
        if (timeOfSending > System.currentTimeMillis() && !prepareToExit) {
            pendingCommand = command;
            commandCallback.handleMessage(new Message());
        }
    }

    /**
     * When the lock-screen preference is on, shows the lock screen and closes standout windows.
     * With the hide preference also on, this happens only while playing or within a minute of the
     * last pause or stop.
     */
    protected void maybeShowLockscreen(Context context) {
        if (lockscreenBlocked) {
            return;
        }
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        if (getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS)
                .getBoolean(getResources().getString(
                        ResHelper.getStringId("preference_key_lockscreen")), true)) {
            boolean limited = getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS)
                    .getBoolean(getResources().getString(
                            ResHelper.getStringId("preference_key_lockscreen_hide")), true);
            // Milliseconds since the last pause, stop or initialization.
            long interval = System.currentTimeMillis() - standoutTimestamp;
            if (limited) {
                if (isMediaPlaying() || interval < TimeUnit.MINUTES.toMillis(1L)) {
                    showLockScreen(context);
                    showStandoutWindow();
                }
            } else {
                showLockScreen(context);
                showStandoutWindow();
            }
        }
    }

    /**
     * Loads currentIndex into an idle player and prepares it without starting;
     * PreparedTracksListener receives presentationDelay. Errors are printed, and in that case the
     * position is not saved.
     */
    public void prepareTrack(Runnable presentationDelay) {
        synchronized (playerLock) {
            try {
                if (primaryPlayer == null
                        || !primaryPlayer.isPlaying()) {
                    String msg = "prepareTracksData()::currentSongIndex = "
                            + currentIndex;
                    primaryPlayer.reset();
                    primaryPlayer.setDataSource((String) ((HashMap) playlist
                            .get(currentIndex)).get("soundUri"));
                    pausedByUser = false;
                    primaryPlayer.setOnPreparedListener(new PreparedTracksListener(
                            this,
                            presentationDelay));
                    primaryPlayer.prepareAsync();
                    savePosition();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shuffle values continue from the current list size, so appended entries come after the
     * existing order. Empty URIs in both the buffered chunks and the arrays passed in are added
     * to unplayableCount.
     */
    public void appendQueue(String[] chunkSoundUrisArray, String[] chunkAlbumsArray,
                            String[] chunkTracksArray, String[] chunkArtistArray,
                            String[] chunkAlbumImgArray, long[] chunkRowIdArray, int[] chunkDentArray) {
        if (playlist == null) {
            playlist = new ArrayList<>();
        }
        try {
            for (int i = 0; i < titles.size(); i++) {
                HashMap hashData = new HashMap<>();
                hashData.put("soundUri", titles.get(i));
                hashData.put("albomName", albumNames.get(i));
                hashData.put("trackName", trackNames.get(i));
                hashData.put("artistName", artistNames.get(i));
                hashData.put("albomImage", albumImages.get(i));
                hashData.put("row", "" + rowIds.get(i));
                hashData.put("time", "" + durations.get(i));
                hashData.put("shuffle", "" + playlist.size());
                playlist.add(hashData);
                if (((String) hashData.get("soundUri")).length() == 0) {
                    unplayableCount++;
                }
            }
            titles = new ArrayList<>();
            albumNames = new ArrayList<>();
            trackNames = new ArrayList<>();
            artistNames = new ArrayList<>();
            albumImages = new ArrayList<>();
            rowIds = new ArrayList<>();
            durations = new ArrayList<>();
            for (int i = 0; i < chunkSoundUrisArray.length; i++) {
                HashMap hashData = new HashMap<>();
                hashData.put("soundUri", chunkSoundUrisArray[i]);
                hashData.put("albomName", chunkAlbumsArray[i]);
                hashData.put("trackName", chunkTracksArray[i]);
                hashData.put("artistName", chunkArtistArray[i]);
                hashData.put("albomImage", chunkAlbumImgArray[i]);
                hashData.put("row", "" + chunkRowIdArray[i]);
                hashData.put("time", "" + chunkDentArray[i]);
                hashData.put("shuffle", "" + playlist.size());
                playlist.add(hashData);
                if (((String) hashData.get("soundUri")).length() == 0) {
                    unplayableCount++;
                }
            }
            // refreshPlaylist reshuffles the whole queue when shuffle is on, then stores it.
            refreshPlaylist(playlist);
            if (widget == null && playlist != null && playlist.size() > unplayableCount) {
                createWidget();
            }
            nextIndex = computeNextIndex();
            playlistChanged = true;
            // When idle, the current track is prepared again; when playing, only the UI is
            // updated.
            if (!isMediaPlaying()) {
                prepareTrack(new PlaybackRefreshThird(this));
            } else {
                broadcastTrack(currentIndex);
                sendUiUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected ComponentName getMediaButtonComponent() {
        return new ComponentName(getPackageName(),
                RemoteMediaControlReceiver.class.getName());
    }

    protected void createMediaControlReceiver() {
        mediaControlReceiver = new RemoteMediaControlReceiver();
    }

    /**
     * Registers the dynamic media-button receiver once at top priority. On each call it then
     * registers the component and a new RemoteControlClient with the previous, rewind, play,
     * pause, stop, next and fast-forward keys enabled.
     */
    protected void registerMediaButton() {
        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        mediaFilter.setPriority(Integer.MAX_VALUE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        ComponentName mediaButtonComponent = getMediaButtonComponent();
        if (mediaControlReceiver == null) {
            createMediaControlReceiver();
            registerReceiver(mediaControlReceiver, mediaFilter);
        }
        audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mediaButtonComponent);
        PendingIntent mediaPendingIntent = createMediaButtonIntent(mediaButtonIntent);
        remoteClient = new RemoteControlClient(mediaPendingIntent);
        audioManager.registerRemoteControlClient(remoteClient);
        remoteClient
                .setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                        | RemoteControlClient.FLAG_KEY_MEDIA_REWIND
                        | RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                        | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                        | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                        | RemoteControlClient.FLAG_KEY_MEDIA_STOP
                        | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                        | RemoteControlClient.FLAG_KEY_MEDIA_FAST_FORWARD);
    }

    protected void unregisterMediaButton() {
        audioManager
                .unregisterMediaButtonEventReceiver(new ComponentName(this,
                        RemoteMediaControlReceiver.class));
    }

    /**
     * Prepares the current track with no follow-up.
     */
    public void prepareCurrent() {
        prepareTrack(null);
    }

    /**
     * Reads back playlist id, position, seek time, timeOfSending and playlist name, recomputes
     * nextIndex, and prepares the track with TrackLoader as follow-up.
     */
    public void restoreState() {
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(appContext);
        playlistId = properties.getInt("com.as.quarovex.turn_id", 0);
        currentIndex = properties.getInt("com.as.quarovex.position", 0);
        seekPosition = properties.getInt("com.as.quarovex.current_time", 0);
        timeOfSending = properties.getLong("com.as.quarovex.time_od_sending", 0L);
        playlistName = properties.getString("com.as.quarovex.current_playlist_name", "");
        nextIndex = computeNextIndex();
        prepareTrack(new TrackLoader(this));
    }

    /**
     * Cancels any pending release, then posts VisualizerSetup on the main looper once, unless the
     * tab has bit 0x100 set.
     */
    protected void startVisualizer() {
        if (visualizerTask != null) {
            visualizerTask.cancel(true);
            visualizerTask = null;
            visualizer = null;
        }
        if (visualizerHandler == null && (visualizerTab & 0x100) == 0) {
            visualizerHandler = new Handler(Looper.getMainLooper());
            visualizerHandler.post(new VisualizerSetup(this));
        }
    }

    /**
     * Gives the widget manager a NotificationStarter and resets it, then asks both widget classes
     * to update by explicit broadcast.
     */
    protected void updateWidgets() {
        try {
            if (widget != null) {
                widget.extraAction = new NotificationStarter(this);
                widget.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent update = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
        update.setComponent(new ComponentName(this,
                getSmallWidgetClass()));
        sendBroadcast(update);
        update.setComponent(new ComponentName(this,
                getMediumWidgetClass()));
        sendBroadcast(update);
    }

    protected String getSmallWidgetClass() {
        return "com.as.quarovex.widgets.SmallWidget";
    }

    protected String getMediumWidgetClass() {
        return "com.as.quarovex.widgets.MediumWidget";
    }

    /**
     * Posts command -1.
     */
    protected void postRefreshCommand() {
        postCommand(-1);
    }

    /**
     * Closes every SquareWindow.
     */
    protected void showStandoutWindow() {
        StandOutWindow.closeAll(this, SquareWindow.class);
    }

    /**
     * Mode 0 advances. Mode 1 advances unless the current entry is last in play order with shuffle
     * off; in that case it scrobbles, stops, and reports stopped (4). Any other mode replays the
     * current track. With ten entries in order and current rank 9, mode 1 stops.
     */
    public void onTrackCompleted() {
        if (repeatMode == 0) {
            notifyBluetoothTrack("com.android.music.playbackcomplete", 1);
            playNext(true, !useManualCrossFade);
        } else if (repeatMode == 1) {
            if (playlist
                    .size() > currentIndex
                    && (Integer
                    .parseInt((String) ((HashMap) playlist
                            .get(currentIndex))
                            .get("shuffle")) < playlist
                    .size() - 1 || isShuffle())) {
                notifyBluetoothTrack("com.android.music.playbackcomplete", 1);
                playNext(true, !useManualCrossFade);
            } else {
                ScrobblerManager.getInstance(appContext).scrobble(
                        3, getArtistName(), getAlbumName(),
                        getTrackName(), getCurrentTrackDuration(), primaryPlayer.getCurrentPosition());
                stopPlayback();
                notifyBluetoothTrack("com.android.music.playbackcomplete", 4);
            }
        } else {
            seekPosition = 0;
            forceIndexRefresh = true;
            ScrobblerManager.getInstance(appContext).scrobble(
                    3, getArtistName(), getAlbumName(),
                    getTrackName(), getCurrentTrackDuration(), primaryPlayer.getCurrentPosition());
            notifyBluetoothTrack("com.android.music.playbackcomplete", 1);
            playTrackFrom(currentIndex, useManualCrossFade ? manualCrossFadeLength
                    : crossFadeLength, crossFade || fadePlay, true);
        }
    }

    /**
     * Initializes on bind if no track broadcast has run yet, and promotes the service with the
     * widget's notification. If startForeground throws, the widget is reset and the notification
     * built again.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (!running) {
            initialize(null);
        }
        if (!prepareToExit && widget != null) {
            if (widget.getNotification() == null) {
                startForegroundNotification();
            } else {
                try {
                    startForeground(
                            widget.getHudId(),
                            widget.getNotification());
                } catch (Exception e) {
                    widget.reset();
                    startForegroundNotification();
                }
            }
        }
        return binder;
    }

    /**
     * Without cross-fade, the completion is handled at once. With cross-fade, the scheduled fade
     * is expected to move on, so a CompletionWatchdog is posted 500 ms later and a 700 ms partial
     * wake lock keeps the CPU awake in the meantime. A suppressed completion only clears
     * manualNext.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!crossFade) {
            String msg = "onCompletion " + currentIndex;
            seekPosition = 0;
            onTrackCompleted();
        } else if (!completionSuppressed) {
            new Handler(getMainLooper()).postDelayed(new CompletionWatchdog(
                    this), 500L);
            ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, "").acquire(700L);
        } else {
            manualNext = false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Tears down in order: command handler, media session, receivers, then the players (paused,
     * state saved with a flush, broadcast, released), the effects, the widget and the foreground
     * notification. The preferences cache is reset and the database closed last, after the state
     * has been saved.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        playState = 0;
        running = false;
        active = true;
        playHandler = null;
        if (serviceHandler != null) {
            serviceHandler.removeCallbacksAndMessages(null);
        }
        serviceHandler = null;
        sHandlerCallback = null;
        releaseSession();
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }
        if (noisyReceiver != null) {
            unregisterReceiver(noisyReceiver);
        }
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
        }
        if (mediaButtonReceiver != null) {
            unregisterReceiver(mediaButtonReceiver);
        }
        if (settingsReceiver != null) {
            try {
                unregisterReceiver(settingsReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        headsetReceiver = null;
        noisyReceiver = null;
        bluetoothReceiver = null;
        mediaButtonReceiver = null;
        synchronized (playerLock) {
            try {
                if (primaryPlayer != null
                        && primaryPlayer.isPlaying()) {
                    pausePlayback();
                }
                if (secondaryPlayer != null
                        && secondaryPlayer.isPlaying()) {
                    secondaryPlayer.stop();
                }
                // Flushed rather than committed, since the preferences cache is reset a few steps
                // later.
                saveCurrentState(true);
                broadcastTrack(currentIndex);
                if (secondaryPlayer != null) {
                    secondaryPlayer.release();
                }
                secondaryPlayer = null;
                if (primaryPlayer != null) {
                    primaryPlayer.release();
                }
                primaryPlayer = null;
                for (int i = 0; i < 2; i++) {
                    if (silentPlayers[i] != null) {
                        silentPlayers[i].release();
                    }
                    silentPlayers[i] = null;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (bassBoost != null) {
                bassBoost.release();
            }
            if (equalizer != null) {
                equalizer.release();
            }
            if (secondaryBassBoost != null) {
                secondaryBassBoost.release();
            }
            if (secondaryEqualizer != null) {
                secondaryEqualizer.release();
            }
        }
        if (widget != null) {
            widget.setPrepareToExit(true);
            widget.onPlayerDetached(this);
        }
        stopForeground(true);
        widget = null;
        playlist = null;
        MediaPreferenceCache.reset();
        if (library != null) {
            library.closeDatabase();
        }
    }

    /**
     * Only server-died errors reset the player and prepare the track again with AutoResumeTask.
     * Returning true marks every error as handled, so MediaPlayer does not call onCompletion for
     * it.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        String err = "Error what = " + what + " extra = " + extra;
        if (what != MediaPlayer.MEDIA_ERROR_UNSUPPORTED
                && what != MediaPlayer.MEDIA_ERROR_MALFORMED
                && what != MediaPlayer.MEDIA_ERROR_IO
                && what != MediaPlayer.MEDIA_ERROR_TIMED_OUT
                && what != MediaPlayer.MEDIA_ERROR_UNKNOWN
                && what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            synchronized (playerLock) {
                mp.reset();
                prepareTrack(new AutoResumeTask(this));
            }
        }
        if (mp != null) {
            synchronized (playerLock) {
                try {
                    String msg = "Session ID = " + mp.getAudioSessionId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    @Override
    public void onLowMemory() {
        lowMemoryRunnable.run();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    /**
     * Starts the foreground notification for playback commands 3 to 5 and for 113, creates the
     * command HandlerThread on first use, and ignores non-playback commands after an exit. The
     * first start initializes with the intent deferred; later starts handle the intent directly.
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String msg = "onStartCommand "
                + (intent == null ? "null" : (Object) Integer.valueOf(intent
                .getIntExtra("command", 0)));
        Constants.isPaid = getPackageName().equals("com.as.quarovex");
        if (prepareToExit) {
            return START_STICKY;
        }
        boolean statusCommand = false;
        boolean playbackCommand = false;
        if (intent != null && intent.getAction() != null
                && intent.getAction().equals(Constants.getPlayerCommandAction())) {
            int command = intent.getIntExtra("command", 0);
            // statusCommand ends up true for 113 and 114, and only 113 keeps wantForeground true.
            wantForeground = command != 114;
            statusCommand = command == 113 || !wantForeground;
            playbackCommand = command == 3 || command == 4 || command == 5;
        }
        if (!prepareToExit && (playbackCommand || (statusCommand && wantForeground))) {
            startForegroundNotification();
        }
        boolean handlerExisted;
        if (serviceHandler == null) {
            // Priority 10 is the background thread priority.
            HandlerThread statusThread = new HandlerThread(
                    Constants.getPlayerThreadAction(), 10);
            statusThread.start();
            Looper serviceLooper = statusThread.getLooper();
            serviceHandler = new PlayerHandler(serviceLooper);
            handlerExisted = false;
        } else {
            handlerExisted = true;
        }
        if (MediaPreferenceCache.getInstance(this).getBoolean("com.as.quarovex.action.service_exited", false)
                && !playbackCommand) {
            return START_STICKY;
        }
        // With no widget, not already initializing and not a status command, initialize runs and
        // DelayedIntentCommand handles the intent afterwards.
        if (widget == null && !initializing && !statusCommand) {
            initializing = true;
            initialize(new DelayedIntentCommand(
                    this, intent, startId));
        } else {
            saveServiceExited();
            if (handlerExisted) {
                handleCommandIntent(intent, startId);
            } else {
                // A newly created command thread also reruns initialize, with the intent deferred
                // to DeferredIntentCommand.
                initialize(new DeferredIntentCommand(this, intent, startId));
            }
        }
        return START_STICKY;
    }

    @TargetApi(14)
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Returning true makes the system call onRebind when clients bind again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        return true;
    }

    /**
     * Returns 0 without a player or playlist, or when the call throws.
     */
    public long getPlayerDuration() {
        synchronized (playerLock) {
            long duration = 0L;
            if (primaryPlayer != null) {
                try {
                    if (playlist != null && playlist.size() > 0) {
                        duration = primaryPlayer.getDuration();
                    }
                } catch (Exception e) {
                    String msg = "getDuration():::ERROR:::" + e.toString();
                }
            }
            return duration;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int playlistSize() {
        return playlist == null ? 0 : playlist.size();
    }

    public void refreshUI() {
        broadcastTrack(currentIndex);
    }

    /**
     * Sets service_exited so later start commands other than playback ones are ignored, saves
     * state, and stops the service.
     */
    @Override
    public boolean stopService(Intent intent) {
        MediaPreferenceCache properties = MediaPreferenceCache.getInstance(appContext);
        properties.putBoolean("com.as.quarovex.action.service_exited", true);
        properties.commit();
        saveState();
        stopSelf();
        return super.stopService(intent);
    }

    /**
     * Tells the command receiver the current index and row id, with action 1 when playing and 0
     * otherwise; skipped during bulk loading.
     */
    public void sendUiUpdate() {
        if (bulkLoading) {
            return;
        }
        try {
            Intent broadcastReceiverUIupdate = new Intent(Constants.getUpdateAction());
            broadcastReceiverUIupdate.setComponent(new ComponentName(appContext,
                    Constants.getCommandAction()));
            broadcastReceiverUIupdate.putExtra("com.as.quarovex.broadcastreceiverUIupdate.position", currentIndex);
            if (isMediaPlaying()) {
                broadcastReceiverUIupdate.putExtra("com.as.quarovex.broadcastreceiverUIupdate.action", 1);
            } else {
                broadcastReceiverUIupdate.putExtra("com.as.quarovex.broadcastreceiverUIupdate.action", 0);
            }
            broadcastReceiverUIupdate.putExtra("com.as.quarovex.broadcastreceiverUIupdate.position.rowid", getCurrentRowId());
            sendBroadcast(broadcastReceiverUIupdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the standout preference. Turning it off also closes the windows, turning it on posts a
     * refresh command, and both cases broadcast.
     */
    protected void toggleStandOut() {
        if (isStandOutEnabled()) {
            setStandOutEnabled(false);
            showStandoutWindow();
        } else {
            setStandOutEnabled(true);
            postRefreshCommand();
        }
        broadcastTrack(currentIndex);
    }

    public int getVisTabIndex() {
        return visTabIndex;
    }

    /**
     * Runs on the HandlerThread from onStartCommand and maps command codes to actions: 3 toggles
     * play and pause, 4 and 5 skip, 8 to 12 go to seekByPreset, 13 toggles standout, and 113 and
     * 114 refresh. Exceptions are printed.
     */
    public class PlayerHandler extends Handler {

        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int command = ((int[]) msg.obj)[0];
            String msgCommand = "ServiceHandler command " + command;
            try {
                switch (command) {
                    case 3:
                        if (isMediaPlaying()) {
                            pausePlayback();
                            return;
                        }
                        playTrackNow(currentIndex);
                        return;
                    case 4:
                        skipToNext();
                        return;
                    case 5:
                        skipToPrevious();
                        return;
                    case 8:
                        seekByPreset(8);
                        return;
                    case 9:
                        seekByPreset(9);
                        return;
                    case 10:
                        seekByPreset(10);
                        return;
                    case 11:
                        seekByPreset(11);
                        return;
                    case 12:
                        seekByPreset(12);
                        return;
                    case 13:
                        toggleStandOut();
                        return;
                    case 113:
                    case 114:
                        refreshUI();
                        return;
                    default:
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binder handed to clients. It holds the service through a WeakReference and forwards each
     * call, running enterForeground first for most calls that change state.
     */
    static class PlayerBinder extends UpdateService.Stub {
        WeakReference playerRef;

        PlayerBinder(ServicePlayer service) {
            playerRef = new WeakReference<>(service);
        }

        @Override
        public boolean isPlayingState() {
            return ((ServicePlayer) playerRef.get()).isPlayingState();
        }

        /**
         * Also runs enterForeground, unlike the other read-only calls.
         */
        @Override
        public boolean hasPlaylist() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            return ((ServicePlayer) playerRef.get()).hasPlaylist();
        }

        @Override
        public int getPlaybackPosition() {
            return ((ServicePlayer) playerRef.get()).getPlaybackPosition();
        }

        @Override
        public int getCurrentIndex() {
            return ((ServicePlayer) playerRef.get()).getCurrentIndex();
        }

        @Override
        public void seekToStart() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).seekToStart();
        }

        @Override
        public void clearReadyFlag() {
            ((ServicePlayer) playerRef.get()).clearReadyFlag();
        }

        @Override
        public long getDuration() {
            return ((ServicePlayer) playerRef.get()).getPlayerDuration();
        }

        @Override
        public int getPlaylistSize() {
            return ((ServicePlayer) playerRef.get()).playlistSize();
        }

        @Override
        public int countUnplayableTracks() {
            return ((ServicePlayer) playerRef.get()).countUnplayableTracks();
        }

        @Override
        public void releaseMonitorData() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).releaseMonitorData();
        }

        @Override
        public void releaseMonitor() {
            ((ServicePlayer) playerRef.get()).releaseMonitor();
        }

        @Override
        public void clearPlaylist() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).clearPlaylist();
        }

        @Override
        public void prepareCurrent() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).prepareCurrent();
        }

        @Override
        public boolean isRunning() {
            return ((ServicePlayer) playerRef.get()).isRunning();
        }

        @Override
        public String getNowPlayingTitle() {
            return ((ServicePlayer) playerRef.get()).getNowPlayingTitle();
        }

        @Override
        public String getTrackCounter() {
            return ((ServicePlayer) playerRef.get()).getTrackCounter();
        }

        @Override
        public int getCurrentTrackDuration() {
            return ((ServicePlayer) playerRef.get()).getCurrentTrackDuration();
        }

        @Override
        public String getFileInfo() {
            return ((ServicePlayer) playerRef.get()).getFileInfo();
        }

        @Override
        public String getPlaylistName() {
            return ((ServicePlayer) playerRef.get()).getPlaylistName();
        }

        @Override
        public int getCurrentPosition() {
            return ((ServicePlayer) playerRef.get()).getCurrentPosition();
        }

        @Override
        public int getPlayState() {
            return ((ServicePlayer) playerRef.get()).getPlayState();
        }

        @Override
        public String getCoverImage() {
            return ((ServicePlayer) playerRef.get()).getCoverImage();
        }

        @Override
        public void restoreState() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).restoreState();
        }

        @Override
        public String[] getMostListened() {
            return ((ServicePlayer) playerRef.get()).getMostListened();
        }

        @Override
        public String[] getLastPlayed() {
            return ((ServicePlayer) playerRef.get()).getLastPlayed();
        }

        @Override
        public void sendUiUpdate() {
            ((ServicePlayer) playerRef.get()).sendUiUpdate();
        }

        @Override
        public void removeTrack(int position) {
            ((ServicePlayer) playerRef.get()).removeTrack(position);
        }

        /**
         * The fade argument is not passed on; playback goes through playTrackNow.
         */
        @Override
        public void playTrack(int position, int fade) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).playTrackNow(position);
        }

        @Override
        public void applyEqualizerBands(int bandA, int bandB, int bandC, int bandD, int bandE,
                                        int bandF, int bandG, int bandH, int bandI, int bandJ,
                                        int bandK, boolean enabled) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).applyEqualizerBands(bandA, bandB, bandC, bandD,
                    bandE, bandF, bandG, bandH, bandI,
                    bandJ, bandK, enabled);
        }

        @Override
        public void setTrackSoundUri(int index, String soundUri) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setTrackSoundUri(index, soundUri);
        }

        @Override
        public void applyVolumePreset(int preset, boolean enabled) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).applyVolumePresetFor(preset, enabled);
        }

        @Override
        public void addQueueChunk(int chunkIndex, String[] chunkSoundUrisArray,
                                  String[] chunkAlbumsArray, String[] chunkTracksArray,
                                  String[] chunkArtistArray, String[] chunkAlbumImgArray,
                                  long[] chunkRowIdArray, int[] chunkDentArray) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).addQueueChunk(chunkIndex, chunkSoundUrisArray,
                    chunkAlbumsArray, chunkTracksArray, chunkArtistArray,
                    chunkAlbumImgArray,
                    chunkRowIdArray,
                    chunkDentArray);
        }

        @Override
        public void loadTimeout(String base64time) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).loadTimeout(base64time);
        }

        @Override
        public void saveOscPreset(String name, int sensitivity, int equalizerPreset,
                                  boolean xMirrored, boolean yMirrored, int speed, int height,
                                  boolean line, boolean solid) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).oscPresets.savePreset(name,
                    sensitivity,
                    equalizerPreset,
                    xMirrored,
                    yMirrored,
                    speed,
                    height,
                    line,
                    solid);
        }

        @Override
        public void updateTrackInfo(String soundUri, String track, String artist, String album, String image) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).updateTrackInfo(soundUri, track, artist, album, image);
        }

        @Override
        public void saveWavePreset(String name, int[] timings, boolean filled, int speed,
                                   boolean cycled, int optionOnScreenTime, boolean dance, boolean bolt,
                                   boolean invert) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).wavePresets.savePreset(name, timings, filled,
                    speed,
                    cycled, optionOnScreenTime, dance, bolt, invert);
        }

        @Override
        public void setCrossFade(boolean enabled, int length) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setCrossFade(enabled, length);
        }

        @Override
        public void removeTracks(int[] indexList) {
            ((ServicePlayer) playerRef.get()).removeTracks(indexList);
        }

        @Override
        public void setQueue(String[] soundUrisArray, String[] albumsArray,
                             String[] tracksArray, String[] artistArray,
                             String[] albumImgArray, long[] rowIdArray, int[] dentArray) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setQueue(soundUrisArray, albumsArray,
                    tracksArray, artistArray,
                    albumImgArray,
                    rowIdArray,
                    dentArray);
        }

        @Override
        public void setQueueAt(String[] soundUrisArray, String[] albumsArray,
                               String[] tracksArray, String[] artistArray,
                               String[] albumImgArray, long[] rowIdArray, int[] dentArray,
                               int userIndex) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setQueueAt(soundUrisArray, albumsArray,
                    tracksArray, artistArray,
                    albumImgArray,
                    rowIdArray,
                    dentArray, userIndex);
        }

        @Override
        public byte[] getCachedBytes(boolean buffered) {
            return ((ServicePlayer) playerRef.get()).getCachedBytes(buffered);
        }

        @Override
        public String[] getAllSoundUris() {
            return ((ServicePlayer) playerRef.get()).getAllSoundUris();
        }

        @Override
        public boolean isAudioEffectsEnabled() {
            return ((ServicePlayer) playerRef.get()).isAudioEffectsEnabled();
        }

        @Override
        public void killProcess() {
            ((ServicePlayer) playerRef.get()).killProcess();
        }

        @Override
        public void exitForeground() {
            ((ServicePlayer) playerRef.get()).exitForeground();
        }

        @Override
        public void enterForeground() {
            ((ServicePlayer) playerRef.get()).enterForeground();
        }

        @Override
        public void setPendingRefresh() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setPendingRefresh();
        }

        @Override
        public boolean consumeServiceExited() {
            return ((ServicePlayer) playerRef.get()).consumeServiceExited();
        }

        @Override
        public long getTimerTime() {
            return ((ServicePlayer) playerRef.get()).getTimerTime();
        }

        @Override
        public int getTimerLast() {
            return ((ServicePlayer) playerRef.get()).getTimerLast();
        }

        @Override
        public boolean isTimerPlay() {
            return ((ServicePlayer) playerRef.get()).isTimerPlay();
        }

        @Override
        public void clearTimer() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).clearTimer();
        }

        @Override
        public boolean isFadePlay() {
            return ((ServicePlayer) playerRef.get()).isFadePlay();
        }

        @Override
        public boolean isCrossFade() {
            return ((ServicePlayer) playerRef.get()).isCrossFade();
        }

        @Override
        public int getCrossFadeLength() {
            return ((ServicePlayer) playerRef.get()).getCrossFadeLength();
        }

        @Override
        public int getCrossFadeManualLength() {
            return ((ServicePlayer) playerRef.get()).getCrossFadeManualLength();
        }

        @Override
        public boolean isHudEnabled() {
            return ((ServicePlayer) playerRef.get()).isRunningFlag();
        }

        @Override
        public String getCurrentSoundUri() {
            return ((ServicePlayer) playerRef.get()).getCurrentSoundUri();
        }

        @Override
        public boolean isPausedByUser() {
            return ((ServicePlayer) playerRef.get()).isPausedByUser();
        }

        @Override
        public boolean isStandOutEnabled() {
            return ((ServicePlayer) playerRef.get()).isStandOutEnabled();
        }

        @Override
        public void saveServiceExited() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).saveServiceExited();
        }

        @Override
        public int getVisualizerTab() {
            return ((ServicePlayer) playerRef.get()).getVisualizerTab();
        }

        @Override
        public void addDefaultOscPresets() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).oscPresets.addDefaultPresets();
        }

        @Override
        public void addDefaultWavePresets() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).wavePresets.addDefaultPresets();
        }

        @Override
        public String[] getOscPresetNames() {
            return ((ServicePlayer) playerRef.get()).oscPresets.getPresetNames();
        }

        @Override
        public String[] getWavePresetNames() {
            return ((ServicePlayer) playerRef.get()).wavePresets.getPresetNames();
        }

        @Override
        public void startVisualizer() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).startVisualizer();
        }

        /**
         * Returns the ScrobblerManager mode.
         */
        @Override
        public int getScrobblerMode() {
            return ((ServicePlayer) playerRef.get()).getEqualizerPreset();
        }

        @Override
        public void postVisualizerUpdate() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).notifyMainThread();
        }

        @Override
        public int getVisTabIndex() {
            return ((ServicePlayer) playerRef.get()).getVisTabIndex();
        }

        @Override
        public void clearStandoutHelp() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).clearStandoutHelp();
        }

        @Override
        public long getStandoutDeadline() {
            return ((ServicePlayer) playerRef.get()).getStandoutDeadline();
        }

        @Override
        public void updateWidgets() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).updateWidgets();
        }

        @Override
        public void broadcastTrack(int position) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).broadcastTrack(position);
        }

        @Override
        public void moveTrack(int fromIndex, int toIndex) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).moveTrack(fromIndex, toIndex);
        }

        @Override
        public void startSleepTimer(int seconds, boolean play) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).startSleepTimer(seconds, play);
        }

        @Override
        public void setPlaylistName(String name) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setPlaylistName(name);
        }

        @Override
        public void setShuffle(boolean flag) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setShuffle(flag);
        }

        @Override
        public void appendQueue(String[] chunkSoundUrisArray, String[] chunkAlbumsArray,
                                String[] chunkTracksArray, String[] chunkArtistArray,
                                String[] chunkAlbumImgArray, long[] chunkRowIdArray, int[] chunkDentArray) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).appendQueue(chunkSoundUrisArray, chunkAlbumsArray,
                    chunkTracksArray, chunkArtistArray,
                    chunkAlbumImgArray,
                    chunkRowIdArray,
                    chunkDentArray);
        }

        @Override
        public int pausePlayback() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            return ((ServicePlayer) playerRef.get()).pausePlayback();
        }

        @Override
        public void scrollForward(int position) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).scrollForward(position);
        }

        @Override
        public void saveVisualizerPosition(int position, int tabIndex) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).saveVisualizerPosition(position, tabIndex);
        }

        @Override
        public void setFadePlay(boolean flag) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setFadePlay(flag);
        }

        @Override
        public String[] getOscPresetSettings(String presetName) {
            return ((ServicePlayer) playerRef.get()).oscPresets.getPresetSettings(presetName);
        }

        @Override
        public void resetMediaSession() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).resetMediaSession();
        }

        /**
         * The integer level is passed on as a float on the 0 to 10 scale.
         */
        @Override
        public void setVolumeLevel(int level) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setVolumeLevel((float) level);
        }

        @Override
        public void removeOscPreset(String presetName) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).oscPresets.removePreset(presetName);
        }

        @Override
        public void setHudEnabled(boolean flag) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setVisibilityEnabled(flag);
        }

        @Override
        public void selectPlayableIndex(int position) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).selectPlayableIndex(position);
        }

        @Override
        public void setWidgetFlag(boolean flag) {
            ((ServicePlayer) playerRef.get()).setWidgetFlag(flag);
        }

        @Override
        public boolean stopPlayback() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            return ((ServicePlayer) playerRef.get()).stopPlayback();
        }

        @Override
        public String[] getWavePresetSettings(String presetName) {
            return ((ServicePlayer) playerRef.get()).wavePresets.getPresetSettings(presetName);
        }

        @Override
        public void setRepeatMode(int mode) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setRepeatMode((short) mode);
        }

        @Override
        public void removeWavePreset(String presetName) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).wavePresets.removePreset(presetName);
        }

        /**
         * Stores the argument in widget.hidden; failures, such as having no widget, are printed.
         */
        @Override
        public void setWidgetShown(boolean shown) {
            try {
                ((ServicePlayer) playerRef.get()).widget.hidden = shown;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Stops without broadcasts and without changing the client state.
         */
        @Override
        public boolean stopQuietly() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            return ((ServicePlayer) playerRef.get()).stopInternal(false);
        }

        @Override
        public int indexOfSoundUri(String soundUri) {
            return ((ServicePlayer) playerRef.get()).indexOfSoundUri(soundUri);
        }

        @Override
        public void updateMetadataState() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).updateMetadataState();
        }

        /**
         * Writes playlistId directly, without persisting or broadcasting it.
         */
        @Override
        public void setPlaylistId(int id) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).playlistId = id;
        }

        @Override
        public void setStandOutEnabled(boolean flag) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setStandOutEnabled(flag);
        }

        @Override
        public void skipToNextSilently() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).skipToNextSilently();
        }

        @Override
        public void setSeekPosition(int position) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setSeekPosition(position);
        }

        @Override
        public void restartApp(String skinPkg) {
            ((ServicePlayer) playerRef.get()).restartApp(skinPkg);
        }

        @Override
        public void setFragmentFlag(boolean flag) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setFragmentFlag(flag);
        }

        @Override
        public void updateNextIndex() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).updateNextIndex();
        }

        @Override
        public void setCurrentIndex(int position) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setCurrentIndex(position);
        }

        @Override
        public void setEffectsEnabled(boolean enabled) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setEffectsEnabled(enabled);
        }

        @Override
        public void skipToNext() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).skipToNext();
        }

        @Override
        public void setSleepTimer(int correction) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setSleepTimer(correction);
        }

        @Override
        public void skipToPrevious() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).skipToPrevious();
        }

        @Override
        public void setCrossFadeManualLength(int length) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setCrossFadeManualLength(length);
        }

        @Override
        public void clearSeekFlag() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).clearSeekFlag();
        }

        @Override
        public void postCommand(int command) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).postCommand(command);
        }

        @Override
        public int getVisualizerPosition(int tabIndex) {
            return ((ServicePlayer) playerRef.get()).getVisualizerPosition(tabIndex);
        }

        @Override
        public boolean isSeeking() {
            return ((ServicePlayer) playerRef.get()).isSeeking();
        }

        @Override
        public void refreshUI() {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).refreshUI();
        }

        @Override
        public void setVisualizerTab(int tab) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setVisualizerPlaceholder(tab);
        }

        @Override
        public void setScrobblerMode(int mode) {
            ((ServicePlayer) playerRef.get()).enterForeground();
            ((ServicePlayer) playerRef.get()).setEqualizerPresetIndex(mode);
        }

        @Override
        public boolean isShuffle() {
            return ((ServicePlayer) playerRef.get()).isShuffle();
        }

        @Override
        public int getRepeatMode() {
            return ((ServicePlayer) playerRef.get()).getRepeatMode();
        }

        @Override
        public boolean isTrackPlayable(int position) {
            return ((ServicePlayer) playerRef.get()).isTrackPlayable(position);
        }

        @Override
        public int getCurrentRowId() {
            return ((ServicePlayer) playerRef.get()).getCurrentRowId();
        }

        /**
         * Refreshes the UI without calling enterForeground.
         */
        @Override
        public void requestRefresh() {
            ((ServicePlayer) playerRef.get()).refreshUI();
        }

        @Override
        public int getPlaylistId() {
            return ((ServicePlayer) playerRef.get()).playlistId;
        }

        @Override
        public String getAlbumName() {
            return ((ServicePlayer) playerRef.get()).getAlbumName();
        }

        @Override
        public String getTrackName() {
            return ((ServicePlayer) playerRef.get()).getTrackName();
        }

        @Override
        public String getNextTrackTitle() {
            return ((ServicePlayer) playerRef.get()).getNextTrackTitle();
        }

        @Override
        public String getArtistName() {
            return ((ServicePlayer) playerRef.get()).getArtistName();
        }

        @Override
        public String getAlbumImage() {
            return ((ServicePlayer) playerRef.get()).getAlbumImage();
        }

        @Override
        public int getAudioSessionId() {
            return ((ServicePlayer) playerRef.get()).getPlayerSessionId();
        }

        /**
         * Reports isPlayingState, the fade-aware state.
         */
        @Override
        public boolean isPlaying() {
            return ((ServicePlayer) playerRef.get()).isPlayingState();
        }
    }

    /**
     * Releases a Visualizer off the main thread: it detaches the capture listener, disables and
     * releases the visualizer under playerLock, and clears the static references. A null argument
     * does nothing.
     */
    static class VisualizerCleanupTask extends AsyncTask {
        Visualizer target;

        protected Void releaseVisualizer(Visualizer... visualizers) {
            target = visualizers[0];
            synchronized (ServicePlayer.playerLock) {
                if (target != null) {
                    try {
                        target.setDataCaptureListener(null, Visualizer.getMaxCaptureRate(), false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        target.setEnabled(false);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    target.release();
                    ServicePlayer.visualizer = null;
                    ServicePlayer.visualizerTask = null;
                }
                return null;
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return releaseVisualizer((Visualizer[]) params);
        }
    }
}

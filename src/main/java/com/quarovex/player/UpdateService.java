/*
 * Declares the player service's binder API. Stub attaches itself under DESCRIPTOR, and asInterface
 * finds the same object again through queryLocalInterface. Callers in this process therefore get
 * the implementation itself, and every method runs as a direct call on the caller's thread. Each
 * method declares RemoteException, which is why callers such as LSPlayer wrap every call in
 * try/catch and fall back to a default value. asInterface returns null for a null binder, so a
 * caller holding a connection that may be unbound must check the result.
 */
package com.quarovex.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface of ServicePlayer (implemented by ServicePlayer.PlayerBinder).
 * The service runs in the app's process, so a client gets the binder's own object back.
 */
public interface UpdateService extends IInterface {

    /**
     * Subclasses implement every method of the interface; Stub supplies only the binder plumbing
     * and does not override onTransact.
     */
    abstract class Stub extends Binder implements UpdateService {
        /**
         * The same key is used when attaching and when querying, and one shared constant keeps the
         * two identical.
         */
        static final String DESCRIPTOR = "com.quarovex.player.UpdateService";

        public Stub() {
            // Without this registration, queryLocalInterface would find nothing, and asInterface
            // would return null even within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static UpdateService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns the object attached under this descriptor, or null for a
            // binder from another process, in which case this method also returns null.
            return (UpdateService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // Stub is itself the Binder, so its binder is this object.
            return this;
        }
    }

    boolean isPlayingState() throws RemoteException;
    boolean hasPlaylist() throws RemoteException;
    /**
     * LSPlayer.trackPos reads this as the base that its 3000 ms seek steps add to or subtract
     * from.
     */
    int getPlaybackPosition() throws RemoteException;
    /**
     * LSPlayer.play passes this index to playTrack to start the current track again.
     */
    int getCurrentIndex() throws RemoteException;
    void seekToStart() throws RemoteException;
    void clearReadyFlag() throws RemoteException;
    long getDuration() throws RemoteException;
    /**
     * LSPlayer.play refuses to start playback when this is 0.
     */
    int getPlaylistSize() throws RemoteException;
    int countUnplayableTracks() throws RemoteException;
    void releaseMonitorData() throws RemoteException;
    void releaseMonitor() throws RemoteException;
    void clearPlaylist() throws RemoteException;
    void prepareCurrent() throws RemoteException;
    boolean isRunning() throws RemoteException;
    String getNowPlayingTitle() throws RemoteException;
    String getTrackCounter() throws RemoteException;
    int getCurrentTrackDuration() throws RemoteException;
    String getFileInfo() throws RemoteException;
    String getPlaylistName() throws RemoteException;
    int getCurrentPosition() throws RemoteException;
    int getPlayState() throws RemoteException;
    String getCoverImage() throws RemoteException;
    void restoreState() throws RemoteException;
    String[] getMostListened() throws RemoteException;
    String[] getLastPlayed() throws RemoteException;
    void sendUiUpdate() throws RemoteException;
    void removeTrack(int position) throws RemoteException;
    /**
     * LSPlayer.play calls it with a fade of 0.
     */
    void playTrack(int position, int fade) throws RemoteException;
    /**
     * Eleven band values, A to K, and a flag, all positional, so callers must pass them in exactly
     * this order.
     */
    void applyEqualizerBands(int bandA, int bandB, int bandC, int bandD, int bandE, int bandF, int bandG, int bandH, int bandI, int bandJ, int bandK, boolean enabled) throws RemoteException;
    void setTrackSoundUri(int index, String soundUri) throws RemoteException;
    void applyVolumePreset(int preset, boolean enabled) throws RemoteException;
    /**
     * Same array parameters as appendQueue, plus a leading chunk index.
     */
    void addQueueChunk(int chunkIndex, String[] chunkSoundUrisArray, String[] chunkAlbumsArray, String[] chunkTracksArray, String[] chunkArtistArray, String[] chunkAlbumImgArray, long[] chunkRowIdArray, int[] chunkDentArray) throws RemoteException;
    void loadTimeout(String base64time) throws RemoteException;
    void saveOscPreset(String name, int sensitivity, int equalizerPreset, boolean xMirrored, boolean yMirrored, int speed, int height, boolean line, boolean solid) throws RemoteException;
    void updateTrackInfo(String soundUri, String track, String artist, String album, String image) throws RemoteException;
    void saveWavePreset(String name, int[] timings, boolean filled, int speed, boolean cycled, int optionOnScreenTime, boolean dance, boolean bolt, boolean invert) throws RemoteException;
    void setCrossFade(boolean enabled, int length) throws RemoteException;
    void removeTracks(int[] indexList) throws RemoteException;
    /**
     * setQueue, setQueueAt, appendQueue and addQueueChunk share these seven array parameters in
     * the same order.
     */
    void setQueue(String[] soundUrisArray, String[] albumsArray, String[] tracksArray, String[] artistArray, String[] albumImgArray, long[] rowIdArray, int[] dentArray) throws RemoteException;
    /**
     * Same arrays as setQueue, plus a trailing userIndex.
     */
    void setQueueAt(String[] soundUrisArray, String[] albumsArray, String[] tracksArray, String[] artistArray, String[] albumImgArray, long[] rowIdArray, int[] dentArray, int userIndex) throws RemoteException;
    byte[] getCachedBytes(boolean buffered) throws RemoteException;
    String[] getAllSoundUris() throws RemoteException;
    boolean isAudioEffectsEnabled() throws RemoteException;
    void killProcess() throws RemoteException;
    void exitForeground() throws RemoteException;
    void enterForeground() throws RemoteException;
    void setPendingRefresh() throws RemoteException;
    boolean consumeServiceExited() throws RemoteException;
    long getTimerTime() throws RemoteException;
    int getTimerLast() throws RemoteException;
    boolean isTimerPlay() throws RemoteException;
    void clearTimer() throws RemoteException;
    boolean isFadePlay() throws RemoteException;
    boolean isCrossFade() throws RemoteException;
    int getCrossFadeLength() throws RemoteException;
    int getCrossFadeManualLength() throws RemoteException;
    boolean isHudEnabled() throws RemoteException;
    String getCurrentSoundUri() throws RemoteException;
    boolean isPausedByUser() throws RemoteException;
    boolean isStandOutEnabled() throws RemoteException;
    void saveServiceExited() throws RemoteException;
    int getVisualizerTab() throws RemoteException;
    void addDefaultOscPresets() throws RemoteException;
    void addDefaultWavePresets() throws RemoteException;
    String[] getOscPresetNames() throws RemoteException;
    String[] getWavePresetNames() throws RemoteException;
    void startVisualizer() throws RemoteException;
    int getScrobblerMode() throws RemoteException;
    void postVisualizerUpdate() throws RemoteException;
    int getVisTabIndex() throws RemoteException;
    void clearStandoutHelp() throws RemoteException;
    long getStandoutDeadline() throws RemoteException;
    void updateWidgets() throws RemoteException;
    void broadcastTrack(int position) throws RemoteException;
    void moveTrack(int fromIndex, int toIndex) throws RemoteException;
    void startSleepTimer(int seconds, boolean play) throws RemoteException;
    void setPlaylistName(String name) throws RemoteException;
    void setShuffle(boolean flag) throws RemoteException;
    void appendQueue(String[] chunkSoundUrisArray, String[] chunkAlbumsArray, String[] chunkTracksArray, String[] chunkArtistArray, String[] chunkAlbumImgArray, long[] chunkRowIdArray, int[] chunkDentArray) throws RemoteException;
    /**
     * LSPlayer.play ignores the int result.
     */
    int pausePlayback() throws RemoteException;
    /**
     * LSPlayer.seek passes an absolute position here for both forward and backward steps, after
     * calling clearSeekFlag.
     */
    void scrollForward(int position) throws RemoteException;
    void saveVisualizerPosition(int position, int tabIndex) throws RemoteException;
    void setFadePlay(boolean flag) throws RemoteException;
    String[] getOscPresetSettings(String presetName) throws RemoteException;
    void resetMediaSession() throws RemoteException;
    void setVolumeLevel(int level) throws RemoteException;
    void removeOscPreset(String presetName) throws RemoteException;
    void setHudEnabled(boolean flag) throws RemoteException;
    void selectPlayableIndex(int position) throws RemoteException;
    void setWidgetFlag(boolean flag) throws RemoteException;
    /**
     * LSPlayer.stop ignores the boolean result and calls stopFast first.
     */
    boolean stopPlayback() throws RemoteException;
    String[] getWavePresetSettings(String presetName) throws RemoteException;
    void setRepeatMode(int mode) throws RemoteException;
    void removeWavePreset(String presetName) throws RemoteException;
    void setWidgetShown(boolean shown) throws RemoteException;
    boolean stopQuietly() throws RemoteException;
    int indexOfSoundUri(String soundUri) throws RemoteException;
    void updateMetadataState() throws RemoteException;
    void setPlaylistId(int id) throws RemoteException;
    void setStandOutEnabled(boolean flag) throws RemoteException;
    void skipToNextSilently() throws RemoteException;
    void setSeekPosition(int position) throws RemoteException;
    void restartApp(String skinPkg) throws RemoteException;
    void setFragmentFlag(boolean flag) throws RemoteException;
    void updateNextIndex() throws RemoteException;
    void setCurrentIndex(int position) throws RemoteException;
    void setEffectsEnabled(boolean enabled) throws RemoteException;
    /**
     * LSPlayer.next calls this; LSPlayer.prev calls skipToPrevious below.
     */
    void skipToNext() throws RemoteException;
    void setSleepTimer(int correction) throws RemoteException;
    void skipToPrevious() throws RemoteException;
    void setCrossFadeManualLength(int length) throws RemoteException;
    /**
     * Called before scrollForward in LSPlayer.seek, and before refreshUI when a long press on a
     * navigation button ends.
     */
    void clearSeekFlag() throws RemoteException;
    void postCommand(int command) throws RemoteException;
    int getVisualizerPosition(int tabIndex) throws RemoteException;
    boolean isSeeking() throws RemoteException;
    /**
     * NavButtonTouchListener calls this right after clearSeekFlag; a RemoteException from either
     * call ends in ActivityMain.handleServiceError.
     */
    void refreshUI() throws RemoteException;
    void setVisualizerTab(int tab) throws RemoteException;
    void setScrobblerMode(int mode) throws RemoteException;
    boolean isShuffle() throws RemoteException;
    int getRepeatMode() throws RemoteException;
    boolean isTrackPlayable(int position) throws RemoteException;
    int getCurrentRowId() throws RemoteException;
    void requestRefresh() throws RemoteException;
    int getPlaylistId() throws RemoteException;
    String getAlbumName() throws RemoteException;
    String getTrackName() throws RemoteException;
    String getNextTrackTitle() throws RemoteException;
    String getArtistName() throws RemoteException;
    String getAlbumImage() throws RemoteException;
    int getAudioSessionId() throws RemoteException;
    /**
     * LSPlayer.play branches on this to choose between pausing and starting playback.
     */
    boolean isPlaying() throws RemoteException;
}

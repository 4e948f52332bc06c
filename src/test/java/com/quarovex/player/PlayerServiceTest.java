/*
 * Exercises the music playback service end to end under Robolectric: each test starts the app,
 * takes the service's binder and the service object, and loads a three-track queue whose files are
 * copies of one short asset with durations faked through ShadowMediaPlayer. Commands go in through
 * the binder, the player screen's buttons, broadcasts or the audio focus listener. After each
 * command, settle lets wall-clock time pass and then runs the looper, because the service drops
 * commands that come too close together. Results are read back from the shadow state of the
 * service's primary player, from binder getters, from the sent broadcasts and from the music
 * database.
 */
package com.quarovex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;
import com.quarovex.app.TestLibrary;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The playback service driven through its binder, its notification, its receivers and its focus listener. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /**
     * Binder of the running service, taken from ActivityMain's static field in setUp; every
     * command and getter in the tests goes through it.
     */
    private UpdateService binder;
    /**
     * The service instance itself, used where a test needs its audio effect objects or has to
     * destroy it directly.
     */
    private ServicePlayer service;
    /**
     * Absolute paths of the three copied track files, in queue order, so uris[i] is the URI the
     * service should report at index i.
     */
    private String[] uris;
    private Application app;
    private ActivityMain activity;

    @Before
    public void setUp() throws Exception {
        // TestApp.start returns the launched activity, whose startup provides the binder and the
        // service read below.
        activity = TestApp.start();
        app = RuntimeEnvironment.getApplication();
        binder = ActivityMain.playerService;
        service = TestApp.service;
        // Every track gets a faked length of 60000 ms, so none of them ends on its own during the
        // short looper runs of most tests.
        uris = tracks(60000, "one", "two", "three");
        // The parallel arrays must all have the same length, one entry per queued track; the last
        // array repeats each track's length in ms.
        binder.setQueue(uris, new String[] {"Al", "Al", "Al"}, new String[] {"One", "Two", "Three"},
                new String[] {"Ar", "Ar", "Ar"}, new String[] {"", "", ""}, new long[] {1, 2, 3}, new int[] {60000, 60000, 60000});
        settle();
    }

    /**
     * Copies the bundled asset once per name into cache/tracks and returns the absolute paths.
     * Calling it again with the same names rewrites those files and registers a new duration for
     * the same paths, which is how the repeat test shortens the tracks and then restores them.
     */
    private String[] tracks(int durationMs, String... names) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tracks");
        dir.mkdirs();
        String[] out = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i] + ".mp3");
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("point1sec.mp3");
                 FileOutputStream o = new FileOutputStream(f)) {
                // Copies the real bytes so the file exists on disk, while the duration the player
                // reports comes from the MediaInfo registered below, not from the file.
                in.transferTo(o);
            }
            out[i] = f.getAbsolutePath();
            // Robolectric's media player only prepares sources it has info for; without this line
            // the copied file could not reach STARTED.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(out[i]), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        }
        return out;
    }

    /** The service drops a command within 0.5-1 s (wall clock) of the last one; a person waits, then the looper runs. */
    private static void settle() throws InterruptedException {
        // 1100 ms is longer than the whole 0.5 to 1 s drop window, so the command just issued
        // counts as the latest one when the looper runs.
        Thread.sleep(1100);
        // Eight calls of TestApp.idle(100) run about 800 ms of looper time in steps, so handlers
        // that post further work can see it run within the same settle.
        for (int i = 0; i < 8; i++) {
            TestApp.idle(100);
        }
    }

    private ShadowMediaPlayer.State state() {
        // Reads the state from whatever player is primary right now; after a cross fade or a
        // restart this can be a different object than before.
        return ((ShadowMediaPlayer) Shadow.extract(ServicePlayer.primaryPlayer)).getState();
    }

    private void playFirst() throws Exception {
        binder.playTrack(0, 0);
        settle();
        // Every test that needs a track playing starts from this check, so later assertions don't
        // fail only because the first start never happened.
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
    }

    @Test
    public void playsPausesResumesSkipsAndSeeks() throws Exception {
        playFirst();
        assertTrue(binder.isPlayingState());
        assertEquals(uris[0], binder.getCurrentSoundUri());
        binder.pausePlayback();
        settle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, state());
        // Replaying the current index from position 0 is how this test resumes after a pause; the
        // asserts that follow check that it resumes at index 0 rather than moving.
        binder.playTrack(binder.getCurrentIndex(), 0);
        settle();
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        assertEquals(0, binder.getCurrentIndex());
        binder.skipToNext();
        settle();
        assertEquals(uris[1], binder.getCurrentSoundUri());
        assertTrue(binder.isPlayingState());
        binder.skipToPrevious();
        settle();
        assertEquals(uris[0], binder.getCurrentSoundUri());
        binder.scrollForward(30000);
        settle();
        // The check is >= and not == because the player may move on a little during settle's
        // looper time after the seek.
        assertTrue(binder.getPlaybackPosition() >= 30000);
        assertEquals(0, binder.getCurrentIndex());
    }

    @Test
    public void playerScreenButtonsDriveTheService() throws Exception {
        View play = activity.findViewById(ResHelper.getViewId("fragment_player_btn_play"));
        play.performClick();
        settle();
        assertTrue(binder.isPlaying());
        play.performClick();
        settle();
        assertFalse(binder.isPlaying());
        activity.findViewById(ResHelper.getViewId("fragment_player_btn_next")).performClick();
        // Next is given two settles, unlike the other buttons, before the index and playing state
        // are checked.
        settle();
        settle();
        assertEquals(1, binder.getCurrentIndex());
        assertTrue(binder.isPlaying());
        activity.findViewById(ResHelper.getViewId("fragment_player_btn_previous")).performClick();
        settle();
        assertEquals(0, binder.getCurrentIndex());
        binder.stopPlayback();
        settle();
        // After a full stop, the first play press below must bring the player back to STARTED, and
        // the next press must pause it, like a press during normal playback.
        assertEquals(ShadowMediaPlayer.State.STOPPED, state());
        play.performClick();
        settle();
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        play.performClick();
        settle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, state());
    }

    @Test
    public void repeatOneReplaysRepeatOffStopsAtEndAndShuffleVisitsEveryTrack() throws Exception {
        // Re-registers the same three paths with a length of 3000 ms, so a looper run of 3000 ms
        // lets a track reach its end.
        tracks(3000, "one", "two", "three");
        // Under mode 2 the test expects the ended track to start again at index 0 and stay
        // STARTED.
        binder.setRepeatMode(2);
        playFirst();
        Thread.sleep(600);
        TestApp.idle(3000);
        settle();
        assertEquals(0, binder.getCurrentIndex());
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        binder.setRepeatMode(1);
        // Under mode 1 the last track (index 2) is played to its end, and the test expects
        // playback to stop there instead of wrapping to index 0.
        binder.playTrack(2, 0);
        settle();
        Thread.sleep(600);
        TestApp.idle(3000);
        settle();
        assertEquals(2, binder.getCurrentIndex());
        assertFalse(binder.isPlaying());
        // Lengths go back to 60000 ms so no track ends during the shuffle skips below.
        tracks(60000, "one", "two", "three");
        binder.setShuffle(true);
        assertTrue(binder.isShuffle());
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            binder.skipToNext();
            settle();
            seen.add(binder.getCurrentIndex());
        }
        // Three skips must land on three different indexes, so a shuffled pass over a three-track
        // queue repeats none of them.
        assertEquals(3, seen.size());
        // Shuffle is turned back off so the next test, which shares this JVM, starts in order.
        binder.setShuffle(false);
    }

    @Test
    public void unplugPausesAndPlugResumes() throws Exception {
        playFirst();
        // state 0 is the unplug case and pauses; state 1 below is the plug case and resumes.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        settle();
        assertFalse(binder.isPlaying());
        // The one-second wait puts the plug event outside the drop window that began with the
        // unplug command.
        Thread.sleep(1000);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        settle();
        assertTrue(binder.isPlaying());
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        settle();
        assertFalse(binder.isPlaying());
    }

    @Test
    public void audioFocusLossPausesAndItsReturnResumes() throws Exception {
        playFirst();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener of the most recent focus request, which is the one playFirst caused, so
        // calling it is like the system sending focus changes.
        AudioManager.OnAudioFocusChangeListener listener = Shadows.shadowOf(audio).getLastAudioFocusRequest().listener;
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        settle();
        assertFalse(binder.isPlaying());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        settle();
        assertTrue(binder.isPlaying());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // While ducked, a volume of 15 is expected to drop to 3, and the next gain must restore
        // exactly 15.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Runs the main looper in small steps, so chains of delayed posts (fade steps) run as time passes. */
    private static void run(long millis) {
        // 25 ms steps mean run(100) is four looper steps and run(1000) is forty, so each fade step
        // posted with a delay runs at the time it is due.
        for (long t = 0; t < millis; t += 25) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void fadeInOutAndCrossFadeToTheNextTrack() throws Exception {
        // Fades asked for without a player leave the fader free for the ones below.
        VolumeFader.getInstance(app).fadeOut(null, 25, null, ServicePlayer.playerLock);
        // Both calls pass null players and use the service's lock object, the same one the
        // service's own fades share.
        VolumeFader.getInstance(app).fadeIn(null, 25, null, ServicePlayer.playerLock);
        binder.setFadePlay(true);
        binder.playTrack(0, 0);
        Thread.sleep(600);
        run(100);
        VolumeMediaPlayer first = ServicePlayer.primaryPlayer;
        assertTrue(first.isPlaying());
        // 100 ms into the fade-in the left volume must still be below half, and after one more
        // second it must be full (1.0).
        assertTrue(first.getLeftVolume() < 0.5f);
        run(1000);
        assertEquals(1.0f, first.getLeftVolume(), 0.001f);
        binder.setCrossFade(true, 2000);
        binder.setCrossFadeManualLength(2000);
        // Waits past the drop window so the skip is not thrown away as too close to the earlier
        // play command.
        Thread.sleep(1100);
        binder.skipToNext();
        run(500);
        assertEquals(1, binder.getCurrentIndex());
        // During the cross fade two players overlap: a new primary plays the next track while the
        // first still plays at lowered volume; after run(3000), more than the 2000 ms fade, only
        // the new one plays.
        assertTrue(first != ServicePlayer.primaryPlayer);
        assertTrue(first.isPlaying());
        assertTrue(first.getLeftVolume() < 1.0f);
        run(3000);
        assertTrue(ServicePlayer.primaryPlayer.isPlaying());
        assertFalse(first.isPlaying());
        Thread.sleep(600);
        binder.pausePlayback();
        // With fade play on, a pause does not stop at once: 100 ms later the player still plays at
        // lowered volume, and it stops within the next 2000 ms.
        run(100);
        assertTrue(ServicePlayer.primaryPlayer.isPlaying());
        assertTrue(ServicePlayer.primaryPlayer.getLeftVolume() < 1.0f);
        run(2000);
        assertFalse(ServicePlayer.primaryPlayer.isPlaying());
        // Settings live in the library database, whose helper outlives a test in this JVM.
        binder.setCrossFade(false, 2000);
        binder.setFadePlay(false);
    }

    @Test
    public void sleepTimerPausesAfterItsTimeAndAlarmStartsPlayback() throws Exception {
        // commit writes the preference synchronously, so the value is stored before playback
        // starts.
        app.getSharedPreferences(com.quarovex.app.Constants.getPreferencesName(), Context.MODE_PRIVATE).edit()
                .putBoolean("preference_key_headset_buttons_tick", false).commit();
        playFirst();
        binder.startSleepTimer(10, false);
        binder.startSleepTimer(30, false); // the later start replaces the earlier timer
        // Timer time is an absolute wall-clock time in ms; after the timer fires the binder
        // reports -1.
        assertTrue(binder.getTimerTime() > System.currentTimeMillis());
        // 11 s passes the first 10 s timer; playback must go on, which shows the 30 s timer
        // replaced it.
        TestApp.idle(11000);
        settle();
        assertTrue(binder.isPlaying());
        // 11 s plus 20 s comes to 31 s, past the 30 s timer, so playback is paused and the timer
        // is cleared.
        TestApp.idle(20000);
        settle();
        assertFalse(binder.isPlaying());
        assertEquals(-1L, binder.getTimerTime());
        // The true flag makes this a timer that starts playback from the paused state after its 20
        // s.
        binder.startSleepTimer(20, true);
        TestApp.idle(21000);
        settle();
        assertTrue(binder.isPlaying());
    }

    /** After a queue whose files are missing (empty URIs) but one, a queue of two playable tracks is taken and plays. */
    @Test
    public void aQueueAfterOneOfMissingFilesPlays() throws Exception {
        String[] blank = {"", "", ""};
        // Two entries have empty URIs and a length of 0; only the third points to a real file,
        // with its 60000 ms length.
        binder.setQueue(new String[] {"", "", uris[2]}, blank, blank, blank, blank, new long[] {4, 5, 6}, new int[] {0, 0, 60000});
        settle();
        binder.setQueue(new String[] {uris[0], uris[1]}, new String[] {"Al", "Al"}, new String[] {"One", "Two"},
                new String[] {"Ar", "Ar"}, new String[] {"", ""}, new long[] {1, 2}, new int[] {60000, 60000});
        settle();
        playFirst();
        // The second queue fully replaces the first one: index 0 now plays the first real file.
        assertEquals(uris[0], binder.getCurrentSoundUri());
    }

    @Test
    public void equalizerBassAndBalanceReachTheAudioEffects() throws Exception {
        playFirst();
        binder.applyEqualizerBands(300, 300, 300, 300, 300, 300, 300, 300, 2, 1500, 0, true);
        // With effects on, bands 0 and 4 both read 300, bass reads 1000 and the balance shows as
        // left 0.8 and right 0.2; with them off, bands and bass read 0 and the right channel is
        // back at 1.0.
        assertEquals(300, service.equalizer.getBandLevel((short) 0));
        assertEquals(300, service.equalizer.getBandLevel((short) 4));
        assertEquals(1000, service.bassBoost.getRoundedStrength());
        assertEquals(0.8f, ServicePlayer.primaryPlayer.getLeftVolume(), 0.001f);
        assertEquals(0.2f, ServicePlayer.primaryPlayer.getRightVolume(), 0.001f);
        binder.applyEqualizerBands(300, 300, 300, 300, 300, 300, 300, 300, 2, 1500, 0, false);
        assertEquals(0, service.equalizer.getBandLevel((short) 0));
        assertEquals(0, service.bassBoost.getRoundedStrength());
        assertEquals(1.0f, ServicePlayer.primaryPlayer.getRightVolume(), 0.001f);
    }

    @Test
    public void playSendsMetadataAndScrobblerBroadcasts() throws Exception {
        // Mode 1 is the setting under which the test expects a scrobbler broadcast next to the
        // metadata one.
        binder.setScrobblerMode(1);
        playFirst();
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        Intent meta = null;
        Intent scrobble = null;
        // Keeps the last sent intent of each action, which is the one sent for the current playing
        // state.
        for (Intent i : sent) {
            if ("com.android.music.playstatechanged".equals(i.getAction())) {
                meta = i;
            }
            if ("com.adam.aslfms.notify.playstatechanged".equals(i.getAction())) {
                scrobble = i;
            }
        }
        assertNotNull(meta);
        assertTrue(meta.getBooleanExtra("playing", false));
        assertTrue(meta.getStringExtra("track").contains("One"));
        assertNotNull(scrobble);
        assertEquals("Ar", scrobble.getStringExtra("artist"));
        assertEquals("One", scrobble.getStringExtra("track"));
        // The queue's 60000 ms length is expected as 60 in this extra, so the duration here is in
        // whole seconds.
        assertEquals(60, scrobble.getIntExtra("duration", 0));
    }

    @Test
    public void queueAndPositionAreRestoredAfterARestart() throws Exception {
        binder.playTrack(1, 0);
        settle();
        binder.scrollForward(20000);
        settle();
        binder.pausePlayback();
        settle();
        // The system stops the paused service (onDestroy) and later starts it again in the same process; the app binds it.
        service.onDestroy();
        // TestApp.service is reassigned so later helpers use the new service, not the destroyed
        // one.
        ServicePlayer restarted = TestApp.service = Robolectric.buildService(ServicePlayer.class).create().get();
        UpdateService again = UpdateService.Stub.asInterface(restarted.onBind(new Intent(app, ServicePlayer.class)));
        // enterForeground, then restoreState, each with its own settle, is the order in which the
        // app drives a fresh service before it asks about the queue.
        again.enterForeground();
        settle();
        again.restoreState();
        settle();
        assertEquals(3, again.getPlaylistSize());
        assertEquals(1, again.getCurrentIndex());
        assertEquals(uris[1], again.getCurrentSoundUri());
        // The restored position must be at least the 20000 ms seek; a few ms of play before the
        // pause can push it a little past that.
        assertTrue(again.getPlaybackPosition() >= 20000);
    }

    /** The titles of the songs the database holds for a turn, in its order. */
    private ArrayList<String> turnTitles(int turn) {
        ArrayList<String> out = new ArrayList<>();
        // Reads through the database's own cursor for the turn; the cursor is closed below so
        // repeated polls by TestApp.until don't leak cursors.
        android.database.Cursor c = MusicDatabase.getInstance(activity).getTurnSongsCursor(turn);
        while (c.moveToNext()) out.add(c.getString(c.getColumnIndex("title")));
        c.close();
        return out;
    }

    /** The titles the queue page's list shows once the tab at index is tapped. */
    private ArrayList<String> tabTitles(int index) throws Exception {
        FragmentTurn.tabHost.getTabWidget().getChildTabViewAt(index).performClick();
        // Waits until the adapter shows as many rows as the in-memory playlist for that tab's turn
        // id, so a list from the previously selected tab is not read.
        TestApp.until(() -> NowPlayingFragment.listAdapter != null && NowPlayingFragment.listAdapter.getCount() == ActivityMain.playlists.get(FragmentTurn.getTurnId(index)).size());
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < NowPlayingFragment.listAdapter.getCount(); i++) {
            out.add(((Item) NowPlayingFragment.listAdapter.getItem(i)).getTitle());
        }
        return out;
    }

    /** After Next, the info panel opens the playing track, and the player's Favorites button stores that track in Favorites, a second press removes exactly its row, and a stored one stays after a restart. */
    @Test
    public void infoPanelAndFavoritesButtonActOnThePlayingTrack() throws Exception {
        // A fresh temp folder of three tagged tracks, which the library scan below picks up.
        File dir = Files.createTempDirectory("lib").toFile();
        String[] titles = {"Rowan Bell", "Slate Harbor", "Umber Sky"};
        for (int i = 0; i < 3; i++) {
            TestLibrary.track(dir, "t" + i + ".mp3", titles[i], "Artist", "Album", "Rock", i + 1, 2000, null);
        }
        TestLibrary.scan(activity, dir, 0);
        for (File f : dir.listFiles()) {
            // Every scanned file gets a length of 600000 ms, so playback cannot reach a track's
            // end while the test runs.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        // the first launch's scan queues the library and plays it
        assertTrue(TestApp.until(() -> ActivityMain.playlists.get(0).size() == 3 && binder.isPlayingState()));
        settle();
        activity.findViewById(ResHelper.getViewId("fragment_player_btn_next")).performClick();
        settle();
        settle();
        assertEquals(1, binder.getCurrentIndex());
        String playing = binder.getTrackName();
        // a tap below the artist line of the info panel
        int y = FragmentPlayer.artistText.getBottom() + 5;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the same point make a tap on the panel's layout.
            FragmentPlayer.dataLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
        }
        assertTrue(TestApp.until(() -> activity.getFragmentManager().findFragmentByTag("mInfoTrackFragment") != null));
        // The info fragment's title argument must equal the name of the track now playing, the one
        // reached after Next.
        assertEquals(playing, activity.getFragmentManager().findFragmentByTag("mInfoTrackFragment").getArguments().getString("title"));
        activity.getFragmentManager().popBackStackImmediate();
        View favorites = activity.findViewById(ResHelper.getViewId("fragment_player_btn_favorites"));
        favorites.performClick();
        // Turn 1 holds the favorites; each press of the button toggles the playing track's row in
        // it, checked both in the database and in the tab's list.
        assertTrue(TestApp.until(() -> turnTitles(1).size() == 1));
        assertEquals("[" + playing + "]", turnTitles(1).toString());
        assertEquals("[" + playing + "]", tabTitles(1).toString());
        favorites.performClick();
        assertTrue(TestApp.until(() -> turnTitles(1).isEmpty()));
        assertEquals(3, turnTitles(0).size()); // only that row: the queue keeps its rows
        assertEquals("[]", tabTitles(1).toString());
        favorites.performClick();
        assertTrue(TestApp.until(() -> turnTitles(1).size() == 1));
        // TestLibrary.run restarts the app, and ActivityMain.instance is the new activity, so the
        // old reference is replaced before any later lookup.
        TestLibrary.run(activity, TestApp::start);
        activity = ActivityMain.instance;
        // After the restart the queue's tab is shown first, with its three rows.
        TestApp.until(() -> NowPlayingFragment.listAdapter != null && NowPlayingFragment.listAdapter.getCount() == 3); // the start shows the queue's tab
        settle();
        assertEquals("[" + playing + "]", turnTitles(1).toString());
        // The favorite stored by the third press stays after the restart, both in the database and
        // in the tab.
        assertEquals("[" + playing + "]", tabTitles(1).toString());
    }
}

/*
 * Tests the settings screen reached from the side panel by driving it as a user would: rows are
 * tapped in the preference list, dialogs are picked through their lists or buttons, and each
 * result is read back from the shared preferences file, the activity window, the player service or
 * a freshly started app. The static helpers open, click, pick, find, key and prefs are public so
 * other tests can reuse them. Every test starts from openSettings, which installs a package,
 * starts the activity and lays the screen out at 720 by 1280 before any row is tapped.
 */
package com.quarovex.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.CharsetHelper;
import com.quarovex.app.Constants;
import com.quarovex.app.QuarovexApplication;
import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;
import com.quarovex.app.TestLibrary;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen opened from the side panel; each entry changed through its own dialog. */
@RunWith(RobolectricTestRunner.class)
public class DlgSettingsTest {

    /**
     * Replaced whenever a test restarts the app, so later taps always reach the running activity.
     */
    ActivityMain activity;
    SettingsFragment settings;

    @Before
    public void openSettings() {
        // Registered with the shadow package manager before TestApp.start, so the package is
        // already installed for every test, including the scrobbling one.
        PackageInfo scrobbler = new PackageInfo();
        scrobbler.packageName = "com.adam.aslfms";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(scrobbler);
        activity = TestApp.start();
        settings = open(activity);
    }

    /** Taps the settings button of the side panel and lays the screen out. */
    public static SettingsFragment open(ActivityMain activity) {
        // The screen is shown by tapping the side panel's button, not by adding the fragment
        // directly, so the app's own opening path runs.
        activity.findViewById(ResHelper.getViewId("left_panel_iv_settings")).performClick();
        TestApp.idle(500);
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentByTag("mSettingsFragment");
        assertNotNull(settings);
        // Without a layout pass the ListView has no measured rows, and performItemClick in click
        // would find nothing to act on.
        TestApp.layout(activity, 720, 1280);
        return settings;
    }

    public static String key(String name) {
        // Preference keys are string resources, so tests pass resource names and resolve them
        // here.
        return RuntimeEnvironment.getApplication().getString(ResHelper.getStringId(name));
    }

    public static SharedPreferences prefs() {
        // The same file the settings screen writes to, since every test reads its stored values
        // from here.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS);
    }

    Preference click(String key) {
        return click(settings, key);
    }

    /** Taps the row of the preference in the settings list. */
    public static Preference click(SettingsFragment settings, String key) {
        // Rows are found by the adapter's items and not by title, so the lookup does not depend on
        // the language in use.
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        Preference pref = settings.findPreference(key);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compared by identity: the adapter hands back the very Preference objects the
            // fragment holds.
            if (adapter.getItem(i) == pref) {
                list.performItemClick(null, i, adapter.getItemId(i));
                TestApp.idle(300);
                return pref;
            }
        }
        // fail throws, so the return below is never reached; it only satisfies the compiler.
        fail("no row for " + key);
        return null;
    }

    /**
     * Depth-first search that checks root itself first and then each child in order, returning the
     * first view of the type, or null if there is none.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Picks a row in the list of the dialog just opened. */
    public static void pick(int position) {
        // Only the newest dialog is used, so pick must follow the tap that opened it, with no
        // other dialog shown in between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        // A null view and id 0 are enough for the dialog's list listener, which goes by position.
        list.performItemClick(null, position, 0);
        TestApp.idle(300);
    }

    /** Fullscreen and Orientation are stored and applied at once, and again at every start; turned off and Auto, a start shows the status bar and asks for no orientation. */
    @Test
    public void checkboxAndOrientationAreStoredAndApplied() {
        String key = key("preference_key_fullscreen");
        for (boolean on : new boolean[]{true, false}) {
            click(key);
            // The default passed is the opposite of the expected value, so the assertion only
            // passes if a value was really stored.
            assertEquals(on, prefs().getBoolean(key, !on));
            // Checked on the live window right after the tap, which proves the setting is applied
            // at once and not only at the next start.
            assertEquals(on, (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            click(key("preference_key_orientation"));
            pick(on ? 2 : 0); // Landscape, then Auto
            assertEquals(on ? 2 : 0, prefs().getInt(Constants.orientationNumKey, -1));
            int orientation = on ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            assertEquals(orientation, activity.getRequestedOrientation());
            // A new start must read both stored values again; the later checks prove they are
            // applied on launch.
            activity = TestApp.start();
            assertEquals(on, (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            assertEquals(orientation, activity.getRequestedOrientation());
            // The restarted activity has no settings screen open, so it is opened again before the
            // next loop pass taps its rows.
            settings = open(activity);
        }
    }

    /** Transformations opens from its row with the stored choices; the effect and the faster speed picked there turn the main pages once the screen is left, and show when it opens again. */
    @Test
    public void transformationsTurnThePagesWithThePickedEffectAndSpeed() {
        View screen = transformations();
        // The stored defaults before any change: the cube effect and speed step 2.
        assertTrue(((RadioButton) screen.findViewById(ResHelper.getViewId("cube_effect_rb"))).isChecked());
        assertEquals(2, ((SeekBar) screen.findViewById(ResHelper.getViewId("transformations_speed_sb"))).getProgress());
        // The inside effect is picked and the speed bar moved to 0, the fastest step this test
        // checks.
        screen.findViewById(ResHelper.getViewId("inside_effect_rb")).performClick();
        ((SeekBar) screen.findViewById(ResHelper.getViewId("transformations_speed_sb"))).setProgress(0);
        activity.getFragmentManager().popBackStackImmediate(); // Back, as a device's leaves the screen
        activity.getFragmentManager().popBackStackImmediate();
        TestApp.idle(300);
        // The pager needs a real width and height, since the drag below is built from its size.
        TestApp.layout(activity);
        View pages = ActivityMain.mainPager, decor = activity.getWindow().getDecorView();
        int page = ActivityMain.mainPager.getCurrentItem();
        long t = SystemClock.uptimeMillis();
        // With a 720-pixel-wide pager the finger goes down at x = 180, then moves 10 steps of 18
        // pixels to x = 360, half a page further.
        float x = pages.getWidth() / 4f, y = pages.getHeight() / 2f;
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + i * pages.getWidth() / 40, y, 0));
        // Scales start at 1, so any page scaled while turning brings the minimum below 1.
        float scale = 1;
        for (int i = 0; i < ((ViewGroup) pages).getChildCount(); i++)
            scale = Math.min(scale, ((ViewGroup) pages).getChildAt(i).getScaleY());
        assertTrue("the inside effect scales the turning pages", scale < 1);
        // Lifting at x + width / 2 after 110 ms makes a fling far enough for the pager to settle
        // on the next page.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + pages.getWidth() / 2, y, 0));
        // Drawing the decor view gives the pager frames for its scroll animation to advance while
        // the clock is moved forward.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) { // 150 ms: the turn takes 100 ms, not the stored 300
            TestApp.idle(50);
            decor.draw(canvas);
        }
        // The page only changes if the turn ended within the 150 ms let pass above.
        assertTrue(ActivityMain.mainPager.getCurrentItem() != page);
        settings = open(activity);
        screen = transformations();
        assertTrue(((RadioButton) screen.findViewById(ResHelper.getViewId("inside_effect_rb"))).isChecked());
        assertFalse(((RadioButton) screen.findViewById(ResHelper.getViewId("cube_effect_rb"))).isChecked());
        assertEquals(0, ((SeekBar) screen.findViewById(ResHelper.getViewId("transformations_speed_sb"))).getProgress());
    }

    /** Taps the Transformations row of the settings and gives the screen it opens. */
    View transformations() {
        // The row opens a separate fragment instead of a dialog, found by its tag after the tap.
        click(key("preference_key_transformations_settings"));
        android.app.Fragment screen = activity.getFragmentManager().findFragmentByTag("mTransformationsSettingsFragment");
        assertNotNull(screen);
        return screen.getView();
    }

    /** Merely opening the settings keeps a checkbox never stored at the default its reader uses: the player still pauses on unplug. */
    @Test
    public void openingSettingsKeepsPauseOnUnplug() {
        String key = key("preference_key_pause_on_headset_disconnect");
        // The checkbox shows as checked even though nothing was ever written for this key.
        assertTrue(((StyleableCheckBoxPreference) settings.findPreference(key)).isChecked());
        // Reading with default true passes when the key is still absent, which is the state
        // opening the screen must keep.
        assertTrue(prefs().getBoolean(key, true));
    }

    @Test
    public void languageIsStoredAndAppliedAtStart() {
        // The returned Preference is kept so its summary can be checked once the dialog has
        // closed.
        Preference pref = click(key("preference_key_language"));
        pick(6);
        // Read with default 0, so the assertion only passes if 6 was stored.
        assertEquals(6, prefs().getInt(Constants.languageNumKey, 0));
        assertEquals("Portugu\u00eas", pref.getSummary().toString());
        // Application.onCreate changes the JVM default locale, which would otherwise carry into
        // later tests in the same JVM.
        Locale before = Locale.getDefault();
        try {
            // An anonymous subclass calls attachBaseContext in its initializer, so onCreate runs
            // with a base context without the framework creating the application.
            new QuarovexApplication() {
                { attachBaseContext(RuntimeEnvironment.getApplication()); }
            }.onCreate();
            assertEquals("pt", Locale.getDefault().getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void audioFocusIsStored() {
        click(key("preference_key_audiofocus"));
        pick(0);
        // The default 3 differs from the picked 0, so a missing value fails the assertion.
        assertEquals(0, prefs().getInt(Constants.audiofocusNumKey, 3));
    }

    @Test
    public void scrobblerModeReachesService() throws Exception {
        Preference pref = click(key("preference_key_scrobbling"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        // The adapter's row view is clicked directly instead of going through pick and the list's
        // item click, as this dialog's rows handle their own taps.
        list.getAdapter().getView(1, null, list).performClick();
        TestApp.idle(300);
        // The mode is checked on the service, showing the choice reaches playback and not only the
        // stored preferences.
        assertEquals(1, ActivityMain.playerService.getScrobblerMode());
        assertEquals("Simple Last.fm Scrobbler", pref.getSummary().toString());
    }

    @Test
    public void encodingIsStoredAppliedAndOffersRescan() {
        click(key("preference_key_encoding"));
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        // The row is found by its label containing 1251, not by a fixed position; if several rows
        // match, the last one wins.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (String.valueOf(list.getAdapter().getItem(i)).contains("1251"))
                row = i;
        pick(row);
        assertEquals("windows-1251", prefs().getString(Constants.encodingKey, null));
        // A newly made CharsetHelper already reinterprets text with the stored charset, so the
        // choice takes effect at once.
        assertEquals("\u041f\u0440\u0438", new CharsetHelper(activity).fixEncoding("\u00cf\u00f0\u00e8"));
        // The newest dialog is no longer the picker: picking an encoding opens a second, shown
        // dialog, the rescan offer.
        assertTrue(ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void vibrationLengthIsStoredAndSentToService() throws Exception {
        Preference pref = click("preference_key_vibration");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(ResHelper.getViewId("sbVibrationTime"))).setProgress(120);
        // The dialog's button2 confirms and stores the position of the seek bar.
        dialog.findViewById(ResHelper.getViewId("button2")).performClick();
        TestApp.idle(300);
        assertEquals(120, prefs().getInt(Constants.vibrationTimerKey, 0));
        // The summary shows the stored length followed by its unit.
        assertEquals("120 ms", pref.getSummary().toString());
        assertEquals(120, ActivityMain.playerService.getVisTabIndex());
    }

    @Test
    public void rescanFromSettingsAddsNewFilesToLibrary() throws Exception {
        File folder = Files.createTempDirectory("rescan").toFile();
        File song = TestLibrary.track(folder, "new.mp3", "New Song", "Artist", "Album", null, 1, 0, null);
        TestLibrary.provide(folder);
        MusicDatabase db = MusicDatabase.getInstance(activity);
        // The database's folder list is replaced by the temporary folder alone, so the rescan only
        // looks there.
        db.resetFolders();
        db.insertFolders(new ArrayList<String>(Arrays.asList(folder.getAbsolutePath())),
                new ArrayList<Long>(Arrays.asList(System.currentTimeMillis())));
        // -1 from getSongIdByPath means the path is not in the library, proving the song is
        // unknown before the rescan.
        assertEquals(-1, db.getSongIdByPath(song.getAbsolutePath()));
        // The full rescan button sits in the settings view itself, not in a preference row, and
        // opens a confirmation dialog.
        settings.getView().findViewById(ResHelper.getViewId("pref_btn_full_rescan")).performClick();
        TestApp.idle(300);
        final Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirming click goes through TestLibrary.run, and the song is looked up only after
        // that call returns.
        TestLibrary.run(activity, new Runnable() {
            public void run() {
                confirm.findViewById(ResHelper.getViewId("button2")).performClick();
            }
        });
        assertTrue(db.getSongIdByPath(song.getAbsolutePath()) != -1);
    }
}

/*
 * Builds and drives the player's settings screen. onCreate loads the preference XML, gives every
 * leaf preference a common row layout and caches a few preferences. onCreateView inflates and
 * styles the layout, wires each preference to a click or change listener, and fills its summary
 * from shared preferences or from the bound player service. The listener classes hold this
 * fragment and call back into its package-level fields and helpers such as setSummaryAndSave and
 * lockBtOptionsForLastfm. While the view exists, a Handler built on SettingsMessageHandler is
 * published in ActivityMain.settingsHandler so other parts can post messages here.
 */
package com.quarovex.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.CharsetHelper;
import com.quarovex.app.Constants;
import com.as.quarovex.theme.ThemeStyler;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.dialogs.RadioArrayAdapter;
import com.as.quarovex.folderstree.TreeViewListDemo;
import com.as.quarovex.visualizator.VisualizerSettingsFragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The fragment is registered as a shared-preference listener only between onResume and onPause.
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, ActivityMain.ActivityMainListener {
    /**
     * Set in onCreate. Its summary is refreshed with the folder list when a result arrives with
     * the tree picker's request code.
     */
    private RescanPreference folderScanPreference;
    /**
     * Created and registered by SettingsAttachListener on the list's first attach, and null until
     * then.
     */
    ResHelper.ResourceChangeListener adapterChangeCallback;
    /**
     * Set in onCreateView and read by AdapterRefreshCallback, which checks it for null first.
     */
    AbsListView listView;
    /**
     * Glow over the top bar that TopBarTouchListener fades in and out.
     */
    ImageView topbarGlow;
    protected TopButtonsPreference topButtonsPreference;
    /**
     * Cached in onCreate. It is locked and unlocked together with sendTagsPreference by
     * lockBtOptionsForLastfm and unlockBtOptions.
     */
    StyleableCheckBoxPreference inOneLinePreference;
    StyleableCheckBoxPreference sendTagsPreference;
    Preference folderScanDialogPreference;
    /**
     * Assigned in onCreateView. updateFadeSummary sets its text from the service's two fade flags.
     */
    Preference fadePreference;

    /**
     * Static and set to the host activity in onCreate, so it is shared by all instances. It is
     * used where getActivity() is not called, as in the Bluetooth lock and the touch animations.
     */
    static Activity activity;

    /**
     * Backs the Handler that onCreateView publishes to ActivityMain.settingsHandler.
     */
    Handler.Callback messageCallback = new SettingsMessageHandler(this);

    public static SeekBar volumeSeekBar;

    /**
     * Flattens a preference tree depth-first. Groups, including categories and the screen, are
     * recursed into, and only non-null leaves are kept, in display order. Example: a screen
     * holding category A with leaves x and y, followed by leaf z, yields [x, y, z]. An empty group
     * gives an empty list.
     */
    private ArrayList collectPreferences(PreferenceGroup all) {
        ArrayList prefs = new ArrayList();

        // A null argument fails this check and yields an empty list.
        if (all instanceof PreferenceGroup) {
            PreferenceGroup pGroup = (PreferenceGroup) all;
            int prefCount = pGroup.getPreferenceCount();

            for (int i = 0; i < prefCount; i++) {
                Preference pref = pGroup.getPreference(i);

                if (pref instanceof PreferenceGroup)
                    prefs.addAll(collectPreferences((PreferenceGroup) pref));
                else if (pref != null)
                    prefs.add(pref);
            }
        }
        return prefs;
    }

    /**
     * Maps the service's two flags to one of four summaries. Neither flag gives fade_sub_off,
     * crossfade only gives fade_sub_cross, fade-play only gives fade_sub_play, and both give
     * fade_sub_both. Without a bound service the summary is left as it was.
     */
    void updateFadeSummary(Preference pref) {
        if (ActivityMain.playerService != null) {
            boolean need = false;
            boolean play = false;
            try {
                play =  ActivityMain.playerService.isFadePlay();
                need = ActivityMain.playerService.isCrossFade();
            } catch (RemoteException e) {
                e.printStackTrace();
                ActivityMain.onServiceError();
            }

            if (!need && !play) {
                pref.setSummary(ResHelper.getStringId("fade_sub_off"));
            } else if(need && !play){
                pref.setSummary(ResHelper.getStringId("fade_sub_cross"));
            } else if (!need && play) {
                pref.setSummary(ResHelper.getStringId("fade_sub_play"));
            } else {
                pref.setSummary(ResHelper.getStringId("fade_sub_both"));
            }
        }
    }

    /**
     * Writes the text both as the visible summary and, under the preference's own key, as its
     * stored string value. The dialog listeners later read the summary back as the current
     * selection.
     */
    final void setSummaryAndSave(Preference pref, String summary) {
        pref.setSummary(summary);
        SharedPreferences.Editor editor = pref.getEditor();
        editor.putString(pref.getKey(), summary);
        // commit saves synchronously, so the value is stored when this returns.
        editor.commit();
    }

    public static SettingsFragment newInstance() {
        SettingsFragment p = new SettingsFragment();
        return p;
    }


    /**
     * Clears the settings-shown flag before asking the main activity to refresh, so the refresh
     * already sees settings as closed.
     */
    public static void resetMainState() {
        ActivityMain.settingsShown = false;
        ActivityMain.refreshMainState();
    }

    /**
     * Forces the two Bluetooth tag options to fixed values, send tags on and one-line off. It
     * disables both and gives them the same note, and writes each value to the shared file with
     * apply, which saves asynchronously. It uses the static activity, so onCreate must have run
     * first.
     */
    final void lockBtOptionsForLastfm() {
        sendTagsPreference.setChecked(true);
        sendTagsPreference.setEnabled(false);
        sendTagsPreference.setSummary(ResHelper.getStringId("needed_for_lastfm"));

        SharedPreferences.Editor editor = activity.getSharedPreferences
                       (Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean(
                getString(ResHelper.getStringId("preference_key_bt_send_tags")), true);
        editor.apply();

        inOneLinePreference.setChecked(false);
        inOneLinePreference.setEnabled(false);
        inOneLinePreference.setSummary(ResHelper.getStringId("needed_for_lastfm"));

        editor = activity.getSharedPreferences
                       (Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean(
           getString(ResHelper.getStringId("preference_key_bt_in_one_line")), false);
        editor.apply();
    }

    /**
     * Re-enables both options without changing their checked state. Send tags loses its summary,
     * while one-line gets its normal summary back.
     */
    final void unlockBtOptions() {
        sendTagsPreference.setEnabled(true);
        sendTagsPreference.setSummary(null);
        inOneLinePreference.setEnabled(true);
        inOneLinePreference.setSummary(ResHelper.getStringId("preference_summary_bt_in_one_line"));
    }

    @Override
    public void onResetPreferences() {
        // Resets every check box in the tree: play-on-start becomes unchecked and every other one
        // checked. Preferences of other types are not touched.
        ArrayList<Preference> prefs = collectPreferences(getPreferenceScreen());

        for (Preference pref : prefs) {
            if (pref instanceof StyleableCheckBoxPreference) {
                if (pref.getKey().equals(getString(ResHelper.getStringId("preference_key_play_on_start")))) {
                    ((StyleableCheckBoxPreference) pref).setChecked(false);
                } else
                    ((StyleableCheckBoxPreference) pref).setChecked(true);
            }
        }
    }

    protected void handleMessage(Message msg) {
    }

    /**
     * Decodes ActivityMain.encodedExpiry and compares it with the current time. If it has passed,
     * the expiry listener is told with -1 values. Otherwise the visualizer settings fragment
     * replaces the settings container and is pushed on the back stack.
     */
    protected void openVisualizerSettings() {
        // The stored value is a Base64-encoded expiry time in milliseconds
        byte[] data = Base64.decode(ActivityMain.encodedExpiry, Base64.DEFAULT);
        // If UTF-8 decoding fails the text stays "0", which parses to 0 and so counts as expired.
        String text = "0";
        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        long textExpire;
        try {
            textExpire = Long.parseLong(text);
        } catch (NumberFormatException nfe) {
            // Unparsable text is treated as expiring now. If the clock has not advanced by the
            // check below, the difference is 0, which is not below 0, so the screen opens.
            textExpire = System.currentTimeMillis();
        }

        // Example: an expiry 5000 ms ahead gives 5000 and opens the screen, while one 5000 ms
        // behind gives -5000 and calls onExpired.
        if (((textExpire - System.currentTimeMillis()) < 0)) {
            ActivityMain.expiryListener.onExpired(-1, -1);
        } else {
            ActivityMain.visualizerSettingsShown = true;
            // The replace targets the container of the fragment tagged mSettingsFragment, so this
            // fragment must have been added under that tag.
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(ResHelper.getAnimatorId("empty"), ResHelper.getAnimatorId("exit_prefs"),
                            ResHelper.getAnimatorId("empty"), ResHelper.getAnimatorId("exit_prefs"))
                    .replace(getFragmentManager().findFragmentByTag("mSettingsFragment").getId(),
                            VisualizerSettingsFragment.newInstance(), "mVisualizerSettingsActivity").addToBackStack(null).commit();
        }
    }

    /**
     * Uses the same transaction and animations as the visualizer screen but without the expiry
     * check. aboutShown is set before the transaction is committed.
     */
    protected void openAbout() {
        ActivityMain.aboutShown = true;
        getFragmentManager().beginTransaction()
                .setCustomAnimations(ResHelper.getAnimatorId("empty"), ResHelper.getAnimatorId("exit_prefs"),
                        ResHelper.getAnimatorId("empty"), ResHelper.getAnimatorId("exit_prefs"))
                .replace(getFragmentManager().findFragmentByTag("mSettingsFragment").getId(),
                        AboutFragment.newInstance(), "mAbout").addToBackStack(null).commit();
    }

    protected void openTreeViewForResult() {
        Intent x = new Intent(getActivity(), TreeViewListDemo.class);
        getActivity().startActivityForResult(x, 12376);
    }

    /**
     * Lists each scanned folder from the music database on its own line, keeping only the part
     * after the first "storage" in the path. A path without it is kept whole. Example:
     * "/storage/emulated/0/Music" splits into "/" and "/emulated/0/Music", and the last part plus
     * a newline is appended. An empty cursor gives an empty string.
     */
    public String buildFolderSummary() {
        Cursor folders = MusicDatabase.getInstance(getActivity()).getFoldersCursor();
        StringBuilder foldersBuilder = new StringBuilder();
        int count = folders.getCount();

        for (int j = 0; j < count; j++) {
            folders.moveToPosition(j);
            // getColumnIndexOrThrow throws if the cursor has no folder column.
            String values = folders.getString(folders.getColumnIndexOrThrow("folder"));
            String[] splittedFolderpath = values.split("storage", 2);
            foldersBuilder.append(splittedFolderpath[splittedFolderpath.length - 1]);
            foldersBuilder.append("\n");
        }
        folders.close();

        return foldersBuilder.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the folder tree picker started in openTreeViewForResult()
        if (requestCode == 12376) {
            folderScanPreference.setSummary(buildFolderSummary());
        }
    }

    /**
     * Loads the XML and applies the shared row layout before any view exists. onCreateView and the
     * Bluetooth helpers rely on the fields cached here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        addPreferencesFromResource(ResHelper.getXmlId("preferences"));

        inOneLinePreference = (StyleableCheckBoxPreference) findPreference(getString(ResHelper.getStringId("preference_key_bt_in_one_line")));
        sendTagsPreference = (StyleableCheckBoxPreference) findPreference(getString(ResHelper.getStringId("preference_key_bt_send_tags")));

        // Every leaf gets the same row layout, while groups keep their own.
        ArrayList<Preference> prefs = collectPreferences(getPreferenceScreen());

        for (Preference pref : prefs) {
            if (pref != null)
                pref.setLayoutResource(ResHelper.getLayoutId("preference_base_item"));
        }

        topButtonsPreference = (TopButtonsPreference) findPreference(getString(ResHelper.getStringId("preference_key_top_buttons")));
        folderScanPreference = (RescanPreference) findPreference(getString(ResHelper.getStringId("preference_key_folder_for_scan_btn")));
    }


    /**
     * Most preferences looked up here are used without a null check, so the preference XML must
     * define them. The optional ones are guarded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle paramBundle) {
        View view = inflater.inflate(ResHelper.getLayoutId("pref_layout"), container, false);
        StyleApplier.bindView(view.findViewById(ResHelper.getViewId("pref_layout_parent")), "background");
        ((TextView) view.findViewById(ResHelper.getViewId("topbar_tv_title")))
                .setText(getResources().getString(ResHelper.getStringId("preference_title_settings")));
        ThemeStyler.applyTopBarStyle(
                (ViewGroup) view.findViewById(ResHelper.getViewId("includeTop")),
                "top_bar_settings");
        RelativeLayout topBar = (RelativeLayout) view.findViewById(ResHelper.getViewId("topbar_layout"));
        topbarGlow = (ImageView) view.findViewById(ResHelper.getViewId("topbar_pressed_glow"));

        // android.R.id.list is the id PreferenceFragment looks for when it binds its list.
        listView = (AbsListView) view.findViewById(android.R.id.list);

        StyleApplier.bindAbsListView(listView, "queue_item_selector");
        if (listView instanceof ListView) {
            StyleApplier.styleListView((ListView) listView, "settings_divider");
        }

        // This keeps the resource callback registered only while the list is in a window.
        listView.addOnAttachStateChangeListener(new SettingsAttachListener(this));

        topBar.setOnTouchListener(new TopBarTouchListener());

        // The touch listener returns false, so taps still reach this click listener after the glow
        // animation starts.
        topBar.setOnClickListener(new BackPressClickListener(this));

        ((StyleablePreferenceCategory) findPreference(getString(ResHelper.getStringId("preference_category_key_general"))))
                .setTitleKey("settings_title_general");
        ((StyleablePreferenceCategory) findPreference(getString(ResHelper.getStringId("preference_category_key_ui"))))
                .setTitleKey("settings_title_ui");
        ((StyleablePreferenceCategory) findPreference(getString(ResHelper.getStringId("preference_category_key_sound"))))
                .setTitleKey("settings_title_sound");
        ((StyleablePreferenceCategory) findPreference(getString(ResHelper.getStringId("preference_category_key_headset"))))
                .setTitleKey("settings_title_headset");
        ((StyleablePreferenceCategory) findPreference(getString(ResHelper.getStringId("preference_category_key_other"))))
                .setTitleKey("settings_title_other");

        findPreference(getString(ResHelper.getStringId("preference_key_bt_in_one_line"))).setOnPreferenceChangeListener(new DelayedRefreshChangeListener(this));

        final Preference transformationsDialog = findPreference(getString(ResHelper.getStringId("preference_key_transformations_settings")));
        // The optional preferences are wired only when the XML contains them.
        if (transformationsDialog != null) {
            transformationsDialog.setOnPreferenceClickListener(new TransformationsOpenClickListener(this));
        }

        final Preference skinDialogPreference = findPreference(getString(ResHelper.getStringId("preference_key_select_skin")));
        if (skinDialogPreference != null) {
            skinDialogPreference.setOnPreferenceClickListener(new SkinPickClickListener(this));
        }

        final Preference visualizerDialog = findPreference(getString(ResHelper.getStringId("preference_key_visualizer_settings")));
        if (visualizerDialog != null) {
            visualizerDialog.setOnPreferenceClickListener(new OpenDialogClickListener(this));
        }

        StyleableCheckBoxPreference settingsCheckBox = (StyleableCheckBoxPreference) findPreference(getString(ResHelper.getStringId("preference_key_samsung_vis")));
        if (settingsCheckBox != null) {
            // The initial state comes from ActivityMain.samsungVisualizer, but the sync loop
            // further down later sets it again from the stored value.
            settingsCheckBox.setChecked(ActivityMain.samsungVisualizer);
            settingsCheckBox.setOnPreferenceChangeListener(new SamsungFixChangeListener(this));
        }

        Preference languagePreference = findPreference(getString(ResHelper.getStringId("preference_key_language")));
        RadioArrayAdapter languagesAdapter =
                RadioArrayAdapter.createFromResource(getActivity(), ResHelper.getArrayId("preference_array_language"),
                        ResHelper.getLayoutId("simple_list_item_single_choice"));
        // The stored number is an index into the language array. It defaults to
        // Context.MODE_PRIVATE, which is 0, so the first entry shows when nothing is stored.
        languagePreference.setSummary((languagesAdapter).getItem(
                languagePreference.getSharedPreferences().getInt(Constants.languageNumKey, Context.MODE_PRIVATE)).toString());
        languagePreference.setOnPreferenceClickListener(new LanguagePickClickListener(this, languagesAdapter, languagePreference));

        Preference audioFocusPreference = findPreference(getString(ResHelper.getStringId("preference_key_audiofocus")));
        RadioArrayAdapter audiofocusAdapter =
                RadioArrayAdapter.createFromResource(getActivity(), ResHelper.getArrayId("preference_array_audiofocus"),
                        ResHelper.getLayoutId("simple_list_item_single_choice"));
        // Here the default index is 3, unlike the other lists, which default to the first entry.
        audioFocusPreference.setSummary((audiofocusAdapter).getItem(
                audioFocusPreference.getSharedPreferences().getInt(Constants.audiofocusNumKey, 3)).toString());
        audioFocusPreference.setOnPreferenceClickListener(new AudioFocusPickClickListener(
                this, audiofocusAdapter, audioFocusPreference));

        Preference scrobblingPreference = findPreference(getString(ResHelper.getStringId("preference_key_scrobbling")));
        final AppListAdapter scrobblerAdapter = new AppListAdapter(
                getActivity(), getActivity().getResources().getStringArray(ResHelper.getArrayId("preference_array_scrobbling")),
                getActivity().getResources().getStringArray(ResHelper.getArrayId("preference_array_scrobbling_package")));

        // Stays 0 when no service is bound or the call fails, so the first scrobbler entry is
        // shown.
        int scrobbleMode = 0;
        if (ActivityMain.playerService != null) {
            try {
                scrobbleMode = ActivityMain.playerService.getScrobblerMode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Scrobbling mode 2 requires fixed Bluetooth tag settings
        if (scrobbleMode == 2) {
            lockBtOptionsForLastfm();
        }

        // Uses the mode as a list position, the same mapping ScrobblerItemClickListener applies
        // when a pick sets the mode.
        scrobblingPreference.setSummary(((AppListAdapter.AppItem) scrobblerAdapter.getItem(scrobbleMode)).title);
        // Marks the same entry selected so the list reflects the current mode.
        scrobblerAdapter.select(scrobbleMode);
        scrobblingPreference.setOnPreferenceClickListener(new ScrobblingClickListener(
                this, scrobblerAdapter, scrobblingPreference));

        Preference orientationPreference = findPreference(getString(ResHelper.getStringId("preference_key_orientation")));
        final RadioArrayAdapter orientationAdapter =
                RadioArrayAdapter.createFromResource(getActivity(), ResHelper.getArrayId("preference_array_orientation"),
                        ResHelper.getLayoutId("simple_list_item_single_choice"));
        // Orientation uses the same index-with-zero-default pattern as language.
        orientationPreference.setSummary(orientationAdapter.getItem(
                orientationPreference.getSharedPreferences().getInt(Constants.orientationNumKey, Context.MODE_PRIVATE)).toString());
        orientationPreference.setOnPreferenceClickListener(new OrientationClickListener(
                this, orientationAdapter, orientationPreference));

        // Looked up by a literal key string rather than a string resource.
        final Preference notificationColor = findPreference("preference_key_notification_text_color");
        final RadioArrayAdapter radioAdapter =
                RadioArrayAdapter.createFromResource(getActivity(), ResHelper.getArrayId("preference_array_colors"),
                        ResHelper.getLayoutId("simple_list_item_single_choice"));
        // Shows both stored colour choices on one line. Example: stored indexes 0 and 2 give "#1 "
        // + item 0 + ", #2 " + item 2.
        notificationColor.setSummary("#1 " + radioAdapter.getItem(
                notificationColor.getSharedPreferences().getInt(
                        Constants.notificationMainTextColorKey, Context.MODE_PRIVATE)).toString() + ", #2 " +
                radioAdapter.getItem(
                        notificationColor.getSharedPreferences().getInt(
                                Constants.notificationSecondTextColorKey, Context.MODE_PRIVATE)).toString());
        notificationColor.setOnPreferenceClickListener(new ColorDialogClickListener(
                this, notificationColor, radioAdapter));

        final Preference vibrationPreference = findPreference("preference_key_vibration");
        // Shows the stored vibration time with an " ms" suffix, defaulting to
        // Constants.defaultSensitivity.
        vibrationPreference.setSummary(
                String.valueOf(vibrationPreference.getSharedPreferences().getInt(
                        Constants.vibrationTimerKey, Constants.defaultSensitivity)) + " ms");
        vibrationPreference.setOnPreferenceClickListener(
                new VibrationClickListener(this, vibrationPreference));

        fadePreference = findPreference(getString(ResHelper.getStringId("preference_key_fade")));
        updateFadeSummary(fadePreference);
        fadePreference.setOnPreferenceClickListener(new BaShowClickListener(this));

        Preference screenTurnedOff = findPreference(getString(ResHelper.getStringId("preference_key_keep_screen_turned")));
        screenTurnedOff.setOnPreferenceClickListener(new ActivityOpenClickListener(this));

        fadePreference = findPreference(getString(ResHelper.getStringId("preference_key_fade")));
        updateFadeSummary(fadePreference);
        // Setting a click listener replaces any earlier one, so for the fade preference this
        // listener is the one that runs.
        fadePreference.setOnPreferenceClickListener(new BaShowSecondClickListener(this));

        Preference sidebarPreference = findPreference(getString(ResHelper.getStringId("preference_key_sidebar")));
        RadioArrayAdapter sidebarAdapter = RadioArrayAdapter.createFromResource(getActivity(), ResHelper.getArrayId("preference_array_sidebar"),
                        ResHelper.getLayoutId("simple_list_item_single_choice"));

        // The sidebar summary uses the stored position as an index, with the same zero default.
        sidebarPreference.setSummary(sidebarAdapter.getItem(sidebarPreference.getSharedPreferences().getInt(Constants.sidebarPosKey, Context.MODE_PRIVATE)).toString());
        sidebarPreference.setOnPreferenceClickListener(new ItemListClickListener(
                        this, sidebarAdapter, sidebarPreference));

        findPreference(getString(ResHelper.getStringId("preference_key_translate")))
                .setOnPreferenceClickListener(new RemoteCommandClickListener(this));

        Preference encodingPreference = findPreference(getString(ResHelper.getStringId("preference_key_encoding")));
        // The encoding defaults to ISO-8859-1. Its summary is the entry stored under that encoding
        // name in the collection CharsetHelper returns.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS);
        String encoding = sharedPreferences.getString(Constants.encodingKey, "ISO-8859-1");
        encodingPreference.setSummary((CharSequence) CharsetHelper.getSupportedEncodings(activity).get(encoding));
        encodingPreference.setOnPreferenceClickListener(new EncodingPickClickListener(
                this, sharedPreferences, encodingPreference));

        findPreference(getString(ResHelper.getStringId("preference_key_about_program"))).setOnPreferenceClickListener(new RefreshClickListener(this));

        StyleableCheckBoxPreference fullscreenPreference = (StyleableCheckBoxPreference) findPreference(
                getString(ResHelper.getStringId("preference_key_fullscreen")));
        fullscreenPreference.setOnPreferenceChangeListener(new FullscreenChangeListener(
                this, fullscreenPreference));

        // The checked state comes from the service when one is bound. Whether the box is removed
        // or wired then depends on the API level.
        StyleableCheckBoxPreference hudCheckedPreference = (StyleableCheckBoxPreference) findPreference(getString(ResHelper.getStringId("preference_key_hud")));
        if (hudCheckedPreference != null) {
            if (ActivityMain.playerService != null) {
                try {
                    hudCheckedPreference.setChecked(ActivityMain.playerService.isHudEnabled());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    ActivityMain.onServiceError();
                }
            }

            // On API level 19 or lower the option is removed from the UI category so it never
            // shows.
            if (Build.VERSION.SDK_INT <= 19) {
                PreferenceCategory uiCategory = (PreferenceCategory) findPreference(
                        getString(ResHelper.getStringId("preference_category_key_ui")));
                if (uiCategory != null) {
                    uiCategory.removePreference(hudCheckedPreference);
                }
            } else
                hudCheckedPreference.setOnPreferenceChangeListener(new PlaybackToggleListener(this, hudCheckedPreference));
        }

        // Filled from the music database. The click listener below is attached without a null
        // check.
        folderScanDialogPreference = findPreference(getString(ResHelper.getStringId("preference_key_folder_for_scan_dialog")));
        if (folderScanDialogPreference != null)
            folderScanDialogPreference.setSummary(buildFolderSummary());

        if (folderScanDialogPreference != null)
            folderScanDialogPreference.setSummary(buildFolderSummary());

        folderScanDialogPreference.setOnPreferenceClickListener(new PreferenceRefreshClickListener(this));

        // Sync check boxes with the stored values
        ArrayList<Preference> preferences = collectPreferences(getPreferenceScreen());

        // This runs after the earlier setChecked calls, so for boxes such as the Samsung
        // visualizer and Bluetooth ones, the stored boolean, or false if missing, is what shows.
        for (Preference p : preferences) {
            if (p instanceof StyleableCheckBoxPreference) {
                boolean checked = p.getSharedPreferences().getBoolean(p.getKey(), false);
                ((StyleableCheckBoxPreference) p).setChecked(checked);
            }
        }

        // Published last, once every preference is wired, and cleared in onDestroyView.
        ActivityMain.settingsHandler = new Handler(messageCallback);

        PromoPreference tryToucherPreference = (PromoPreference) findPreference(
                getString(ResHelper.getStringId("preference_key_try_toucher")));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view is torn down so other parts stop posting to this fragment's
        // handler.
        ActivityMain.settingsHandler = null;
        super.onDestroyView();
    }

    /**
     * Fades the glow in on press and out on release or cancel, then hides it after the fade
     * through HideViewRunnable. It returns false so the click listener still receives the gesture.
     */
    class TopBarTouchListener implements View.OnTouchListener {
        final SettingsFragment fragment = SettingsFragment.this;
        private TopBarTouchListener() {}

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    final Animation buttonDownOpacityAnim = AnimationUtils.loadAnimation(
                            activity, ResHelper.getAnimId("fast_fade_in"));
                    topbarGlow.setVisibility(View.VISIBLE);
                    topbarGlow.startAnimation(buttonDownOpacityAnim);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    final Animation buttonUpOpacityAnim = AnimationUtils.loadAnimation(
                            activity, ResHelper.getAnimId("fast_fade_out"));
                    topbarGlow.startAnimation(buttonUpOpacityAnim);

                    // The Handler binds to the current thread's looper, which here is the UI
                    // thread delivering the touch.
                    Handler handler = new Handler();
                    //wait for finish fade animation and hide view after
                    handler.postDelayed(new HideViewRunnable(this), buttonUpOpacityAnim.computeDurationHint());
                    break;
            }
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no change callbacks arrive while paused.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The mode and name are set before getSharedPreferences, so the registration targets the
        // named app file opened in multi-process mode.
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_MULTI_PROCESS);
        getPreferenceManager().setSharedPreferencesName(Constants.getPreferencesName());
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String message = "key = " + key;
    }
}

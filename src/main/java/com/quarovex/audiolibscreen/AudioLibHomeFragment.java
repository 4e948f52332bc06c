/*
 * Drives the library home screen. It shows six category buttons whose counts come from a
 * background task, and a bottom bar with the total length, total size and last scan time. A search
 * mode hides the buttons and shows a track list filtered by ActivityMain.searchQuery. Tapping a
 * category stores its number in ActivityMain's mode fields and puts the category fragment in place
 * of this one on the back stack. The shared TrackListAdapter's selection drives the select bar
 * with its play, add, share and delete actions. The lists, adapter and search flag are static, so
 * a recreated view can restore the query and selection.
 */
package com.quarovex.audiolibscreen;

import android.animation.Animator;
import android.animation.AnimatorInflater;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.RunState;
import com.quarovex.app.SortController;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.TrackListAdapter;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.audiolib.MediaScanner;
import com.quarovex.command.HelpFragment;
import com.quarovex.dialogs.AddToPlaylistDialog;
import com.quarovex.dialogs.CustomDialog;
import com.quarovex.dialogs.TrackMenuDialog;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.overscroll.EdgeEffectListView;
import com.quarovex.preference.PreferenceCache;
import com.as.quarovex.pulltosort.PullToSortListViewAudioLib;
import com.as.quarovex.pulltosort.PullToSortTypes;
import com.quarovex.turn.FragmentTurn;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Library overview screen with six category buttons, a search mode that swaps the buttons for a
 * filtered track list, and a select bar for bulk actions on selected tracks. Almost all views are
 * held in static fields, so only one bound instance is expected at a time; a second onCreateView
 * rebinds every static to the newest layout.
 */
public class AudioLibHomeFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener {

    /**
     * The outer buttons carry the click and touch listeners; onClick and scaleButton tell them
     * apart by resource id.
     */
    private static LinearLayout songsButton;
    private static LinearLayout artistButton;
    private static LinearLayout albumsButton;
    private static LinearLayout genreButton;
    private static LinearLayout folderButton;
    private static LinearLayout playlistsButton;

    /**
     * The inner layouts are what scaleButton shrinks on press, so the outer button's background
     * keeps its full size.
     */
    static LinearLayout songsInnerLayout;
    static LinearLayout artistInnerLayout;
    static LinearLayout albumsInnerLayout;
    static LinearLayout genreInnerLayout;
    static LinearLayout folderInnerLayout;
    static LinearLayout playlistsInnerLayout;

    /**
     * Each count text is filled through fitLabels, which may hide the matching name text and merge
     * the name into the count.
     */
    static FontTextView songCountText;
    static FontTextView artistCountText;
    static FontTextView albumCountText;
    static FontTextView genreCountText;
    static FontTextView folderCountText;
    static FontTextView playlistCountText;

    static FontTextView songNameText;
    static FontTextView artistNameText;
    static FontTextView albumNameText;
    static FontTextView genreNameText;
    static FontTextView folderNameText;
    static FontTextView playlistNameText;

    /**
     * fitLabels reads each icon's height to decide whether the count and name fit on separate
     * lines.
     */
    static ImageView songIcon;
    static ImageView artistIcon;
    static ImageView albumIcon;
    static ImageView genreIcon;
    static ImageView folderIcon;
    static ImageView playlistIcon;

    /**
     * Its refreshable view is an EdgeEffectListView, which the scroll and selection code cast to.
     */
    public static PullToSortListViewAudioLib listView;
    static LinearLayout selectBar;

    /**
     * Static so it outlives a view; onDestroy closes search while it is still set.
     */
    private static boolean searchMode = false;
    private static ImageView headIcon;
    private static ImageView backgroundImage;
    static RelativeLayout rootLayout;

    static RelativeLayout bottomBar;
    private static TextView selectedCountText;
    private static TextView selectedSizeText;
    private static LinearLayout selectBarForSize;
    static LinearLayout buttonsBar;
    public static AutoCompleteTextView searchField;
    static ImageView searchIcon;
    /**
     * Drawn over the top bar only while the search icon is pressed during search.
     */
    static ImageView topBarGlow;
    static ImageView shadowIcon;
    private static FontTextView headText;
    /**
     * Wraps headIcon so openSearch and closeSearch can switch its drawable by skin resource name.
     */
    private static StyleApplier.ImageViewStyler headIconState;
    public static Activity activity;
    private static final String TAG = "c";
    /**
     * Six counts in the order of StatsLoadTask's result array. Null until the first task fills it,
     * either from RunState in onPreExecute or from the new counts in onPostExecute.
     */
    public static int[] cachedStats;
    /**
     * items is the list the adapter is built from. filteredItems is the copy made straight after
     * loading, from which each new search edit rebuilds items.
     */
    public static ArrayList items;
    public static ArrayList filteredItems;
    /**
     * Static and created only when absent, so the selection inside it survives view recreation and
     * returning to search.
     */
    public static TrackListAdapter libraryAdapter;
    private static MusicDatabase libraryDataSource;
    /**
     * Holds only the most recently started task and is set back to null when that task finishes.
     */
    private static StatsLoadTask statsTask;
    /**
     * Goes up by one on every edit that beforeTextChanged handles in search mode; showListAnimated
     * fades the list in only while it is 0.
     */
    static int textChangeCount;

    /**
     * Filled by loadSortSettings. A tapped search result copies both values into the first queue
     * entry, so they are 0 if loadSortSettings has not run yet.
     */
    private int sortBy;
    private int sortOrder;

    private ImageView addButton;
    private ImageView playButton;
    private ImageView removeButton;
    private ImageView sendButton;

    private ImageView refreshButton;
    private FontTextView trackLengthText;
    private FontTextView trackSizeText;
    private FontTextView refreshedDateText;

    /**
     * True while a fade of the list is running. showListAnimated and hideListAnimated read both
     * flags to decide whether to start a fade, skip it or cut one short.
     */
    boolean animatingIn = false;
    boolean animatingOut = false;
    private Handler showHandler = new Handler();
    private Handler hideHandler = new Handler();
    private Runnable showRunnable = new ClearAnimatingInFlagRunnable(this);
    private Runnable hideRunnable = new ClearAnimatingOutFlagRunnable(this);

    protected PreferenceCache prefs = null;

    /**
     * Installed as the callback of ActivityMain.audioLibHandler in onCreateView, so messages sent
     * through that handler are handled for this fragment.
     */
    Handler.Callback handlerCallback = new AudioLibHomeMessageHandler(this);

    private PullToSortTypes.RefreshListener pullRefreshListener = new PullStartListener(this);
    private PullToSortTypes.PullEventListener pullEventListener = new HomePullStateListener(this);

    /**
     * Computes the six category counts off the main thread. The result order is songs, artists,
     * albums, genres, folders, playlists, and the count updater reads them by that position.
     */
    private static class StatsLoadTask extends AsyncTask<Void, Void, int[]> {
        private Context context;
        private MusicDatabase library;

        /**
         * The context is kept for the whole background run and is used to get the database and the
         * cached track list.
         */
        public StatsLoadTask(Context context) {
            this.context = context;
        }

        /**
         * The last computed counts are shown right away so the buttons are not blank while the
         * background query runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // show the last known counts while new ones are computed
            if (RunState.positions != null) {
                cachedStats = RunState.positions;
                refreshStatsLayout();
            }
        }

        /**
         * The counts are stored in RunState so the next task can show them immediately, and
         * statsTask is cleared so a finished task is not kept around.
         */
        @Override
        protected void onPostExecute(int[] counts) {
            super.onPostExecute(counts);
            RunState.positions = counts;
            cachedStats = counts;
            refreshStatsLayout();
            statsTask = null;
        }

        @Override
        protected int[] doInBackground(Void... params) {
            return computeStats(params);
        }

        /**
         * A failing query in any single count yields 0 (or 4 for the playlist base) instead of
         * aborting the whole array.
         */
        protected int[] computeStats(Void... ignore) {
            // The count helpers below read the static libraryDataSource, which onCreate sets,
            // rather than this field.
            library = MusicDatabase.getInstance(context);
            // What each helper counts: countItems gives songs, countUniqueItems fills the artist
            // slot, getQueryCount gives albums, getStoredValue genres, getStoredTotalSize folders
            // and getBaseCount playlists.
            return new int[]{
                    countItems(context),
                    countUniqueItems(context),
                    getQueryCount(),
                    getStoredValue(),
                    getStoredTotalSize(),
                    getBaseCount()
            };
        }
    }

    /**
     * Reads total song length, total size and last scan time from preferences and shows them in
     * the bottom bar.
     */
    private final class InfoLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written on the background thread and read in onPostExecute; AsyncTask makes those writes
         * visible on the main thread.
         */
        private long lastModified;
        private long songsLength;
        private long songsSize;
        private Context context;

        public InfoLoadTask(Context context) {
            this.context = context;
        }

        /**
         * Values cached in RunState from the previous load are shown first, but only when all
         * three are positive; a zero in any one means nothing has been loaded yet.
         */
        @Override
        protected void onPreExecute() {
            if ((RunState.startMillis > 0) && (RunState.endMillis > 0) && (RunState.stepMillis > 0)) {
                // RunState.endMillis holds the total length, stepMillis the total size and
                // startMillis the scan date, matching how onPostExecute stores them.
                showLibraryInfo(context, RunState.endMillis, RunState.stepMillis, RunState.startMillis);
            }
        }

        @Override
        protected void onPostExecute(Void v) {
            // Freshly loaded values are always shown, even zeros, and then cached for the next
            // onPreExecute.
            showLibraryInfo(context, songsLength, songsSize, lastModified);
            RunState.endMillis = songsLength;
            RunState.stepMillis = songsSize;
            RunState.startMillis = lastModified;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadPrefs(params);
        }

        protected Void loadPrefs(Void... ignore) {
            // If a read throws, the fields read before it keep their values and the rest stay 0,
            // and those zeros are shown afterwards.
            try {
                // The stored date is in seconds and is multiplied by 1000 for Calendar, which
                // needs milliseconds; a stored 1700000000 becomes 1700000000000.
                lastModified = PreferenceCache.getInstance(context).getLong("lm_date", 0L) * 1000L;
                // The length goes to formatDurationWithSeparators and the size to formatMegabytes
                // without any conversion here.
                songsLength = PreferenceCache.getInstance(context).getLong("all_songs_length", 0L);
                songsSize = PreferenceCache.getInstance(context).getLong("all_songs_size", 0L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * An empty arguments bundle is attached so getArguments is never null for a fragment made this
     * way.
     */
    public static AudioLibHomeFragment newInstance() {
        AudioLibHomeFragment fragment = new AudioLibHomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Shows the select bar only if it is hidden, so repeated calls do not restart the slide
     * animation. The list scroll is adjusted after twice the animation duration, once the bar has
     * a measurable height.
     */
    public static void showSelectBar(final Context context, int previousCount) {
        if (selectBar.getVisibility() != View.VISIBLE) {

            Animation animation = AnimationUtils.loadAnimation(context, ResHelper.getAnimId("slide_up"));
            selectBar.startAnimation(animation);
            selectBar.setVisibility(View.VISIBLE);

            // The selection texts are refreshed each time the bar appears, since they may still
            // show an earlier selection.
            updateSelectionInfo();
            // Item count and bar height are captured now and passed to the delayed runnable; later
            // changes to the list do not reach it.
            int itemCount = ((EdgeEffectListView) listView.getRefreshableView()).getCount();
            int barHeight = selectBarForSize.getHeight();
            final int idx = previousCount;
            final Animation anim = animation;
            // The wait is twice the slide's duration hint, for example 600 ms for a 300 ms slide,
            // giving the bar time to be laid out.
            new Handler().postDelayed(new HomeSmoothScrollRunnable(barHeight, idx, itemCount, anim), animation.computeDurationHint() * 2L);
        }
    }

    public static void showSelectBarAnimated(Context context) {
        // -1 means no previous position is given to the delayed scroll.
        showSelectBar(context, -1);
    }

    public static boolean isSearchMode() {
        return searchMode;
    }

    public static void setSearchMode(boolean flag) {
        searchMode = flag;
    }

    /**
     * Keeps the first visible row and its pixel offset so the list can be restored to the same
     * place, not just the same row. A missing child gives an offset of 0.
     */
    final void rememberScrollPosition() {
        int firstVisibleItem = ((EdgeEffectListView) listView.getRefreshableView()).getFirstVisiblePosition();
        View firstChild = ((EdgeEffectListView) listView.getRefreshableView()).getChildAt(0);
        int topOffset = firstChild == null ? 0 : firstChild.getTop();
        com.quarovex.turn.NowPlayingFragment.setDragEnd(firstVisibleItem, topOffset);
    }

    /**
     * Shrinks the pressed category to 90% and restores it to 100% on release. Touching any
     * category also leaves search mode first.
     */
    void scaleButton(boolean pressed, View button) {
        // The ids are looked up by name on every call; a view that matches none of the six is left
        // unchanged.
        if (button.getId() == ResHelper.getViewId("audiolib_ll_btn_songs")) {
            if (searchMode) {
                // Closing search on the press means the later onClick finds searchMode false and
                // skips its own close.
                closeSearch();
            }
            songsInnerLayout.setScaleX(pressed ? 0.9F : 1.0F);
            songsInnerLayout.setScaleY(pressed ? 0.9F : 1.0F);
        } else if (button.getId() == ResHelper.getViewId("audiolib_ll_btn_albums")) {
            if (searchMode) {
                closeSearch();
            }
            albumsInnerLayout.setScaleX(pressed ? 0.9F : 1.0F);
            albumsInnerLayout.setScaleY(pressed ? 0.9F : 1.0F);
        } else if (button.getId() == ResHelper.getViewId("audiolib_ll_btn_artist")) {
            if (searchMode) {
                closeSearch();
            }
            artistInnerLayout.setScaleX(pressed ? 0.9F : 1.0F);
            artistInnerLayout.setScaleY(pressed ? 0.9F : 1.0F);
        } else if (button.getId() == ResHelper.getViewId("audiolib_ll_btn_genre")) {
            if (searchMode) {
                closeSearch();
            }
            genreInnerLayout.setScaleX(pressed ? 0.9F : 1.0F);
            genreInnerLayout.setScaleY(pressed ? 0.9F : 1.0F);
        } else if (button.getId() == ResHelper.getViewId("audiolib_ll_btn_folder")) {
            if (searchMode) {
                closeSearch();
            }
            folderInnerLayout.setScaleX(pressed ? 0.9F : 1.0F);
            folderInnerLayout.setScaleY(pressed ? 0.9F : 1.0F);
        } else if (button.getId() == ResHelper.getViewId("audiolib_ll_btn_playlists")) {
            if (searchMode) {
                closeSearch();
            }
            playlistsInnerLayout.setScaleX(pressed ? 0.9F : 1.0F);
            playlistsInnerLayout.setScaleY(pressed ? 0.9F : 1.0F);
        }
    }

    /**
     * Only updates the counts while this screen is showing the overview (section 0) and an
     * activity is attached. The work is posted to the button container so it runs after layout,
     * when fitLabels can read real view heights.
     */
    public static void refreshStatsLayout() {
        if (activity == null) {
            return;
        }
        if (ActivityMain.audiolibMode != 0) {
            return;
        }
        // songsButton must already have been set by bindViews, or this parent lookup throws.
        View container = (View) songsButton.getParent();
        container.post(new CategoryCountUpdater());
    }

    /**
     * Folder count: how many directories countDirectories finds in the data source's folder list,
     * or 0 if either call throws.
     */
    private static int getStoredTotalSize() {
        int folderCount;
        try {
            folderCount = AppUtils.countDirectories(libraryDataSource.getFolderList());
        } catch (Exception e) {
            e.getMessage();
            folderCount = 0;
        }
        return folderCount;
    }

    /**
     * Genre count from the data source, or 0 if the query throws.
     */
    private static int getStoredValue() {
        int genreCount;
        try {
            genreCount = libraryDataSource.getGenreCount();
        } catch (Exception e) {
            e.getMessage();
            genreCount = 0;
        }
        return genreCount;
    }

    /**
     * Album count: the row count of getAlbumsCursor called with an empty string, or 0 if the call
     * throws.
     */
    private static int getQueryCount() {
        int albumCount;
        try {
            albumCount = libraryDataSource.getAlbumsCursor("").getCount();
        } catch (Exception e) {
            e.getMessage();
            albumCount = 0;
        }
        return albumCount;
    }

    /**
     * The playlist count starts at 4, which is added to getTurnCount, and stays 4 if that call
     * fails.
     */
    private static int getBaseCount() {
        int baseValue = 4;
        try {
            // For example, three stored turns give 7. The assignment only takes effect if
            // getTurnCount returns normally, so a throw leaves 4.
            baseValue = 4 + libraryDataSource.getTurnCount();
        } catch (Exception e) {
            e.getMessage();
        }
        return baseValue;
    }

    /**
     * A new task replaces statsTask without cancelling one that is still running.
     */
    public static void loadStats(Context context) {
        statsTask = new StatsLoadTask(context);
        // Like every AsyncTask, execute must be called on the main thread, and each task object
        // can run only once, which is why a new one is made each time.
        statsTask.execute();
    }

    // Merges value and title into one line when both do not fit into the button.
    static void fitLabels(LinearLayout parent, ImageView icon, TextView titleView, FontTextView valueView, String stringValue, String titleValue) {
        // When the icon and both texts are taller than the button, the title is hidden and folded
        // into the value, e.g. "120 - Songs".
        if (icon.getHeight() + titleView.getHeight() + valueView.getHeight() > parent.getHeight()) {
            // Example: an icon of 48 px, a title of 20 px and a value of 24 px add up to 92 px,
            // more than an 80 px button, so the title is hidden.
            titleView.setVisibility(View.GONE);
            valueView.setText(stringValue + " - " + titleValue);
        } else {
            // This branch shows the title again, so a button that later has room goes back to two
            // lines.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleValue);
            valueView.setText(stringValue);
        }
    }

    /**
     * Counts distinct album ids in the cached track list. Only when there is no cache does it fall
     * back to the data source's artist count.
     */
    private static int countUniqueItems(Context context) {
        // ActivityMain.getCachedItems returns null when nothing is cached, and only then is the
        // data source asked.
        ArrayList allAlbums = ActivityMain.getCachedItems(context);
        if (allAlbums == null) {
            try {
                return libraryDataSource.getArtistCount();
            } catch (Exception e) {
                e.getMessage();
                return 0;
            }
        }
        HashSet uniqueAlbums = new HashSet();
        Iterator iterator = allAlbums.iterator();
        while (iterator.hasNext()) {
            Item item = (Item) iterator.next();
            // The HashSet drops repeats, so tracks with album ids 5, 5 and 9 count as 2.
            uniqueAlbums.add(item.getAlbumId());
        }
        return uniqueAlbums.size();
    }

    /**
     * The size of the cached track list, or the data source's song count when no cache exists.
     */
    private static int countItems(Context context) {
        ArrayList allAlbums = ActivityMain.getCachedItems(context);
        if (allAlbums == null) {
            try {
                return libraryDataSource.getSongCount();
            } catch (Exception e) {
                e.getMessage();
                return 0;
            }
        }
        int count = allAlbums.size();
        return count;
    }

    /**
     * While search is active, pressing the search icon fades a glow in and releasing or cancelling
     * fades it out. It returns false so the click still reaches onClick.
     */
    static class SearchTouchListener implements View.OnTouchListener {
        private SearchTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Outside search mode the glow is left alone, and the touch still reaches the click
            // listener.
            if (!AudioLibHomeFragment.isSearchMode()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Animation fastAnimationIn = AnimationUtils.loadAnimation(activity, ResHelper.getAnimId("fast_fade_in"));
                    topBarGlow.setVisibility(View.VISIBLE);
                    topBarGlow.startAnimation(fastAnimationIn);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Animation fastAnimationOut = AnimationUtils.loadAnimation(activity, ResHelper.getAnimId("fast_fade_out"));
                    topBarGlow.startAnimation(fastAnimationOut);
                    // The glow is hidden only after the fade-out has finished, so the animation is
                    // not cut short.
                    new Handler().postDelayed(new HideSearchBarRunnable(this), fastAnimationOut.computeDurationHint());
            }

            return false;
        }
    }

    private void bindViews(View rootView) {
        // Every view is found by resource name through ResHelper, and each StyleApplier call pairs
        // a view with a named skin resource or text style.
        RelativeLayout bottomBarView = (RelativeLayout) rootView.findViewById(ResHelper.getViewId("fragment_audiolib_bottombar"));
        FontTextView updateText = (FontTextView) rootView.findViewById(ResHelper.getViewId("update_tv"));
        StyleApplier.bindFontTextView(updateText, "LibTopInfoHeadText");
        StyleApplier.bindView(bottomBarView, "bottom_bar");
        ImageView lengthIcon = (ImageView) rootView.findViewById(ResHelper.getViewId("ivTime"));
        StyleApplier.bindImageView(lengthIcon, "top_bar_ic_time");
        ImageView sizeIcon = (ImageView) rootView.findViewById(ResHelper.getViewId("ivSize"));
        StyleApplier.bindImageView(sizeIcon, "top_bar_ic_size");
        buttonsBar = (LinearLayout) rootView.findViewById(ResHelper.getViewId("audiolib_ll_buttons"));
        songsButton = (LinearLayout) rootView.findViewById(ResHelper.getViewId("audiolib_ll_btn_songs"));
        StyleApplier.bindView(songsButton, "lib_btn_bg_selector");
        // The inner layouts are looked up inside their own button rather than from the root view.
        songsInnerLayout = (LinearLayout) songsButton.findViewById(ResHelper.getViewId("audiolib_inner_ll_btn_songs"));
        artistButton = (LinearLayout) rootView.findViewById(ResHelper.getViewId("audiolib_ll_btn_artist"));
        StyleApplier.bindView(artistButton, "lib_btn_bg_selector");
        artistInnerLayout = (LinearLayout) artistButton.findViewById(ResHelper.getViewId("audiolib_inner_ll_btn_artist"));
        albumsButton = (LinearLayout) rootView.findViewById(ResHelper.getViewId("audiolib_ll_btn_albums"));
        StyleApplier.bindView(albumsButton, "lib_btn_bg_selector");
        albumsInnerLayout = (LinearLayout) albumsButton.findViewById(ResHelper.getViewId("audiolib_inner_ll_btn_albums"));
        genreButton = (LinearLayout) rootView.findViewById(ResHelper.getViewId("audiolib_ll_btn_genre"));
        StyleApplier.bindView(genreButton, "lib_btn_bg_selector");
        genreInnerLayout = (LinearLayout) genreButton.findViewById(ResHelper.getViewId("audiolib_inner_ll_btn_genre"));
        folderButton = (LinearLayout) rootView.findViewById(ResHelper.getViewId("audiolib_ll_btn_folder"));
        StyleApplier.bindView(folderButton, "lib_btn_bg_selector");
        folderInnerLayout = (LinearLayout) folderButton.findViewById(ResHelper.getViewId("audiolib_inner_ll_btn_folder"));
        playlistsButton = (LinearLayout) rootView.findViewById(ResHelper.getViewId("audiolib_ll_btn_playlists"));
        StyleApplier.bindView(playlistsButton, "lib_btn_bg_selector");
        playlistsInnerLayout = (LinearLayout) playlistsButton.findViewById(ResHelper.getViewId("audiolib_inner_ll_btn_playlists"));

        songCountText = (FontTextView) rootView.findViewById(ResHelper.getViewId("audiolib_tv_song_count"));
        artistCountText = (FontTextView) rootView.findViewById(ResHelper.getViewId("audiolib_tv_artist_count"));
        albumCountText = (FontTextView) rootView.findViewById(ResHelper.getViewId("audiolib_tv_album_count"));
        genreCountText = (FontTextView) rootView.findViewById(ResHelper.getViewId("audiolib_tv_genre_count"));
        folderCountText = (FontTextView) rootView.findViewById(ResHelper.getViewId("audiolib_tv_folder_count"));
        playlistCountText = (FontTextView) rootView.findViewById(ResHelper.getViewId("audiolib_tv_playlist_count"));
        // The six count texts share one text style and the six name texts another; each group is
        // styled in a single call.
        FontTextView[] countsStyles = {songCountText, artistCountText, albumCountText, genreCountText, folderCountText, playlistCountText};
        StyleApplier.bindFontTextViews(countsStyles, "LibTopCatQtyText", rootView);

        songNameText = (FontTextView) rootView.findViewById(ResHelper.getViewId("audiolib_tv_song_name"));
        artistNameText = (FontTextView) rootView.findViewById(ResHelper.getViewId("audiolib_tv_artist_name"));
        albumNameText = (FontTextView) rootView.findViewById(ResHelper.getViewId("audiolib_tv_album_name"));
        genreNameText = (FontTextView) rootView.findViewById(ResHelper.getViewId("audiolib_tv_genre_name"));
        folderNameText = (FontTextView) rootView.findViewById(ResHelper.getViewId("audiolib_tv_folder_name"));
        playlistNameText = (FontTextView) rootView.findViewById(ResHelper.getViewId("audiolib_tv_playlist_name"));
        FontTextView[] nameStyles = {songNameText, artistNameText, albumNameText, genreNameText, folderNameText, playlistNameText};
        StyleApplier.bindFontTextViews(nameStyles, "LibTopCatNameText", rootView);

        songIcon = (ImageView) rootView.findViewById(ResHelper.getViewId("audiolib_iv_song"));
        StyleApplier.bindImageView(songIcon, "lib_icon_all");
        artistIcon = (ImageView) rootView.findViewById(ResHelper.getViewId("audiolib_iv_artist"));
        StyleApplier.bindImageView(artistIcon, "lib_icon_artist");
        albumIcon = (ImageView) rootView.findViewById(ResHelper.getViewId("audiolib_iv_album"));
        StyleApplier.bindImageView(albumIcon, "lib_icon_album");
        genreIcon = (ImageView) rootView.findViewById(ResHelper.getViewId("audiolib_iv_genre"));
        StyleApplier.bindImageView(genreIcon, "lib_icon_genre");
        folderIcon = (ImageView) rootView.findViewById(ResHelper.getViewId("audiolib_iv_folder"));
        StyleApplier.bindImageView(folderIcon, "lib_icon_folder");
        playlistIcon = (ImageView) rootView.findViewById(ResHelper.getViewId("audiolib_iv_playlist"));
        StyleApplier.bindImageView(playlistIcon, "lib_icon_playlist");

        listView = (PullToSortListViewAudioLib) rootView.findViewById(ResHelper.getViewId("audiolib_lv_for_search_result"));
        StyleApplier.bindView(listView.getRefreshableView(), "queue_item_selector");
        StyleApplier.styleListView((ListView) listView.getRefreshableView(), "list_divider");
        searchField = (AutoCompleteTextView) rootView.findViewById(ResHelper.getViewId("topbar_et_search"));
        StyleApplier.styleEditText(getContext(), searchField, "EditText");

        selectBar = (LinearLayout) rootView.findViewById(ResHelper.getViewId("audiolib_ll_select_bar"));
        selectBarForSize = (LinearLayout) rootView.findViewById(ResHelper.getViewId("audiolib_ll_select_bar_for_size"));
        // Portrait and landscape give the select bar different backgrounds.
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            StyleApplier.bindView(selectBarForSize, "select_bar");
        } else {
            StyleApplier.bindView(selectBarForSize, "bottom_bar");
        }
        selectedCountText = (TextView) rootView.findViewById(ResHelper.getViewId("audiolib_tv_selected_count"));
        selectedSizeText = (TextView) rootView.findViewById(ResHelper.getViewId("audiolib_tv_selected_size"));

        backgroundImage = (ImageView) rootView.findViewById(ResHelper.getViewId("audiolib_iv_background"));
        headIcon = (ImageView) rootView.findViewById(ResHelper.getViewId("audiolib_head_icon"));
        StyleApplier.bindImageView(headIcon, "top_bar_icon_lib");
        // Kept so openSearch and closeSearch can swap the head icon to another skin drawable
        // later.
        headIconState = new StyleApplier.ImageViewStyler(headIcon);
        topBarGlow = (ImageView) rootView.findViewById(ResHelper.getViewId("top_bar_glow"));
        StyleApplier.bindImageView(topBarGlow, "top_bar_p");
        headText = (FontTextView) rootView.findViewById(ResHelper.getViewId("audiolib_head_text"));
        StyleApplier.bindFontTextView(headText, "HeaderText");
        searchIcon = (ImageView) rootView.findViewById(ResHelper.getViewId("topbar_iv_search"));
        StyleApplier.bindImageView(searchIcon, "search_button_selector");

        ViewGroup topBar = (ViewGroup) rootView.findViewById(ResHelper.getViewId("fragment_audiolib_buttons_top_search"));
        StyleApplier.bindView(topBar, "top_bar");

        refreshButton = (ImageView) rootView.findViewById(ResHelper.getViewId("audiolib_bottom_refresh_button"));
        StyleApplier.bindImageView(refreshButton, "refresh_button_selector");
        trackLengthText = (FontTextView) rootView.findViewById(ResHelper.getViewId("audiolib_bottom_track_length"));
        trackSizeText = (FontTextView) rootView.findViewById(ResHelper.getViewId("audiolib_bottom_track_size"));
        refreshedDateText = (FontTextView) rootView.findViewById(ResHelper.getViewId("audiolib_bottom_refreshed_date"));
        FontTextView[] infoStyles = {trackLengthText, trackSizeText, refreshedDateText};
        StyleApplier.bindFontTextViews(infoStyles, "LibTopInfoDataText", rootView);
        // bottomBar is the same view as bottomBarView above, looked up again to fill the static
        // field.
        bottomBar = (RelativeLayout) rootView.findViewById(ResHelper.getViewId("fragment_audiolib_bottombar"));
        shadowIcon = (ImageView) rootView.findViewById(ResHelper.getViewId("topbar_shadow_iv"));
        rootLayout = (RelativeLayout) rootView.findViewById(ResHelper.getViewId("root"));
        // Posted so that it runs after the first layout pass, once views have their sizes.
        selectBar.post(new HideOverlayRunnable(this));
        // These four select-bar buttons get their listeners in onCreateView, after bindViews
        // returns.
        sendButton = (ImageView) rootView.findViewById(ResHelper.getViewId("audiolib_btn_send_tracks"));
        removeButton = (ImageView) rootView.findViewById(ResHelper.getViewId("audiolib_btn_remove_tracks"));
        playButton = (ImageView) rootView.findViewById(ResHelper.getViewId("audiolib_btn_play_tracks"));
        addButton = (ImageView) rootView.findViewById(ResHelper.getViewId("audiolib_btn_add_tracks"));
    }

    protected TrackMenuDialog createDialogHelper() {
        return new TrackMenuDialog();
    }

    public static void hideSelectBar(Context context) {
        // Only acts while the bar is visible, so a repeated hide does not replay the slide.
        if (selectBar.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(context, ResHelper.getAnimId("slide_down"));
            selectBar.startAnimation(animation);
            selectBar.setVisibility(View.GONE);
            // The list's bottom spacer goes back to 0 so no gap is left where the bar was.
            setBottomSpacer(0);
        }
    }

    /**
     * Sums the on-disk size of every selected file; a missing file adds 0, as File.length returns
     * 0 for it.
     */
    public static void updateSelectionInfo() {
        long totalSize = 0L;

        // Each selected track's file size is read on the calling thread, one file at a time.
        for (Item item : (ArrayList<Item>) libraryAdapter.getSelectedItems()) {
            totalSize += new File(item.getPath()).length();
        }

        String selectedText = activity.getResources().getString(ResHelper.getStringId("now_playing_selected"));
        // The count is appended directly after the label text; any space between them has to be
        // part of the string resource.
        selectedCountText.setText(selectedText + libraryAdapter.getSelectedItems().size());
        new AppUtils();
        // formatMegabytes turns the byte total into the shown number, and " Mb" is appended to it.
        selectedSizeText.setText(AppUtils.formatMegabytes(totalSize) + " Mb");
    }

    public static void setBottomSpacer(int spacerHeight) {
        listView.setViewBottomSpacer(spacerHeight);
    }

    /**
     * Leaves search mode: clears the query text, restores the header and buttons, fades the list
     * out and hides the select bar. searchMode is set to false last.
     */
    public static void closeSearch() {
        // Clearing the text fires the text watcher while searchMode is still true, so its
        // empty-text branch runs and resets the search query.
        searchField.setText("");
        headIconState.bind("top_bar_icon_lib");
        headText.setVisibility(View.VISIBLE);
        searchField.setVisibility(View.GONE);
        searchIcon.setImageDrawable(ResHelper.getDrawable("search_button_selector"));
        // Hiding the select bar here also sets the list's bottom spacer back to 0.
        hideSelectBar(activity);
        bottomBar.setVisibility(View.VISIBLE);
        Animation fadeOutTop = AnimationUtils.loadAnimation(activity, ResHelper.getAnimId("fade_out"));
        // Any fade still running on the list is cleared first so that fade_out starts cleanly.
        listView.clearAnimation();
        listView.startAnimation(fadeOutTop);
        listView.setVisibility(View.GONE);
        buttonsBar.setVisibility(View.VISIBLE);
        backgroundImage.setImageDrawable(null);
        setSearchMode(false);
    }

    /**
     * Enters search mode. The icon width is read before the drawable is swapped, then set as the
     * minimum width so the top bar does not shift.
     */
    public static void openSearch() {
        headIconState.bind("top_bar_icon_search");
        headText.setVisibility(View.GONE);
        searchField.setVisibility(View.VISIBLE);
        searchField.setSelected(true);
        searchField.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        int iconWidth = searchIcon.getWidth();
        searchIcon.setImageDrawable(ResHelper.getDrawable("lib_icon_back"));
        searchIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        searchIcon.setMinimumWidth(iconWidth);
        // SHOW_IMPLICIT is only a request, and the system may choose not to show the keyboard.
        imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
        bottomBar.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the buttons' space in the layout while the result list
        // is shown.
        buttonsBar.setVisibility(View.INVISIBLE);
        backgroundImage.setImageDrawable(ResHelper.getDrawable("lib_bg_search"));
        AudioLibHomeFragment.setSearchMode(true);
    }

    final void deleteSelectedTracks() {
        if (libraryAdapter == null) {
            return;
        }
        // Example: with 5 rows and row 2 selected, i runs from 5 down to 1 and reads indices 4 to
        // 0; removing index 2 does not move indices 1 and 0, which are still to be checked.
        int itemCount = libraryAdapter.getCount();
        // walk backwards so removing an item does not shift the ones still to check
        for (int i = itemCount; i > 0; i--) {
            Item positionedItem = libraryAdapter.getItemAt(i - 1);
            // Bit 1 of the item flags marks a selected track; only those rows are deleted from the
            // data source, the adapter and disk.
            if ((positionedItem.getFlags() & 1) > 0) {
                // For each selected track the order is: database row, then adapter entry, then the
                // file on disk.
                libraryDataSource.deleteSongById(positionedItem.getId());
                libraryAdapter.remove(positionedItem);
                File selectedFile = new File(positionedItem.getPath());
                boolean success = false;
                // The database row and adapter entry are removed even when the file is already
                // gone or cannot be deleted; the delete result is not reported to the user.
                if (selectedFile.exists()) {
                    try {
                        success = selectedFile.delete();
                    } catch (Exception e) {
                        String msg = "deleted - " + e.toString();
                    }
                }
                String resultMsg = "deleted - " + success;
            }
        }
        // The selection set is cleared after the loop, not inside it, so that getSelectedItems
        // stays stable while rows are still being inspected.
        libraryAdapter.getSelectedItems().clear();
        hideSelectBar(getActivity());
        // Called after the selection is cleared so the rows redraw without their selected state.
        libraryAdapter.notifyDataSetChanged();
    }

    /**
     * Loads every track from the album-art cursor into items and makes a copy in filteredItems,
     * which later searches start again from. The _id column fills several constructor slots.
     */
    public void loadItemList() {
        // The query runs on the calling thread, and every row is copied into memory before the
        // cursor is closed.
        Cursor cursor = libraryDataSource.getSongsWithAlbumArtCursor();
        int count = cursor.getCount();
        // Sized to the row count up front so the list does not have to grow while it is filled.
        items = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            items.add(new Item(
                    cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getInt(cursor.getColumnIndex("artist_id")),
                    cursor.getInt(cursor.getColumnIndex("album_id")),
                    cursor.getString(cursor.getColumnIndex("_data")),
                    cursor.getLong(cursor.getColumnIndex("duration")),
                    cursor.getString(cursor.getColumnIndex("_display_name")),
                    cursor.getString(cursor.getColumnIndex("artist")),
                    cursor.getString(cursor.getColumnIndex("album")),
                    cursor.getInt(cursor.getColumnIndex("_id")),
                    0,
                    0,
                    cursor.getInt(cursor.getColumnIndex("favorite")),
                    cursor.getInt(cursor.getColumnIndex("year")),
                    cursor.getLong(cursor.getColumnIndex("date_added")),
                    cursor.getLong(cursor.getColumnIndex("file_date")),
                    cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("track")),
                    cursor.getLong(cursor.getColumnIndex("listing_count")),
                    cursor.getString(cursor.getColumnIndex("album_art"))
            ));
        }
        // The copy is made after the loop, so filteredItems holds every track that was loaded.
        filteredItems = ActivityMain.copyList(items);
        cursor.close();
    }

    /**
     * Each of the three values is shown only when it is zero or more, so a negative value leaves
     * its text unchanged. It does nothing without a context.
     */
    public void showLibraryInfo(Context context, long duration, long size, long date) {
        String formatted;
        if (context == null) {
            return;
        }
        if (duration >= 0L) {
            // Each unit label comes from a string resource with a space appended, so the hour,
            // minute and second parts stay apart.
            formatted = AppUtils.formatDurationWithSeparators(duration, context.getResources().getString(ResHelper.getStringId("common_hours_small_short")) + " ", context.getResources().getString(ResHelper.getStringId("common_minutes_small_short")) + " ", context.getResources().getString(ResHelper.getStringId("common_seconds_small_short")) + " ");
            trackLengthText.setText(formatted);
        }
        // The suffix is read from the static activity, not from the context argument.
        String sizeSuffix = " " + activity.getResources().getString(ResHelper.getStringId("common_megabytes_small_short"));
        if (size >= 0L) {
            formatted = AppUtils.formatMegabytes(size);
            trackSizeText.setText(formatted + sizeSuffix);
        }
        if (date >= 0L) {
            // The refresh date uses hour:minute - day.month.year, e.g. "14:05 - 03.02.2020".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm - dd.MM.yyyy");

            Calendar calendar = Calendar.getInstance();
            // A date of 0, the default when nothing is stored, still passes the check and shows
            // the start of the epoch in local time.
            calendar.setTimeInMillis(date);
            formatted = simpleDateFormat.format(calendar.getTime());
            refreshedDateText.setText(formatted);
        }
    }

    /**
     * activity is set before super.onCreate so that code running during creation sees it. When
     * this is a fresh creation and a category is already selected, that category's fragment is
     * opened straight away.
     */
    @Override
    public void onCreate(Bundle b) {
        String msg = TAG;
        String classSimpleName = getClass().getSimpleName();
        String logMessage = "onCreate: " + classSimpleName;
        activity = getActivity();
        super.onCreate(b);
        // b is null only on a fresh creation, so a restored fragment does not add the category
        // fragment a second time.
        if ((b == null) && (ActivityMain.audiolibMode != 0)) {
            replaceFragmentIn(getActivity());
        }
        // Set after the possible replace; the count helpers, loadItemList and deleteSelectedTracks
        // all read this static.
        libraryDataSource = MusicDatabase.getInstance(getActivity());
    }

    /**
     * Tries to make the configured screen class reflectively and falls back to the default
     * AudioLibFragment if that fails or gives null. The transaction is put on the back stack so
     * Back returns to this overview.
     */
    protected void replaceFragmentIn(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        AudioLibFragment audioLibFragment = null;
        try {
            // newInstance needs an accessible constructor that takes no arguments. Any failure is
            // printed and replaced by the default: a null class, a failed construction, or a class
            // that is not an AudioLibFragment.
            audioLibFragment = (AudioLibFragment) AudioLibPageFragment.audioLibScreenClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (audioLibFragment == null) {
            audioLibFragment = AudioLibFragment.newInstance();
        }
        // Tagged with AudioLibFragment's class name even when a subclass is created, so a lookup
        // by that tag finds either one.
        String tagFragmentA = AudioLibFragment.class.getName();
        int viewIdA = ResHelper.getViewId("audiolib_fl_container");
        ft.replace(viewIdA, audioLibFragment, tagFragmentA);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Views are bound and listeners set before the loads start, because the tasks write into those
     * views. A search query that is still set brings back the filtered list and any selection.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = ResHelper.getLayoutId("fragment_audiolib_buttons_layout");
        View rootView = inflater.inflate(layoutId, container, false);
        bindViews(rootView);
        listView.setVisibility(View.GONE);
        bindClickListeners();
        loadStats(getActivity());
        startInfoLoad();
        // Replaced each time a view is created and cleared in onDestroyView, so the handler only
        // exists while a view is alive.
        ActivityMain.audioLibHandler = new Handler(handlerCallback);
        // A non-null query means the screen was left during a search, so the result list is
        // brought back instead of the buttons.
        boolean isSearchActive = ActivityMain.searchQuery != null;
        if (isSearchActive) {
            // Set before the text watcher is added further down, so this setText triggers none of
            // the watcher's callbacks.
            searchField.setText(ActivityMain.searchQuery);
            Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), ResHelper.getAnimId("fade_in"));
            buttonsBar.setVisibility(View.INVISIBLE);
            // The item list and adapter are only built if they do not already exist, so an earlier
            // selection survives recreation.
            if (items == null) {
                loadItemList();
            }
            if (libraryAdapter == null) {
                libraryAdapter = new TrackListAdapter(getActivity(), items);
            }
            listView.setAdapter(libraryAdapter);
            listView.startAnimation(fadeInAnimation);
            listView.setVisibility(View.VISIBLE);
            int selectedCount = libraryAdapter.getSelectedItems().size();
            if (selectedCount != 0) {
                showSelectBarAnimated(getActivity());
            }
            // The adapter's Filter runs asynchronously and publishes its results to the list
            // afterwards.
            libraryAdapter.getFilter().filter(ActivityMain.searchQuery);
            updateSelectionInfo();
        }
        searchIcon.setOnTouchListener(new SearchTouchListener());
        searchField.addTextChangedListener(new SearchTextWatcher());
        listView.setOnItemClickListener(new ItemClickListener());
        addButton.setOnClickListener(new AddToPlaylistListener());
        sendButton.setOnClickListener(new ShareTracksListener());
        removeButton.setOnClickListener(new RemoveTracksListener());
        playButton.setOnClickListener(new PlayTracksListener());
        refreshButton.setOnClickListener(new SortDialogListener());
        // The first text poll runs 200 ms after the view is built.
        Handler textPollHandler = new Handler();
        Runnable pollRunnable = new PollTextRunnable(this, textPollHandler);
        long pollDelay = 200L;
        textPollHandler.postDelayed(pollRunnable, pollDelay);
        // A home placed for the queue's source (NowPlayingFragment.selectPage) keeps the category
        // and list it opens, as does the old home that the pop before it brings back; the level it
        // opens clears the flag (AudioLibFragment.onCreate). Any other home shows the buttons only.
        if (!ActivityMain.libraryPageChanged) ActivityMain.setScreenState(0, 0, 0);
        return rootView;
    }

    private void bindClickListeners() {
        // Each button gets both listeners: the touch listener gives the press scale and the click
        // listener opens the category.
        songsButton.setOnClickListener(this);
        songsButton.setOnTouchListener(this);
        artistButton.setOnClickListener(this);
        artistButton.setOnTouchListener(this);
        albumsButton.setOnClickListener(this);
        albumsButton.setOnTouchListener(this);
        genreButton.setOnClickListener(this);
        genreButton.setOnTouchListener(this);
        folderButton.setOnClickListener(this);
        folderButton.setOnTouchListener(this);
        playlistsButton.setOnClickListener(this);
        playlistsButton.setOnTouchListener(this);
        listView.setOnItemLongClickListener(this);
        searchIcon.setOnClickListener(this);

        listView.setOnPullEventListener(pullEventListener);
        listView.setOnRefreshListener(pullRefreshListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so the animations are applied after the view has been attached and laid out.
        view.post(new ApplyAnimationsRunnable(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does the same as replaceFragmentIn but uses getFragmentManager, the manager this fragment is
     * attached to, instead of the activity's.
     */
    protected void replaceFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        AudioLibFragment audioLibFragmentA = null;
        try {
            audioLibFragmentA = (AudioLibFragment) AudioLibPageFragment.audioLibScreenClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (audioLibFragmentA == null) {
            audioLibFragmentA = AudioLibFragment.newInstance();
        }
        String tagFragmentA = AudioLibFragment.class.getName();
        ft.replace(ResHelper.getViewId("audiolib_fl_container"), audioLibFragmentA, tagFragmentA);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Search is closed on destroy so the static search state does not carry into the next
     * instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchMode) {
            closeSearch();
        }

        String tag = TAG;
        String simpleName = getClass().getSimpleName();
        String msg = "onDestroy: " + simpleName;
    }

    /**
     * The activity handler is cleared so messages are no longer sent to this detached fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActivityMain.audioLibHandler = null;
    }

    /**
     * Each category button closes search, stores its section number (1 to 6) and opens the
     * category fragment. The search icon switches search on or off.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResHelper.getViewId("audiolib_ll_btn_songs")) {
            if (isSearchMode()) {
                closeSearch();
            }
            // The chained assignment puts the same number into all three mode fields.
            ActivityMain.audiolibMode = ActivityMain.libraryMode = ActivityMain.contextMode = 1;
            replaceFragment();
        } else if (view.getId() == ResHelper.getViewId("audiolib_ll_btn_artist")) {
            if (isSearchMode())
                closeSearch();
            ActivityMain.audiolibMode = ActivityMain.libraryMode = ActivityMain.contextMode = 2;
            replaceFragment();
        } else if (view.getId() == ResHelper.getViewId("audiolib_ll_btn_albums")) {
            if (isSearchMode())
                closeSearch();
            ActivityMain.audiolibMode = ActivityMain.libraryMode = ActivityMain.contextMode = 3;
            replaceFragment();
        } else if (view.getId() == ResHelper.getViewId("audiolib_ll_btn_genre")) {
            if (isSearchMode())
                closeSearch();
            ActivityMain.audiolibMode = ActivityMain.libraryMode = ActivityMain.contextMode = 4;
            replaceFragment();
        } else if (view.getId() == ResHelper.getViewId("audiolib_ll_btn_folder")) {
            if (isSearchMode())
                closeSearch();
            ActivityMain.audiolibMode = ActivityMain.libraryMode = ActivityMain.contextMode = 5;
            replaceFragment();
        } else if (view.getId() == ResHelper.getViewId("audiolib_ll_btn_playlists")) {
            if (isSearchMode())
                closeSearch();
            ActivityMain.audiolibMode = ActivityMain.libraryMode = ActivityMain.contextMode = 6;
            replaceFragment();
        } else if (view.getId() == ResHelper.getViewId("topbar_iv_search")) {
            if (isSearchMode())
                closeSearch();
            else openSearch();
        }
        // Runs after every click, including clicks on views that match none of the branches.
        HelpFragment.refreshHelp();
    }

    /**
     * The long-click work runs on a new background thread; returning true consumes the event, so
     * no normal click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView adapterView, View clickedView, int clickedPosition, long rowId) {
        new Thread(new ScrollPositionRunnable(this, clickedPosition, clickedView)).start();
        return true;
    }

    class PlayTracksListener implements View.OnClickListener {
        final AudioLibHomeFragment fragment = AudioLibHomeFragment.this;
        private PlayTracksListener() {
        }

        /**
         * Reads the sort settings for the current category, switches to the first queue tab, and
         * fills the queue after 500 ms so the tab switch can finish first.
         */
        @Override
        public void onClick(View view) {
            loadSortSettings();
            FragmentTurn.tabHost.setCurrentTab(0);
            ActivityMain.instance.showTurn();

            Handler queueDelayHandler = new Handler();
            Runnable queueLoadRunnable = new DelayedTaskRunnable(this);
            queueDelayHandler.postDelayed(queueLoadRunnable, 500L);
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        private ItemClickListener() {
        }

        /**
         * The list is disabled to block more taps while the press animation plays. Sort settings
         * go into the first queue entry before the delayed load, which assumes plInfos has at
         * least one entry.
         */
        @Override
        public void onItemClick(AdapterView adapterView, View clickedView, int clickedPosition, long rowId) {
            Animator scaleAnimator;
            Runnable sortRunnable;
            PullToSortListViewAudioLib pullListView;

            pullListView = listView;
            pullListView.setEnabled(false);
            scaleAnimator = AnimatorInflater.loadAnimator(getActivity(), ResHelper.getAnimatorId("scale_in_out"));
            scaleAnimator.setTarget(clickedView);
            clickedView.post(new HomeStartAnimatorRunnable(this, scaleAnimator));

            // plInfos must hold at least one entry; entry 0 gets sortOrder and then sortBy from
            // the last loadSortSettings call.
            ArrayList turnQueue = FragmentTurn.plInfos;
            FragmentTurn.PlInfo queueSettings = (FragmentTurn.PlInfo) turnQueue.get(0);
            queueSettings.setSortOrder(sortOrder);

            turnQueue = FragmentTurn.plInfos;
            queueSettings = (FragmentTurn.PlInfo) turnQueue.get(0);
            queueSettings.setSortBy(sortBy);

            Activity currentActivity = getActivity();
            Runnable showTabRunnable = new ShowTurnTabRunnable(this);
            // The queue tab is shown on the UI thread now, while the load that uses the tapped
            // position waits 500 ms.
            currentActivity.runOnUiThread(showTabRunnable);

            Handler queueHandler = new Handler();
            sortRunnable = new SortDelayRunnable(this, clickedPosition);
            queueHandler.postDelayed(sortRunnable, 500L);
        }
    }

    /**
     * Every callback returns early outside search mode, so clearing the text in closeSearch does
     * not rebuild the list.
     */
    class SearchTextWatcher implements TextWatcher {
        private SearchTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (searchMode == false) {
                return;
            }
            String msg = TAG;
            String text = "afterTextChanged = " + editable;
            // An empty field ends the search. The list fades out while searchQuery is still set,
            // because hideListAnimated returns early on a null query, and only after that is the
            // query cleared.
            boolean isEmpty = editable.length() == 0;
            if (isEmpty) {
                String infoMessage = TAG;
                hideListAnimated();
                ActivityMain.searchQuery = null;
                hideSelectBar(getActivity());
            } else {
                // Any non-empty text becomes the query that onCreateView restores and
                // showListAnimated checks.
                ActivityMain.searchQuery = editable.toString();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Nothing is done when the text is the same object as the stored query, for example
            // the query being put back in onCreateView.
            if (!searchMode || s == ActivityMain.searchQuery) {
                return;
            }
            String msg = TAG;
            String originalText = "beforeTextChanged = " + s;
            buttonsBar.setVisibility(View.INVISIBLE);
            // The first edit of a search loads every track from the database.
            if (items == null) {
                loadItemList();
            } else {
                // A new edit starts from the full copy again, not from the previously filtered
                // list.
                items = ActivityMain.copyList(filteredItems);
            }
            // The adapter is created and attached only once; later edits reuse it.
            if (libraryAdapter == null) {
                libraryAdapter = new TrackListAdapter(getActivity(), items);
                listView.setAdapter(libraryAdapter);
            }
            // The list fades out at the start of every edit.
            hideListAnimated();
            backgroundImage.setImageResource(ResHelper.getDrawableId("lib_bg_search"));
            int selectedCount = libraryAdapter.getSelectedItems().size();
            if (selectedCount != 0) {
                showSelectBarAnimated(getActivity());
            }
            textChangeCount++;
            // only the first edit opens the popup
            if (textChangeCount == 1) {
                showPopup();
            }
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            if (!searchMode) {
                return;
            }
            String msg = TAG;
            String originalText = "onTextChanged = " + text;
            // The selected count and size are refreshed on every keystroke while searching.
            updateSelectionInfo();
        }

        void showPopup() {
            // The sorter is built on the application context and disabled before sortFromMenu is
            // called, with a ToggleListener on this watcher as its listener.
            SortController sorter = new SortController(activity.getApplicationContext());
            sorter.setListener(new ToggleListener(this));
            sorter.setEnabled(false);
            sorter.sortFromMenu(0, 0, 0, 0, -1, -1);
        }
    }

    private class ShareTracksListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // One file URI is built for each selected track, and all of them are offered to a
            // chooser as a single multi-item send.
            ArrayList trackUris = new ArrayList();

            for (Iterator selectedItemIterator = libraryAdapter.getSelectedItems().iterator(); selectedItemIterator.hasNext(); ) {
                Item trackItem = (Item) selectedItemIterator.next();

                String trackPath = trackItem.getPath();
                String trackUriString = "file://" + trackPath;
                Uri parsedUri = Uri.parse(trackUriString);
                trackUris.add(parsedUri);
            }

            Intent shareIntent = new Intent();
            String actionName = "android.intent.action.SEND_MULTIPLE";
            shareIntent.setAction(actionName);

            String extraName = "android.intent.extra.STREAM";
            shareIntent.putParcelableArrayListExtra(extraName, trackUris);

            // The wildcard type lets any receiving app accept the files whatever their format.
            String mimeType = "*/*";
            shareIntent.setType(mimeType);

            String chooserTitle = getString(ResHelper.getStringId("share_sound"));
            Intent chooserIntent = Intent.createChooser(shareIntent, chooserTitle);

            startActivity(chooserIntent);
        }
    }

    private class AddToPlaylistListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            AddToPlaylistDialog dialog = new AddToPlaylistDialog();

            FragmentManager manager = getFragmentManager();
            String tag = "fragment_dialog_add_to_playlist_context";

            Bundle args = new Bundle();
            boolean isFromQueue = false;
            args.putBoolean("fromQueue", isFromQueue);

            boolean isFromLib = true;
            args.putBoolean("fromAudiolibCategory", isFromLib);

            // Arguments must be set before show, while the dialog is not yet attached to a
            // manager.
            dialog.setArguments(args);
            dialog.show(manager, tag);
        }
    }

    class RemoveTracksListener implements View.OnClickListener {
        final AudioLibHomeFragment fragment = AudioLibHomeFragment.this;
        private RemoveTracksListener() {
        }

        @Override
        public void onClick(View view) {
            CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(getActivity());
            int dialogTitleId = ResHelper.getStringId("dialog_delete_track_title");
            dialogBuilder.setTitle(dialogTitleId);

            int dialogMessageId = ResHelper.getStringId("dialog_delete_track_message");
            String dialogMessageTemplate = getResources().getString(dialogMessageId);

            int selectedCount = libraryAdapter.getSelectedItems().size();
            // The template's format specifier takes the selected count; with 3 tracks selected, 3
            // is filled in.
            String dialogMessage = String.format(dialogMessageTemplate, new Object[]{Integer.valueOf(selectedCount)});

            // This method only asks the user; the OK and Cancel buttons hand the choice to their
            // own click listeners.
            dialogBuilder.setMessage(dialogMessage).setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new ClearDialogClickListener(this)).setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new CancelDialogClickListener(this));

            dialogBuilder.create();
            dialogBuilder.show();
        }
    }

    public void startInfoLoad() {
        // A new task is created each time because an AsyncTask can execute only once.
        InfoLoadTask infoTask = new InfoLoadTask(getActivity());
        infoTask.execute();
    }

    /**
     * Fades the list in only when there is a query, no fade-in is running, the counter is 0, and
     * the list is hidden or fading out. showRunnable is rescheduled so only one is pending.
     */
    final void showListAnimated() {
        if (ActivityMain.searchQuery == null) {
            return;
        }
        if (animatingIn) {
            return;
        }
        if (textChangeCount != 0) {
            return;
        }
        // A list that is visible and not fading out needs nothing; a visible list that is fading
        // out gets faded back in.
        if ((listView.getVisibility() == View.VISIBLE) && (!animatingOut)) {
            return;
        }
        animatingIn = true;
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), ResHelper.getAnimId("fade_in"));
        listView.clearAnimation();
        listView.startAnimation(fadeInAnimation);
        listView.setVisibility(View.VISIBLE);
        showHandler.removeCallbacks(showRunnable);
        // showRunnable runs once the fade-in's duration hint has passed, and any earlier pending
        // post was removed just above.
        showHandler.postDelayed(showRunnable, fadeInAnimation.computeDurationHint());
    }

    /**
     * If a fade-in is still running, the list is hidden at once with no fade-out animation.
     */
    private void hideListAnimated() {
        if (ActivityMain.searchQuery == null) {
            return;
        }
        // Nothing to do if the list is already hidden and no fade-in is running.
        if ((listView.getVisibility() != View.VISIBLE) && (!animatingIn)) {
            return;
        }
        animatingOut = true;
        int animId = ResHelper.getAnimId("fade_out");
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), animId);
        listView.clearAnimation();
        if (!animatingIn) {
            listView.startAnimation(fadeOutAnimation);
            hideHandler.removeCallbacks(hideRunnable);
            long duration = fadeOutAnimation.computeDurationHint();
            hideHandler.postDelayed(hideRunnable, duration);
        }
        // INVISIBLE keeps the list's place in the layout while it is hidden.
        listView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean state = true;
            scaleButton(state, v);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight()) {
            new Handler(Looper.getMainLooper()).postDelayed(new ViewUpdateRunnable(this, v), 20L);
        }
        // Returning false lets the click still fire after the touch.
        return false;
    }

    /**
     * Picks the sort preferences for the current list category. Category 4 and any unknown value
     * leave sortBy and sortOrder as they were.
     */
    private void loadSortSettings() {
        int artistSort;
        int artistOrder;
        int albumSort;
        int albumOrder;
        int genreSort;
        int genreOrder;
        int playlistSort;
        int playlistOrder;
        int defaultSort;
        int defaultOrder;
        // Category 0 uses the search sort keys; 1, 2, 3 and 5 use the artist, album, genre and
        // playlist keys, each defaulting to 0.
        int category = ActivityMain.listCategory;

        switch (category) {
            case 0:
                defaultSort = 0;
                defaultOrder = 0;
                sortBy = PreferenceCache.getInstance(getActivity()).getInt("audiolib_search_sort_by", defaultSort);
                sortOrder = PreferenceCache.getInstance(getActivity()).getInt("audiolib_search_sort_order", defaultOrder);
                break;
            case 1:
                artistSort = 0;
                artistOrder = 0;
                sortBy = PreferenceCache.getInstance(getActivity()).getInt("inside_artist_sort_by", artistSort);
                sortOrder = PreferenceCache.getInstance(getActivity()).getInt("inside_artist_sort_order", artistOrder);
                break;
            case 2:
                albumSort = 0;
                albumOrder = 0;
                sortBy = PreferenceCache.getInstance(getActivity()).getInt("inside_album_sort_by", albumSort);
                sortOrder = PreferenceCache.getInstance(getActivity()).getInt("inside_album_sort_order", albumOrder);
                break;
            case 3:
                genreSort = 0;
                genreOrder = 0;
                sortBy = PreferenceCache.getInstance(getActivity()).getInt("inside_genre_sort_by", genreSort);
                sortOrder = PreferenceCache.getInstance(getActivity()).getInt("inside_genre_sort_order", genreOrder);
                break;
            case 5:
                playlistSort = 0;
                playlistOrder = 0;
                sortBy = PreferenceCache.getInstance(getActivity()).getInt("inside_playlist_sort_by", playlistSort);
                sortOrder = PreferenceCache.getInstance(getActivity()).getInt("inside_playlist_sort_order", playlistOrder);
                break;
        }
    }

    /**
     * Starts a library rescan with a dialog; the static activity must be a FragmentActivity.
     */
    private static class SortDialogListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            MediaScanner scanner = new MediaScanner(activity);
            scanner.startScanWithDialog((FragmentActivity) activity, 1);
        }
    }
}

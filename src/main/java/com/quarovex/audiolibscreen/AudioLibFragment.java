/*
 * Shows one page of the media library, chosen by ActivityMain.audiolibMode, as a pull-to-sort list
 * or, in mode 3, an album grid. onCreateView inflates the layout and stores the views in static
 * fields that the static helpers also use. It then starts that mode's load: a SortController sort
 * with a callback, a LoadFolderTask scan of a filesystem folder in mode 5, or loadPlaylists in
 * mode 6. A tap either toggles a row's selection or opens an AudioLibTracksFragment. In mode 5,
 * tapping a folder rescans the list. A select bar acts on the selected rows, and
 * ActivityMain.libraryHandler points at this fragment's callback only between onCreateView and
 * onDestroyView.
 */
package com.quarovex.audiolibscreen;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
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
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.SortController;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.dragndrop.Item;
import com.as.quarovex.audiolib.AlbumGridAdapter;
import com.as.quarovex.audiolib.ArtistCursorAdapter;
import com.as.quarovex.audiolib.ArtistListAdapter;
import com.as.quarovex.audiolib.AlbumArtCache;
import com.as.quarovex.audiolib.AudioTrack;
import com.as.quarovex.smoothie.ItemManager;
import com.as.quarovex.audiolib.TrackFolderAdapter;
import com.as.quarovex.audiolib.FolderListAdapter;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.audiolib.MediaScanner;
import com.as.quarovex.audiolib.TrackListAdapter;
import com.as.quarovex.theme.ThemeStyler;
import com.quarovex.overscroll.EdgeEffectListView;
import com.as.quarovex.pulltosort.PullToSortGridView;
import com.as.quarovex.pulltosort.PullToSortListViewAudioLib;
import com.as.quarovex.pulltosort.PullToSortTypes;
import com.quarovex.turn.NowPlayingFragment;
import com.quarovex.turn.PlaylistItem;
import com.quarovex.dialogs.AddToPlaylistDialog;
import com.quarovex.dialogs.CustomDialog;
import com.quarovex.dialogs.TrackMenuDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The fragment is its own click, item-click and long-click listener, and it receives the album
 * grid's cursor through the raw LoaderCallbacks methods further down.
 */
public class AudioLibFragment extends Fragment  implements android.support.v4.app.LoaderManager.LoaderCallbacks, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    /**
     * Set in onCreate. Static helpers use it to build MediaScanner instances and to read
     * resources, so those helpers need a created fragment first.
     */
    public static Activity activity;
    static final String TAG = "ad";
    public static AlbumGridAdapter albumAdapter;
    public static TrackFolderAdapter folderAdapter;
    public static TrackListAdapter trackAdapter;
    public static ArtistCursorAdapter artistAdapter;
    /**
     * Rebuilt by every LoadFolderTask. Index 0 is the "../" parent row, then folders, then
     * library-known audio files, and onItemClick indexes it with the shifted adapter position.
     */
    public static ArrayList<AudioTrack> folderItems;
    static ImageView topFolderButton;
    /**
     * Replaced by loadPlaylists and read by onItemClick in modes 2, 3 and 4 with moveToPosition;
     * closeLibraryCursor closes it.
     */
    public static Cursor libraryCursor;
    static ArtistListAdapter playlistAdapter;
    public static FontTextView titleView;
    /**
     * Written from the saved bundle in onCreate and cleared in onStop and after each folder load.
     * 0 is the "nothing to restore" value.
     */
    static volatile int savedListPosition;
    public static PullToSortListViewAudioLib listView;
    public static PullToSortGridView gridView;
    /**
     * Can be absent from the layout, which is why onCreateView checks it before styling; modes 1,
     * 2 and 4 show it before their sort starts.
     */
    static ProgressBar updateProgressBar;
    private FrameLayout topbarContainer;
    private ImageView backgroundImage;

    private RelativeLayout topbarLayout;
    /**
     * Faded in and out by TopBarTouchListener while the top bar is pressed.
     */
    ImageView pressedGlow;

    StyleApplier.ImageViewStyler titleIconHelper;
    /**
     * Must be set before a LoadFolderTask is constructed, because the task's field initializer
     * builds its File from it.
     */
    private String folderPath;
    private static FrameLayout listContainer;

    static LinearLayout selectBar;
    /**
     * Its measured height is the scroll offset that showSelectBar passes to SmoothScrollRunnable,
     * and it carries the select-bar background, chosen by orientation.
     */
    static LinearLayout selectBarForSize;
    private static FontTextView selectedCountView;
    private static FontTextView selectedSizeView;
    MediaScanner queueManager;
    protected Thread loadingThread;
    MusicDatabase libraryDatabase;
    FolderListAdapter adapterHelper;

    /**
     * Holds four built-in names first and then one name per database row, so a row's index in
     * playlists is its index here minus 4.
     */
    public static List playlistNames;
    public static List playlists;
    /**
     * Replaced by each loadItems call and filled by collectFileItems, so a list returned earlier
     * is not touched by later calls.
     */
    private static ArrayList selectedItems;
    private ImageView titleIconView;
    FontTextView subtitleView;
    /**
     * Full paths of audio files found by scanFolder, in sorted order. A fresh list is made in
     * onPreExecute before each scan.
     */
    List pendingFilePaths = null;
    boolean initialLoad = true;
    boolean viewsShown = false;
    int rightEdge = -1;
    boolean topButtonHiding = false;
    boolean folderBrowsing = false;
    /**
     * When true, onItemClick toggles the row's selection instead of opening it.
     */
    boolean selectionMode = false;
    /**
     * Name of the tapped artist, album or genre, handed to the sub-fragment as its parent name.
     */
    private String selectedName = null;
    int lastClickedPosition = -1;
    /**
     * The list modes register this object and the grid registers the separate instance on the next
     * line, so each view gets its own listener.
     */
    private PullToSortTypes.RefreshListener gridRefreshListener = new ListPullRefreshListener(this);
    private PullToSortTypes.RefreshListener gridPullListener = new ListPullRefreshListener(this);
    /**
     * Blocks further folder taps from the moment one is accepted until showFolderResults has shown
     * the new folder.
     */
    boolean actionInProgress = false;
    /**
     * Installed as ActivityMain.libraryHandler and songsHandler in onCreateView, so messages from
     * background work reach this fragment on the main thread.
     */
    Handler.Callback messageCallback = new LibraryMessageCallback(this);
    private PullToSortTypes.PullEventListener pullEventListener = new PullStateListener(this);
    AbsListView.OnScrollListener scrollListener = new HeaderScrollListener(this);

    /**
     * Released before a new one is made in onCreateView, so a recreated view does not keep the old
     * view's styler.
     */
    StyleApplier.AbsListStyler fastScrollHelper;
    /**
     * These four fields keep the current resource listener and attach listener so onCreateView can
     * unregister them before registering new ones, instead of stacking one more pair per view.
     */
    ResHelper.ResourceChangeListener listFastScrollListener;
    View.OnAttachStateChangeListener listFastScrollAttachListener;
    ResHelper.ResourceChangeListener gridFastScrollListener;
    View.OnAttachStateChangeListener gridFastScrollAttachListener;

    public static AudioLibFragment newInstance()
    {
        // The arguments bundle is empty; the page to show comes from ActivityMain.audiolibMode,
        // not from arguments.
        AudioLibFragment fragment = new AudioLibFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a drag-and-drop Item from the database row whose path matches, or returns null when
     * the cursor is null or has no rows. The result is then flagged as in the queue if its path
     * equals the path of any entry in ActivityMain.queues.get(1).
     */
    public static Item findItemByPath(String filePath, Context context) {
        MusicDatabase mediaDb = MusicDatabase.getInstance(context);
        Cursor songCursor = mediaDb.getSongByPathCursor(filePath);
        Item selectedItem = null;
        if (songCursor != null) {
            String logMsg1 = "songCursor.getCount()" + songCursor.getCount();
            if (songCursor.getCount() > 0) {
                songCursor.moveToFirst();
                // The album art path is looked up by album_id before the Item is built, and it
                // becomes the last constructor argument.
                String albumArtPath = ActivityMain.getAlbumArtPath(mediaDb, songCursor.getInt(songCursor.getColumnIndex("album_id")));
                selectedItem = new Item(
                        songCursor.getInt(songCursor.getColumnIndex("_id")),
                        songCursor.getString(songCursor.getColumnIndex("title")),
                        songCursor.getInt(songCursor.getColumnIndex("artist_id")),
                        songCursor.getInt(songCursor.getColumnIndex("album_id")),
                        songCursor.getString(songCursor.getColumnIndex("_data")),
                        songCursor.getLong(songCursor.getColumnIndex("duration")),
                        songCursor.getString(songCursor.getColumnIndex("_display_name")),
                        songCursor.getString(songCursor.getColumnIndex("artist")),
                        songCursor.getString(songCursor.getColumnIndex("album")),
                        songCursor.getInt(songCursor.getColumnIndex("_id")),
                        0,
                        0,
                        songCursor.getInt(songCursor.getColumnIndex("favorite")),
                        songCursor.getInt(songCursor.getColumnIndex("year")),
                        songCursor.getLong(songCursor.getColumnIndex("date_added")),
                        songCursor.getLong(songCursor.getColumnIndex("file_date")),
                        songCursor.getInt(songCursor.getColumnIndex("_id")),
                        songCursor.getInt(songCursor.getColumnIndex("track")),
                        songCursor.getLong(songCursor.getColumnIndex("listing_count")),
                        albumArtPath);
            }
            // Closed whether or not a row was found, so no cursor leaks when the path is unknown.
            songCursor.close();
        }

        // marks the track when it is already in the queue
        for (Item queueItem : (ArrayList<Item>) ActivityMain.queues.get(1)) {
            if (queueItem != null && queueItem.getPath() != null) {
                // Paths are compared with exact, case-sensitive equals. A null result from the
                // lookup above skips marking and is still returned as null.
                if (selectedItem != null && selectedItem.getPath() != null && queueItem.getPath().equals(selectedItem.getPath())) {
                    selectedItem.setInQueue(1);
                }
            }
        }

        return selectedItem;
    }

    /**
     * Acts only while the bar is not yet visible and both views exist, so repeated calls during
     * selection do not restart the animation. After twice the slide animation's duration hint, it
     * scrolls with the bar height, the target row and the row count; with a 300 ms hint, that is
     * after 600 ms.
     */
    public static void showSelectBar(Context context, int positionToScrollTo) {
        if (selectBar.getVisibility() != View.VISIBLE && listView != null && selectBarForSize != null) {
            Animation slideAnimation = AnimationUtils.loadAnimation(context, ResHelper.getAnimId("slide_up"));
            selectBar.startAnimation(slideAnimation);
            selectBar.setVisibility(View.VISIBLE);
            // The count and size labels are filled before the bar slides in, so it never shows
            // stale numbers.
            updateSelectionInfo();

            int totalCount = ((EdgeEffectListView) listView.getRefreshableView()).getCount();
            int barHeight = selectBarForSize.getHeight();

            new Handler().postDelayed(new SmoothScrollRunnable(barHeight, positionToScrollTo, totalCount, slideAnimation), slideAnimation.computeDurationHint() * 2L);
        }
    }

    /**
     * Disables the list until showFolderResults enables it again; with isUpDir false, the list is
     * also hidden during the change.
     */
    private void animateFolderItem(View listItem, int position, boolean isUpDir) {
        String logMsg = TAG;
        String logMsg1 = "FolderItemClick Pos=" + position + " Animated=" + isUpDir;
        listView.setEnabled(false);

        if (!isUpDir) {
            listView.setVisibility(View.INVISIBLE);
        }

        // The pressed background is applied only when the row is missing from folderItems or is
        // not selected, so a selected row keeps its selection look.
        if (isUpDir && (folderItems == null || folderItems.size() <= position || !((AudioTrack) folderItems.get(position)).isSelected())) {
            listItem.setBackgroundDrawable(ResHelper.getDrawable("queue_item_play_pause"));
        }

        // only files get the press animation, folders are opened directly
        Animator animator = folderItems != null && folderItems.size() > position
                && !new File(((AudioTrack) folderItems.get(position)).getName()).isDirectory()
                ? AnimatorInflater.loadAnimator(getActivity(), ResHelper.getAnimatorId("scale_in_out")) : null;

        if (animator != null) {
            animator.setTarget(listItem);
        }

        // Posted to the row so it runs after the current click handling finishes. It receives the
        // animator, possibly null, with the position and the isUpDir flag.
        listItem.post(new AnimationRunnable(this, isUpDir, animator, position, listItem));
    }

    public static void showSelectBarNow(Context context) {
        // -1 is passed as the target row, so no particular row is brought into view.
        showSelectBar(context, -1);
    }

    /**
     * Gathers every path inside the given folder, each subfolder's contents before the subfolder
     * itself, appends the given path last, and passes the whole list to MediaScanner.deleteFiles.
     */
    public static void addFileToQueue(File filePath) {
        ArrayList innerFiles = listFilesRecursive(filePath);
        innerFiles.add(filePath.getPath());
        MediaScanner mediaScanner = new MediaScanner(activity);
        mediaScanner.deleteFiles(innerFiles);
    }

    /**
     * A folder selects every library track whose path starts with the folder path and a separator,
     * and a file selects only its matching library track.
     */
    private static void collectFileItems(File file, Context context) {
        if (file.isDirectory()) {
            for (Item item : (ArrayList<Item>) ActivityMain.allTracks) {
                // The separator is appended so a sibling with a longer name does not match: the
                // folder /music/a selects /music/a/x.mp3 but not /music/ab/x.mp3.
                if (item.getPath().startsWith(file.getPath() + File.separator)) {
                    selectedItems.add(item);
                }
            }
        } else {
            // A single file goes through the database lookup, so the item it adds may also carry
            // the in-queue mark.
            Item item = findItemByPath(file.getPath(), context);
            if (item != null) {
                selectedItems.add(item);
            }
        }
    }

    /**
     * The grid becomes visible fully transparent, the current page refreshes, and FadeInRunnable
     * raises the alpha 100 ms later.
     */
    final void showGridView() {
        gridView.setVisibility(View.VISIBLE);
        gridView.setAlpha(0.0f);
        ((ActivityMain) getActivity()).getPageController().getCurrentPage().refresh();
        gridView.postDelayed(new FadeInRunnable(this), 100L);
    }

    final void fadeInListView() {
        listView.setVisibility(View.VISIBLE);
        listView.setAlpha(0.0f);
        // ListFadeInListener applies each animated value between 0 and 1 to the list over 100 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ListFadeInListener(this));
        animator.setDuration(100L);
        animator.start();
    }

    /**
     * 0 means there is nothing to restore; the value comes from onSaveInstanceState and is reset
     * by onStop() and after each folder load.
     */
    final synchronized void scrollToSavedPosition() {
        if (savedListPosition == 0) {
            return;
        }
        if (listView != null) {
            // setSelection jumps straight to the row without scrolling, so the restored position
            // appears at once.
            listView.setSelection(savedListPosition);
        }
    }

    /**
     * The queue is rebuilt from this list, so it is shown again from its first row.
     */
    final void scrollToTop() {
        if (NowPlayingFragment.queueList != null) {
            NowPlayingFragment.queueList.setSelection(0);
        }
    }

    final void clearListAnimations() {
        // Only on library category 0 after NowPlayingFragment reports a page change. Animations
        // are cleared on both the inner list and its pull-to-sort wrapper, and
        // IndicatorResetRunnable runs 100 ms after the indicator is hidden.
        if (ActivityMain.libraryCategory == 0 && NowPlayingFragment.pageChanged && listView != null) {
            ((EdgeEffectListView) listView.getRefreshableView()).clearAnimation();
            ((EdgeEffectListView) listView.getRefreshableView()).setLayoutAnimation(null);
            listView.clearAnimation();
            listView.setLayoutAnimation(null);
            listView.setShowIndicator(false);
            listView.postDelayed(new IndicatorResetRunnable(this), 100L);
        }
    }

    public static void setBottomSpacer(int spacerHeight) {
        // hideSelectBar passes 0 here so the list's bottom padding for the bar is removed.
        listView.setViewBottomSpacer(spacerHeight);
    }

    /**
     * Expands each given path into its contents followed by itself, skips paths that no longer
     * exist, and passes the combined list to MediaScanner.deleteFiles. For example, ["/a"] with /a
     * holding x.mp3 becomes ["/a/x.mp3", "/a"].
     */
    public static void addPathsToQueue(ArrayList filePaths) {
        ArrayList pathsToDelete = new ArrayList();
        Iterator iterator = filePaths.iterator();

        while (iterator.hasNext()) {
            File file = new File((String) iterator.next());
            if (file.exists()) {
                for (String innerPath : (ArrayList<String>) listFilesRecursive(file)) {
                    pathsToDelete.add(innerPath);
                }
                pathsToDelete.add(file.getPath());
            }
        }

        MediaScanner mediaScanner = new MediaScanner(activity);
        mediaScanner.deleteFiles(pathsToDelete);
    }

    public static void hideSelectBar(Context context) {
        // Only a visible bar is animated away, so calling this with nothing selected has no visual
        // effect.
        if (selectBar.getVisibility() == View.VISIBLE) {
            Animation slideAnimation = AnimationUtils.loadAnimation(context, ResHelper.getAnimId("slide_down"));
            selectBar.startAnimation(slideAnimation);
            selectBar.setVisibility(View.GONE);
            setBottomSpacer(0);
        }
    }

    void loadFolderItems(ArrayList filePaths, int position, boolean isUpDir) {
        // The position is boxed as the first parameter and the path list is the second;
        // FolderCursorTask also receives isUpDir through its constructor.
        new FolderCursorTask(this, isUpDir).execute(Integer.valueOf(position), filePaths);
    }

    public static void closeLibraryCursor() {
        // The field is nulled only when this call closes the cursor; an already closed cursor
        // stays referenced.
        if (libraryCursor != null && !libraryCursor.isClosed()) {
            libraryCursor.close();
            libraryCursor = null;
        }
    }

    private void showPlaylistFragment()
    {
        android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        AudioLibTracksFragment fragment;
        // The class stored in subFragmentClass is tried first. If it cannot be created, a default
        // AudioLibTracksFragment is used.
        try {
            // newInstance needs an accessible no-argument constructor. Any reflection failure
            // falls back to AudioLibTracksFragment.newInstance() below.
            fragment = (AudioLibTracksFragment) AudioLibPageFragment.subFragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            fragment = null;
        }
        AudioLibTracksFragment shownFragment = fragment == null ? AudioLibTracksFragment.newInstance() : fragment;

        transaction.add(ResHelper.getViewId("audiolib_fl_container"), shownFragment);
        // Being on the back stack lets the back button remove the sub-fragment and return to this
        // page.
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    /**
     * Returns path strings, not File objects. The given root is not included, and the contents of
     * each subfolder come before the subfolder's own path. A plain file or a missing path gives an
     * empty list.
     */
    public static ArrayList listFilesRecursive(File rootDir) {
        ArrayList fileList = new ArrayList();
        if (rootDir.isDirectory()) {
            for (File child : rootDir.listFiles()) {
                if (child.exists()) {
                    if (child.isDirectory()) {
                        for (String subFile : (ArrayList<String>) listFilesRecursive(child)) {
                            fileList.add(subFile);
                        }
                    }
                    fileList.add(child.getPath());
                }
            }
        }
        return fileList;
    }

    /**
     * With a null path, it resolves the folder adapter's selected rows. A non-null path resolves
     * either the direct children of that folder or that one file. Only files known to the library
     * database become Items.
     */
    public static ArrayList loadItems(Context context, String path) {
        selectedItems = new ArrayList();
        int i = 0;
        if (path == null) {
            for (AudioTrack track : (ArrayList<AudioTrack>) folderAdapter.getSelectedItems()) {
                // Hidden rows are folders. The "../" parent row, made by scanFolder with that
                // display path, is skipped so selecting it does not pull in the parent folder.
                if (track.isHidden() && !track.getPath().equals("../")) {
                    File[] files = new File(track.getName()).listFiles();
                    // A folder gone or unreadable since it was listed has no entries to collect.
                    if (files == null) continue;
                    for (File file : files) {
                        collectFileItems(file, context);
                    }
                    continue;
                }
                // For a file row, getName is its full path, which is the key findItemByPath
                // queries.
                Item item = findItemByPath(track.getName(), context);
                if (item != null) {
                    selectedItems.add(item);
                }
            }
        } else {
            File file = new File(path);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null for an unreadable directory, and then length cannot be
                // read.
                int length = files.length;
                for (; i < length; i++) {
                    collectFileItems(files[i], context);
                }
            } else {
                Item item = findItemByPath(file.getPath(), context);
                if (item != null) {
                    selectedItems.add(item);
                }
            }
        }
        return selectedItems;
    }

    public static void loadPlaylists(Context context)
    {
        try {
            // Only the playlist page (mode 6) fills these lists; other modes return without
            // touching the cursor.
            if (ActivityMain.audiolibMode != 6) {
                return;
            }

            String logMsg = TAG;
            MusicDatabase mediaDatabase = MusicDatabase.getInstance(context);
            // The previous page's cursor is closed before it is replaced, so only one library
            // cursor stays open.
            closeLibraryCursor();
            libraryCursor = mediaDatabase.getAllTurnsCursor();
            playlistNames = new ArrayList();
            playlists = new ArrayList();

            playlistNames.add(context.getResources().getString(ResHelper.getStringId("playlist_new_tracks")));
            playlistNames.add(context.getResources().getString(ResHelper.getStringId("playlist_most_played")));
            playlistNames.add(context.getResources().getString(ResHelper.getStringId("playlist_recently_played")));
            playlistNames.add(context.getResources().getString(ResHelper.getStringId("playlist_never_played")));

            // Column 0 is the playlist id and column 1 its name. Each row adds one name after the
            // four built-ins, so the fifth list row maps to playlists index 0.
            for (int i = 0; i < libraryCursor.getCount(); i++) {
                libraryCursor.moveToPosition(i);
                playlistNames.add(libraryCursor.getString(1));
                PlaylistItem playlistItem = new PlaylistItem(libraryCursor.getInt(0), libraryCursor.getString(1));
                // The turn_is_open value is kept as the item's scroll position, and onItemClick
                // later tests whether it equals 1.
                playlistItem.setScrollPosition(libraryCursor.getInt(libraryCursor.getColumnIndex("turn_is_open")));
                playlists.add(playlistItem);
            }

            playlistAdapter = new ArtistListAdapter(context, playlistNames);
            listView.setAdapter(playlistAdapter);
            // PlaylistTitleRunnable is posted to the main looper, so the title update runs on the
            // UI thread whatever thread called this.
            new Handler(Looper.getMainLooper()).post(new PlaylistTitleRunnable());
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    void startFolderLoad(String folderPath) {
        // The field is written before the task is constructed, because LoadFolderTask reads it in
        // its field initializer.
        this.folderPath = folderPath;
        // executeOnExecutor with the thread pool lets the scan run in parallel with other
        // AsyncTasks instead of waiting behind them on the serial executor.
        new LoadFolderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public static void updateSelectionInfo()
    {
        String displayText = activity.getResources().getString(ResHelper.getStringId("now_playing_selected"));
        int mode = ActivityMain.audiolibMode;
        long totalSize = 0;

        // Mode 1 reads each selected file's current size from disk. Mode 5 adds the sizes
        // scanFolder stored, which folder rows never receive. Any other mode leaves the count
        // label alone and shows a size of 0.
        if (mode == 1) {
            for (Item item : (ArrayList<Item>) trackAdapter.getSelectedItems()) {
                totalSize += new File(item.getPath()).length();
            }
            selectedCountView.setText(displayText + trackAdapter.getSelectedItems().size());
        } else if (ActivityMain.audiolibMode == 5) {
            for (AudioTrack track : (ArrayList<AudioTrack>) folderAdapter.getSelectedItems()) {
                totalSize += track.getSize();
            }
            selectedCountView.setText(displayText + folderAdapter.getSelectedItems().size());
        }

        FontTextView sizeView = selectedSizeView;
        new AppUtils();
        // Two selected files of 1,048,576 bytes each give a totalSize of 2,097,152, which
        // formatMegabytes turns into the number before " Mb".
        sizeView.setText(AppUtils.formatMegabytes(totalSize) + " Mb");
    }

    private void saveScrollPosition(int index) {
        int firstVisible = ((EdgeEffectListView) listView.getRefreshableView()).getFirstVisiblePosition();
        View firstChild = ((EdgeEffectListView) listView.getRefreshableView()).getChildAt(0);
        // A negative index means "use the first visible row". The pixel top of the first child, or
        // 0 when the list has no children, keeps the row's partial scroll offset.
        NowPlayingFragment.setDragEnd(index < 0 ? firstVisible : index, firstChild != null ? firstChild.getTop() : 0);
    }

    private void confirmDelete()
    {
        CustomDialog.Builder deleteDialog = new CustomDialog.Builder(getActivity());
        deleteDialog.setIcon("menu_ic_delete");
        deleteDialog.setTitle(ResHelper.getStringId("dialog_delete_track_title"));

        // The message states how many rows are selected. In modes other than 1 and 5, the dialog
        // has no message. The actual delete happens in ConfirmClickListener.
        if (ActivityMain.audiolibMode == 1) {
            deleteDialog.setMessage(String.format(getResources().getString(ResHelper.getStringId("dialog_delete_track_message")), Integer.valueOf(trackAdapter.getSelectedItems().size())));
        } else if (ActivityMain.audiolibMode == 5) {
            deleteDialog.setMessage(String.format(getResources().getString(ResHelper.getStringId("dialog_delete_track_folder_message")), Integer.valueOf(folderAdapter.getSelectedItems().size())));
        }

        deleteDialog.setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new ConfirmClickListener(this))
                .setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new NoOpClickListener(this));
        deleteDialog.create();
        deleteDialog.show();
    }

    private void shareSelected() {
        ArrayList shareList = new ArrayList();
        if (ActivityMain.audiolibMode == 1) {
            Iterator it = trackAdapter.getSelectedItems().iterator();
            while (it.hasNext()) {
                shareList.add(Uri.parse("file://" + ((Item) it.next()).getPath()));
            }
        } else if (ActivityMain.audiolibMode == 5) {
            for (AudioTrack track : (ArrayList<AudioTrack>) folderAdapter.getSelectedItems()) {
                if (!track.isHidden()) {
                    shareList.add(Uri.parse("file://" + track.getName()));
                }
            }
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND_MULTIPLE");
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", shareList);
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, getString(ResHelper.getStringId("share_sound"))));
    }

    private void addSelectedToPlaylist() {
        AddToPlaylistDialog dialog = new AddToPlaylistDialog();
        android.support.v4.app.FragmentManager fm = getFragmentManager();
        Bundle args = new Bundle();
        args.putBoolean("fromQueue", false);
        args.putBoolean("fromAudiolibCategory", true);
        int mode = ActivityMain.audiolibMode;
        // Mode 1 labels the target list with the songs string. Mode 5 uses the folder name of the
        // first resolved item, so /storage/music/rock/a.mp3 gives "rock". Other modes, and a
        // selection that resolves to nothing, omit the key.
        if (mode != 1) {
            if (mode == 5) {
                ArrayList firstItems = loadItems(getActivity(), null);
                if (!firstItems.isEmpty()) {
                    String parentPath = ((Item) firstItems.get(0)).getPath()
                            .substring(0, ((Item) firstItems.get(0)).getPath().lastIndexOf("/"));
                    args.putString("parentNameForList", parentPath.substring(parentPath.lastIndexOf("/") + 1));
                }
            }
        } else {
            args.putString("parentNameForList", getResources().getString(ResHelper.getStringId("audiolob_cat_songs")));
        }
        dialog.setArguments(args);
        dialog.show(fm, "fragment_dialog_add_to_playlist_context");
    }

    final void loadFolderRoot() {
        // Without a remembered folder, FolderRootLoader runs on its own thread to find the
        // starting folder; otherwise the remembered folder is scanned again.
        if (ActivityMain.currentFolderPath == null) {
            new Thread(new FolderRootLoader(this)).start();
        } else {
            startFolderLoad(ActivityMain.currentFolderPath);
        }
    }

    final void saveCurrentScrollPosition() {
        saveScrollPosition(-1);
    }

    /**
     * Mode 1 deletes every track in ActivityMain.allTracks whose flags have bit value 1 set, the
     * bit onItemClick toggles. Mode 5 collects the selected rows' full paths, expands folders
     * through addPathsToQueue, clears the selection, hides the bar and rescans the current folder.
     */
    final void deleteSelected() {
        if (ActivityMain.audiolibMode == 1) {
            ArrayList paths = new ArrayList();
            for (Item item : (ArrayList<Item>) ActivityMain.allTracks) {
                if ((item.getFlags() & 1) > 0) {
                    paths.add(item.getPath());
                }
            }
            new MediaScanner(activity).deleteFiles(paths);
        } else if (ActivityMain.audiolibMode == 5) {
            int count = folderAdapter.getCount();
            String logMsg = "PATH - " + ActivityMain.currentFolderPath;
            ArrayList paths = new ArrayList();
            // The walk goes from the last adapter row down to row 0, so the path list ends up in
            // reverse row order.
            while (count > 0) {
                count--;
                AudioTrack track = (AudioTrack) folderAdapter.getItem(count);
                if (track.isSelected()) {
                    paths.add(track.getName());
                }
            }
            addPathsToQueue(paths);
            folderAdapter.getSelectedItems().clear();
            hideSelectBar(getActivity());
            startFolderLoad(ActivityMain.currentFolderPath);
        }
    }

    /**
     * Unlike showPlaylistFragment, this method does not commit. The built transaction goes to
     * DialogDismissRunnable on the UI thread, which finishes the step.
     */
    private void openSubFragment() {
        android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        AudioLibTracksFragment fragment;
        try {
            fragment = (AudioLibTracksFragment) AudioLibPageFragment.subFragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            fragment = null;
        }
        if (fragment == null) {
            fragment = AudioLibTracksFragment.newInstance();
        }
        // The sub-fragment gets the name captured in onItemClick, such as the artist or album that
        // was tapped.
        fragment.setParentName(selectedName);
        transaction.add(ResHelper.getViewId("audiolib_fl_container"), fragment);
        transaction.addToBackStack((String) null);
        getActivity().runOnUiThread(new DialogDismissRunnable(this, transaction));
    }

    protected TrackMenuDialog createLoader()
    {
        return new TrackMenuDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;
        // Only the album page (mode 3) uses the grid layout; every other mode, including unknown
        // ones, inflates the list layout.
        if (ActivityMain.audiolibMode == 3) {
            view = inflater.inflate(ResHelper.getLayoutId("fragment_audiolib_grid_layout"), container, false);
        } else {
            view = inflater.inflate(ResHelper.getLayoutId("fragment_audiolib_listview"), container, false);
        }

        initialLoad = false;
        titleView = (FontTextView) view.findViewById(ResHelper.getViewId("topbar_tv_title"));
        subtitleView = (FontTextView) view.findViewById(ResHelper.getViewId("topbar_tv_subtitle"));
        titleIconView = (ImageView) view.findViewById(ResHelper.getViewId("topbar_iv_icon"));
        titleIconHelper = new StyleApplier.ImageViewStyler(titleIconView);
        topbarContainer = (FrameLayout) view.findViewById(ResHelper.getViewId("include"));
        ThemeStyler.applyTopBarStyle(topbarContainer, null);

        selectBar = (LinearLayout) view.findViewById(ResHelper.getViewId("audiolib_ll_select_bar"));
        selectBarForSize = (LinearLayout) view.findViewById(ResHelper.getViewId("audiolib_ll_select_bar_for_size"));
        // Portrait gets the select-bar style and landscape gets the bottom-bar style for the same
        // view.
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            StyleApplier.bindView(selectBarForSize, "select_bar");
        } else {
            StyleApplier.bindView(selectBarForSize, "bottom_bar");
        }
        selectedCountView = (FontTextView) view.findViewById(ResHelper.getViewId("audiolib_tv_selected_count"));
        StyleApplier.bindFontTextView(selectedCountView, "LibInnerSelectedQtyText");
        selectedSizeView = (FontTextView) view.findViewById(ResHelper.getViewId("audiolib_tv_selected_size"));
        StyleApplier.bindFontTextView(selectedSizeView, "LibInnerSelectedSizeText");
        updateProgressBar = (ProgressBar) view.findViewById(ResHelper.getViewId("audiolib_pb_update_queue"));
        if (updateProgressBar != null) {
            StyleApplier.bindIndeterminateProgressBar(updateProgressBar, "custom_spinner");
        }
        listContainer = (FrameLayout) view.findViewById(ResHelper.getViewId("list_container"));
        pressedGlow = (ImageView) view.findViewById(ResHelper.getViewId("topbar_pressed_glow"));
        topbarLayout = (RelativeLayout) view.findViewById(ResHelper.getViewId("topbar_layout"));
        ImageView sendButton = (ImageView) view.findViewById(ResHelper.getViewId("audiolib_btn_send_tracks"));
        StyleApplier.bindImageView(sendButton, "select_bar_send_selector");
        ImageView deleteButton = (ImageView) view.findViewById(ResHelper.getViewId("audiolib_btn_remove_tracks"));
        StyleApplier.bindImageView(deleteButton, "select_bar_delete_selector");
        ImageView playButton = (ImageView) view.findViewById(ResHelper.getViewId("audiolib_btn_play_tracks"));
        StyleApplier.bindImageView(playButton, "select_bar_play_selector");
        ImageView addButton = (ImageView) view.findViewById(ResHelper.getViewId("audiolib_btn_add_tracks"));
        StyleApplier.bindImageView(addButton, "select_bar_add_selector");
        addButton.setOnClickListener(new AddToPlaylistClickListener());
        sendButton.setOnClickListener(new ShareClickListener());
        deleteButton.setOnClickListener(new DeleteClickListener());
        playButton.setOnClickListener(new PlayClickListener());
        // Posted so the bar is hidden after the first layout, once it has a size.
        selectBar.post(new HideSelectBarRunnable(this));
        topbarLayout.setOnTouchListener(new TopBarTouchListener());
        topbarLayout.setOnClickListener(this);

        if (fastScrollHelper != null) {
            fastScrollHelper.release();
        }

        // In each mode below, the third sortFromMenu argument and the third saveSortState argument
        // equal the mode number: 1, 2, 3, 4 or 5.
        ActivityMain.setLibraryState(0, ActivityMain.audiolibMode, 0);
        switch (ActivityMain.audiolibMode) {
            case 1:
                initialLoad = false;
                listView = (PullToSortListViewAudioLib) view.findViewById(ResHelper.getViewId("audiolib_list"));
                StyleApplier.bindView(listView.getRefreshableView(), "queue_item_selector");
                StyleApplier.styleListView((ListView)listView.getRefreshableView(), "list_divider");
                ((EdgeEffectListView)listView.getRefreshableView()).setVisibility(View.INVISIBLE);
                listView.setOnRefreshListener(gridRefreshListener);
                listView.setMode(PullToSortTypes.ListMode.PULL_FROM_START);
                ArrayList tracks = ActivityMain.getTracks(getActivity());
                trackAdapter = null;
                listView.setAdapter(null);
                listView.setOnItemClickListener(this);
                listView.setOnItemLongClickListener(this);
                listView.setOnPullEventListener(pullEventListener);
                listView.setMode(PullToSortTypes.ListMode.PULL_FROM_START);
                ((EdgeEffectListView)listView.getRefreshableView()).setOnTouchListener(new DragTouchListener(this));
                registerForContextMenu(listView);
                // With 120 tracks, the title reads the all-tracks label followed by " - 120"; a
                // null list shows "0".
                titleView.setText(getString(ResHelper.getStringId("np_bottom_all_tracks")) + " - " + (tracks == null ? "0" : (Object) Integer.valueOf(tracks.size())));
                titleIconHelper.bind("lib_icon_all");
                backgroundImage = (ImageView) view.findViewById(ResHelper.getViewId("audiolib_iv_background"));
                backgroundImage.setImageDrawable(ResHelper.getDrawable("lib_bg_all"));
                SortController sortController = new SortController(getActivity().getApplicationContext());
                updateProgressBar.setVisibility(View.VISIBLE);
                sortController.setListener(new SortDoneCallback(this));
                sortController.sortFromMenu(0, 0, 1, 0, -1, -1);
                ActivityMain.saveSortState(0, 0, 1);
                break;
            case 2:
                listView = (PullToSortListViewAudioLib) view.findViewById(ResHelper.getViewId("audiolib_list"));
                StyleApplier.bindView(listView.getRefreshableView(), "queue_item_selector");
                StyleApplier.styleListView((ListView)listView.getRefreshableView(), "list_divider");
                listView.setVisibility(View.INVISIBLE);
                listView.setOnRefreshListener(gridRefreshListener);
                listView.setMode(PullToSortTypes.ListMode.PULL_FROM_START);
                // The adapter is dropped and the list emptied so no rows from a previous view show
                // before RefreshDoneCallback delivers the sorted data.
                artistAdapter = null;
                listView.setAdapter(null);
                listView.setOnItemClickListener(this);
                listView.setOnItemLongClickListener(this);
                listView.setOnPullEventListener(pullEventListener);
                listView.setMode(PullToSortTypes.ListMode.PULL_FROM_START);
                titleIconHelper.bind("lib_icon_artist");
                backgroundImage = (ImageView) view.findViewById(ResHelper.getViewId("audiolib_iv_background"));
                backgroundImage.setImageDrawable(ResHelper.getDrawable("lib_bg_artist"));
                SortController sortController2 = new SortController(getActivity().getApplicationContext());
                updateProgressBar.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
                sortController2.setListener(new RefreshDoneCallback(this));
                sortController2.sortFromMenu(0, 0, 2, 0, -1, -1);
                ActivityMain.saveSortState(0, 0, 2);
                break;
            case 3:
                gridView = (PullToSortGridView) view.findViewById(ResHelper.getViewId("audiolib_gv_main"));
                StyleApplier.bindView(gridView.getRefreshableView(), "queue_item_selector");
                gridView.setVisibility(View.INVISIBLE);
                albumAdapter = null;
                gridView.setAdapter(null);
                // the album covers of the grid are loaded through one shared manager
                if (ActivityMain.gridItemManager == null) {
                    // The manager is created once and kept on ActivityMain, so a recreated grid
                    // reuses the same AlbumArtCache.
                    ActivityMain.gridItemManager = new ItemManager(new AlbumArtCache(getActivity().getApplicationContext()));
                }
                gridView.setItemManager(ActivityMain.gridItemManager);
                gridView.setOnItemClickListener(this);
                gridView.setOnItemLongClickListener(this);
                gridView.setOnScrollListener(new ScrollStateListener(this));
                gridView.setOnPullEventListener(pullEventListener);
                gridView.setOnRefreshListener(gridPullListener);
                gridView.setMode(PullToSortTypes.ListMode.PULL_FROM_START);
                titleIconHelper.bind("lib_icon_album");
                SortController sortController4 = new SortController(getActivity().getApplicationContext());
                gridView.setVisibility(View.INVISIBLE);
                // Starts fully transparent; showGridView fades it in once UpdateCallback reports
                // the sorted albums.
                gridView.setAlpha(0.0f);
                sortController4.setListener(new UpdateCallback(this));
                sortController4.sortFromMenu(0, 0, 3, 0, -1, -1);
                ActivityMain.saveSortState(0, 0, 3);
                break;
            case 4:
                listView = (PullToSortListViewAudioLib) view.findViewById(ResHelper.getViewId("audiolib_list"));
                StyleApplier.bindView(listView.getRefreshableView(), "queue_item_selector");
                StyleApplier.styleListView((ListView)listView.getRefreshableView(), "list_divider");
                listView.setVisibility(View.INVISIBLE);
                listView.setOnRefreshListener(gridRefreshListener);
                listView.setMode(PullToSortTypes.ListMode.PULL_FROM_START);
                artistAdapter = null;
                listView.setAdapter(null);
                listView.setOnItemClickListener(this);
                listView.setOnItemLongClickListener(this);
                listView.setOnPullEventListener(pullEventListener);
                listView.setMode(PullToSortTypes.ListMode.PULL_FROM_START);
                titleIconHelper.bind("lib_icon_genre");
                backgroundImage = (ImageView) view.findViewById(ResHelper.getViewId("audiolib_iv_background"));
                backgroundImage.setImageDrawable(ResHelper.getDrawable("lib_bg_genre"));
                SortController sortController3 = new SortController(getActivity().getApplicationContext());
                updateProgressBar.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
                sortController3.setListener(new RefreshDoneCallback(this));
                sortController3.sortFromMenu(0, 0, 4, 0, -1, -1);
                ActivityMain.saveSortState(0, 0, 4);
                break;
            case 5:
                initialLoad = false;
                listView = (PullToSortListViewAudioLib) view.findViewById(ResHelper.getViewId("audiolib_list"));
                StyleApplier.bindView(listView.getRefreshableView(), "queue_item_selector");
                StyleApplier.styleListView((ListView)listView.getRefreshableView(), "list_divider");
                listView.setOnRefreshListener(gridRefreshListener);
                listView.setOnItemClickListener(this);
                listView.setOnItemLongClickListener(this);
                listView.setOnPullEventListener(pullEventListener);
                listView.setOnScrollListener(scrollListener);
                ((EdgeEffectListView)listView.getRefreshableView()).setOnTouchListener(new DragTouchListener(this));
                topFolderButton = (ImageView) view.findViewById(ResHelper.getViewId("button_top_folder"));
                StyleApplier.bindView((View) topFolderButton, "button_folder_up_selector");
                topFolderButton.setOnClickListener(new ResetClickListener(this));
                // Pull-to-sort is turned off for folders, and the scan for the starting folder is
                // started at the end of this case.
                listView.setMode(PullToSortTypes.ListMode.DISABLED);
                titleIconHelper.bind("lib_icon_folder");
                backgroundImage = (ImageView) view.findViewById(ResHelper.getViewId("audiolib_iv_background"));
                backgroundImage.setImageDrawable(ResHelper.getDrawable("lib_bg_folder"));
                ActivityMain.saveSortState(0, 0, 5);
                listView.setVisibility(View.INVISIBLE);
                loadFolderRoot();
                break;
            case 6:
                listView = (PullToSortListViewAudioLib) view.findViewById(ResHelper.getViewId("audiolib_list"));
                StyleApplier.bindView(listView.getRefreshableView(), "queue_item_selector");
                StyleApplier.styleListView((ListView)listView.getRefreshableView(), "list_divider");
                listView.setVisibility(View.INVISIBLE);

                // The playlist page registers only a click listener: no long-click, pull or
                // refresh listeners and no select bar actions.
                listView.setOnItemClickListener(this);
                listView.setMode(PullToSortTypes.ListMode.DISABLED);
                titleIconHelper.bind("lib_icon_playlist");
                backgroundImage = (ImageView) view.findViewById(ResHelper.getViewId("audiolib_iv_background"));
                backgroundImage.setImageDrawable(ResHelper.getDrawable("lib_bg_playlist"));
                loadPlaylists(activity);
                break;
            default:
                break;
        }

        // re-styles the fast scroll thumb whenever the resources change
        switch (ActivityMain.audiolibMode) {
            case 3:
                if (gridView != null) {
                    fastScrollHelper = new StyleApplier.AbsListStyler(gridView.getRefreshableView(), "fastscroll_thumb_selector");
                    if (gridFastScrollAttachListener != null) {
                        gridView.removeOnAttachStateChangeListener(gridFastScrollAttachListener);
                    }
                    if (gridFastScrollListener != null) {
                        ResHelper.removeListener(gridFastScrollListener);
                    }
                    gridFastScrollListener = new GridRefreshListener(this);
                    gridFastScrollAttachListener = StyleApplier.attachListener(gridView, gridFastScrollListener);
                }
                break;
            default:
                if (listView != null) {
                    fastScrollHelper = new StyleApplier.AbsListStyler(listView.getRefreshableView(), "fastscroll_thumb_selector");
                    if (listFastScrollAttachListener != null) {
                        listView.removeOnAttachStateChangeListener(listFastScrollAttachListener);
                    }
                    if (listFastScrollListener != null) {
                        ResHelper.removeListener(listFastScrollListener);
                    }
                    listFastScrollListener = new AllAdaptersRefresher(this);
                    listFastScrollAttachListener = StyleApplier.attachListener(listView, listFastScrollListener);
                    break;
                }
        }
        // The handler is cleared again in onDestroyView(), so background messages are sent only while the view
        // is active.
        ActivityMain.libraryHandler = ActivityMain.songsHandler = new Handler(messageCallback);
        if (initialLoad) {
            // Runs clearListAnimations only when initialLoad is set at this point.
            clearListAnimations();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String logMsg = TAG;
        String logMsg1 = "onCreate: " + getClass().getSimpleName();

        if (savedInstanceState != null)
        {
            // This restores the position written by onSaveInstanceState() under "listItem".
            savedListPosition = savedInstanceState.getInt("listItem");
            String logMsg2 = TAG;
            String logMsg3 = "saved: " + savedListPosition;
        }

        // Stored before any static helper runs, since the select bar helpers and loadPlaylists
        // read it.
        activity = getActivity();
        queueManager = new MediaScanner(getActivity());
        libraryDatabase = MusicDatabase.getInstance(getActivity());
        ActivityMain.libraryPageChanged = false;
        // Only a fresh creation opens a sub-fragment for categories 1 to 5. After recreation, the
        // fragment manager restores the back stack itself, so adding one here would show a second
        // copy.
        if (savedInstanceState == null) {
            switch (ActivityMain.libraryCategory) {
                case 1:
                    showPlaylistFragment();
                    break;
                case 2:
                    showPlaylistFragment();
                    break;
                case 3:
                    showPlaylistFragment();
                    break;
                case 4:
                    showPlaylistFragment();
                    break;
                case 5:
                    showPlaylistFragment();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * No page starts a loader: the album grid takes its cursor from SortController's album query,
     * so there is nothing to create here.
     */
    public Loader onCreateLoader(int id, Bundle args) {
        return null;
    }

    public void onLoaderReset(Loader loader) {
        // Drops the cursor from the album adapter; albumAdapter must already exist when the loader
        // resets.
        albumAdapter.swapCursor(null);
    }

    public void onLoadFinished(Loader loader, Cursor data) {
        albumAdapter.swapCursor(data);
    }

    /**
     * The raw LoaderCallbacks interface declares its data as Object, so this overload satisfies it
     * and forwards to the Cursor version.
     */
    public void onLoadFinished(Loader loader, Object data) {
        onLoadFinished(loader, (Cursor) data);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (listView != null) {
            // Saves the first visible row so onCreate, and then scrollToSavedPosition, can restore it
            // after recreation.
            bundle.putInt("listItem", ((EdgeEffectListView) listView.getRefreshableView()).getFirstVisiblePosition());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (folderAdapter != null) {
            String logMsg = TAG;
            // The adapter's selection is kept in the shared list so onResume() can mark those rows again
            // and scanFolder can pre-select them.
            ActivityMain.selectedFolderItems.clear();
            ActivityMain.selectedFolderItems = folderAdapter.getSelectedItems();
        }
        // Cleared so background work stops posting to a callback whose views are gone.
        ActivityMain.libraryHandler = ActivityMain.songsHandler = null;
    }

    @Override
    public void onClick(View view) {
        // Tapping the top bar behaves like the back button.
        if (view.getId() == ResHelper.getViewId("topbar_layout")) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View listItem, int position, long timestamp) {
        // every mode except the album grid shifts the position by one
        if (position > 0) {
            if (ActivityMain.audiolibMode != 3) {
                position = position - 1;
            }
        }

        boolean selectionMode = this.selectionMode;
        int i = 0;
        // In mode 5, row 0 does not toggle even in selection mode; it falls through and is opened
        // like a normal tap.
        if (selectionMode && (position > 0 || ActivityMain.audiolibMode != 5)) {
            if (ActivityMain.audiolibMode == 1) {
                // bit 1 of the flags marks a selected track
                ArrayList songs = ActivityMain.getTracks(getActivity());
                // The toggle flips the bit with value 1: flags 6 become 7, and 7 return to 6. The
                // shifted position indexes the list from ActivityMain.getTracks, which must match
                // the adapter's row order.
                if ((((Item) songs.get(position)).getFlags() & 1) == 0) {
                    ((Item) songs.get(position)).setFlags((((Item)songs.get(position)).getFlags()) | 1);
                } else {
                    ((Item) songs.get(position)).setFlags((((Item)songs.get(position)).getFlags()) & ~1);
                }

                trackAdapter.notifyDataSetChanged();
            } else if (ActivityMain.audiolibMode == 5 && folderItems != null && folderItems.size() > position && folderItems.get(position) != null) {
                if (((AudioTrack) folderItems.get(position)).isSelected()) {
                    ((AudioTrack) folderItems.get(position)).setSelected(false);
                } else {
                    ((AudioTrack) folderItems.get(position)).setSelected(true);
                }
                folderAdapter.notifyDataSetChanged();
            }
            return;
        }

        String logMsg2 = "position  onClick= " + position;
        switch (ActivityMain.audiolibMode) {
            case 1:
                // The list stays disabled while the scale animation plays; ItemClickRunnable acts
                // on the row 350 ms later.
                listView.setEnabled(false);
                NowPlayingFragment.refreshWithMode(0, false);
                Animator animatorI = AnimatorInflater.loadAnimator(getActivity(), ResHelper.getAnimatorId("scale_in_out"));
                animatorI.setTarget(listItem);
                if (NowPlayingFragment.listAdapter != null) {
                    NowPlayingFragment.listAdapter.resetProgress();
                }
                animatorI.start();
                listItem.postDelayed(new ItemClickRunnable(this, position), 350L);
                break;
            case 2:
                listView.setEnabled(false);
                listItem.setBackgroundDrawable(ResHelper.getDrawable("queue_item_play_pause"));
                // Column 0 of the library cursor is the artist id and column 1 its name. The
                // category is set after openSubFragment hands off its transaction.
                libraryCursor.moveToPosition(position);
                ActivityMain.currentArtistId = ActivityMain.selectedArtistId = libraryCursor.getInt(0);
                selectedName = libraryCursor.getString(1);
                openSubFragment();
                ActivityMain.libraryCategory = 1;
                break;
            case 3:
                if (AudioLibFragment.listView != null) {
                    listView.setEnabled(false);
                }

                gridView.setEnabled(false);

                libraryCursor.moveToPosition(position);
                // Album name and id come from the grid adapter's own cursor at the tapped
                // position, not from libraryCursor.
                Cursor cursorI = (Cursor) albumAdapter.getItem(position);
                ActivityMain.selectedAlbumName = cursorI.getString(cursorI.getColumnIndex("album"));
                ActivityMain.currentAlbumId = ActivityMain.selectedAlbumId = cursorI.getInt(cursorI.getColumnIndex("_id"));
                selectedName = ActivityMain.selectedAlbumName;
                openSubFragment();
                ActivityMain.libraryCategory = 2;
                break;
            case 4:
                listView.setEnabled(false);
                listItem.setBackgroundDrawable(ResHelper.getDrawable("queue_item_play_pause"));
                libraryCursor.moveToPosition(position);
                selectedName = libraryCursor.getString(1);
                ActivityMain.currentGenreId = ActivityMain.selectedGenreId = libraryCursor.getInt(0);
                openSubFragment();
                ActivityMain.libraryCategory = 3;
                break;
            case 5:
                // A second folder tap is ignored until showFolderResults clears the flag after the
                // new folder is shown.
                if (actionInProgress) {
                    return;
                }
                actionInProgress = true;

                NowPlayingFragment.refreshWithMode(0, false);
                listView.setMode(PullToSortTypes.ListMode.DISABLED);
                animateFolderItem(listItem, position, true);

                // folders and entries without a path are not counted
                int targetPosition = listView.getFirstVisiblePosition();
                if (folderItems != null) {
                    for (; i <= listView.getFirstVisiblePosition(); i++) {
                        if (((AudioTrack) folderItems.get(i)).getName() != null
                                && ((AudioTrack) folderItems.get(i)).getName().length() != 0) {
                            if (new File(((AudioTrack) folderItems.get(i)).getName()).isDirectory()) {
                                targetPosition--;
                            }
                        } else {
                            targetPosition--;
                        }
                    }
                }

                saveScrollPosition(targetPosition);
                break;
            case 6:
                listView.setEnabled(false);
                // the first four rows are the built-in playlists
                if (position > 3) {
                    int dbListenerPos = position - 4;
                    String selectedPlaylist = (String) playlistNames.get(position);
                    int curentPlaylistId = ((PlaylistItem) playlists.get(dbListenerPos)).getType();
                    // A playlist whose stored value is not 1 is marked 1 and loaded by
                    // TabLoadTask; one already marked is selected through SelectTabRunnable.
                    if (((PlaylistItem) playlists.get(dbListenerPos)).getScrollPosition() != 1) {
                        ((PlaylistItem) playlists.get(dbListenerPos)).setScrollPosition(1);
                        new TabLoadTask(this, curentPlaylistId).execute(new Void[0]);
                        break;
                    }
                    new Handler().post(new SelectTabRunnable(this, curentPlaylistId));
                    break;
                }

                // The four built-in rows only record the position and category and open the
                // sub-fragment, so the list is enabled again at once.
                ActivityMain.selectedPlaylistPosition = position;
                ActivityMain.libraryCategory = 5;
                openSubFragment();
                listView.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parant, View view, int position, long id)
    {
        int finalPosition = position;
        // Uses the same position shift as onItemClick, so a long click and a click on the same row
        // refer to the same item.
        if (position > 0) {
            if (ActivityMain.audiolibMode != 3) {
                finalPosition = position - 1;
            }
        }

        view.post(new ThreadStartRunnable(this, finalPosition));
        // Returning true consumes the long click, so no ordinary click follows it.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mode 1 reopens the bar when the track adapter still has a selection; the selection
        // survives because the adapter is static.
        if (ActivityMain.audiolibMode == 1) {
            if (trackAdapter != null && trackAdapter.getSelectedItems().size() != 0) {
                showSelectBarNow(getActivity());
            }
        } else if (ActivityMain.audiolibMode == 5 && ActivityMain.selectedFolderItems.size() > 0) {
            String logMsg = TAG;
            if (folderAdapter != null && folderItems != null) {
                // Rows that scanFolder pre-selected from selectedFolderItems are registered in the
                // adapter again, and the saved list is then emptied so a later scan does not
                // pre-select them a second time.
                for (AudioTrack track : (ArrayList<AudioTrack>) folderItems) {
                    if (track.isSelected()) {
                        folderAdapter.addSelected(track);
                    }
                }
            }
            ActivityMain.selectedFolderItems.clear();
            if (folderAdapter.getSelectedItems().size() != 0) {
                showSelectBarNow(getActivity());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so a later start without saved state does not jump back to an old row.
        savedListPosition = 0;
    }

    private class DeleteClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            // Deleting always goes through a confirmation dialog first.
            confirmDelete();
        }
    }

    private class ShareClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            shareSelected();
        }
    }

    private class AddToPlaylistClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            addSelectedToPlaylist();
        }
    }

    class PlayClickListener implements View.OnClickListener
    {
        final AudioLibFragment fragment = AudioLibFragment.this;
        private PlayClickListener() {}

        @Override
        public void onClick(View view) {
            // The pager switches to the now-playing page first; DelayedSortRunnable runs 500 ms
            // later, after that page has had time to appear.
            ActivityMain.pager.showNowPlaying();
            new Handler().postDelayed(new DelayedSortRunnable(this), 500L);
        }
    }

    class TopBarTouchListener implements View.OnTouchListener
    {
        final AudioLibFragment fragment = AudioLibFragment.this;
        private TopBarTouchListener() {}

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            // With the MotionEvent action constants, 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is
            // ACTION_CANCEL. Down fades the glow in, while up and cancel fade it out. Returning
            // false lets the top bar's click listener still see the gesture.
            if (action != 3) {
                switch (action) {
                    case 0:
                        Animation fadeIn = AnimationUtils.loadAnimation(AudioLibFragment.activity, ResHelper.getAnimId("fast_fade_in"));
                        pressedGlow.setVisibility(View.VISIBLE);
                        pressedGlow.startAnimation(fadeIn);
                        return false;
                    case 1:
                        break;
                    default:
                        return false;
                }
            }
            Animation fadeOut = AnimationUtils.loadAnimation(AudioLibFragment.activity, ResHelper.getAnimId("fast_fade_out"));
            pressedGlow.startAnimation(fadeOut);
            // HideTopBarGlowRunnable runs once the fade-out duration has passed, after the glow is
            // no longer visible.
            new Handler().postDelayed(new HideTopBarGlowRunnable(this), fadeOut.computeDurationHint());
            return false;
        }
    }

    class LoadFolderTask extends AsyncTask
    {
        final AudioLibFragment fragment = AudioLibFragment.this;
        boolean messageSent = false;
        int folderCount = 0;
        /**
         * Built when the task is constructed, from folderPath, which startFolderLoad sets just
         * before.
         */
        final File folder = new File(folderPath);

        private LoadFolderTask() {}

        protected Integer scanFolder(Void... voidArr) {
            // An unreadable or missing folder becomes an empty array, so the result still has the
            // "../" row and 0 folders.
            File[] folderFiles = folder.listFiles();
            if (folderFiles == null) {
                folderFiles = new File[0];
            }

            // first entry leads to the parent folder
            AudioTrack upFolder = new AudioTrack();
            upFolder.setPath("../");
            // The parent's full path goes in the name field because folder rows keep their full
            // path there; at the filesystem root, getParent is null.
            upFolder.setName(folder.getParent());
            upFolder.setHidden(true);
            folderItems.add(upFolder);

            FileNameComparator comparator = new FileNameComparator(this);
            ArrayList items = ActivityMain.getTracks(AudioLibFragment.this.getActivity());
            // FileNameComparator fixes the order of both the folder rows and pendingFilePaths, so
            // audio rows keep the same relative order.
            Arrays.sort(folderFiles, comparator);

            for (File file : folderFiles) {
                AudioTrack track = new AudioTrack();
                if (!file.isHidden() && file.canRead()) {
                    if (file.isDirectory()) {
                        track.setPath(file.getName());
                        track.setName(file.getPath());
                        // Depth holds the number of direct entries, or 0 when the folder cannot be
                        // listed.
                        track.setDepth(file.listFiles() == null ? 0 : file.listFiles().length);
                        // The hidden flag marks folder rows; loadItems and shareSelected use it to
                        // tell folders from files.
                        track.setHidden(true);

                        // A folder selected before the view was destroyed is matched by full path
                        // and selected again.
                        for (AudioTrack selected : (ArrayList<AudioTrack>) ActivityMain.selectedFolderItems) {
                            if (selected.getName().equals(track.getName())) {
                                track.setSelected(true);
                            }
                        }
                        if (folderItems == null) {
                            return 0;
                        }
                        folderItems.add(track);
                        folderCount++;
                    } else {
                        String lowerPath = file.getName();
                        for (String format : ActivityMain.audioExtensions) {
                            // The match is a case-sensitive suffix test against each entry of
                            // ActivityMain.audioExtensions.
                            if (lowerPath.endsWith(format)) {
                                pendingFilePaths.add(file.getPath());
                                // tells the library handler once that audio files were found
                                if (!messageSent && ActivityMain.libraryHandler != null) {
                                    Message message = new Message();
                                    message.obj = new int[]{4};
                                    ActivityMain.libraryHandler.sendMessage(message);
                                }
                                // Set after the first audio match even when no handler exists, so
                                // at most one message is sent per scan.
                                messageSent = true;
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < pendingFilePaths.size(); i++) {
                String path = (String) pendingFilePaths.get(i);
                Item foundItem = null;
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    Item item = (Item) it.next();
                    // Files are kept only when some library track's path matches, ignoring case;
                    // audio files the library does not know get no row.
                    if (item.getPath().equalsIgnoreCase(path)) {
                        foundItem = item;
                        break;
                    }
                }
                if (foundItem != null) {
                    try {
                        File audioFile = new File((String) pendingFilePaths.get(i));
                        AudioTrack audioTrack = new AudioTrack();
                        audioTrack.setName(audioFile.getPath());
                        // The size saved here is what updateSelectionInfo adds up in mode 5.
                        audioTrack.setSize(audioFile.length());
                        audioTrack.setHidden(false);
                        audioTrack.setSelected(false);
                        audioTrack.setTitle(foundItem.getTitle());
                        audioTrack.setTime(foundItem.getDuration());
                        audioTrack.setDateAdded(foundItem.getDateAdded());
                        audioTrack.setPath(foundItem.getDisplayName());
                        audioTrack.setDateModified(foundItem.getModified());
                        audioTrack.setPosition(foundItem.getTrackNumber());
                        audioTrack.setDuration(foundItem.getDuration());

                        for (AudioTrack selected : (ArrayList<AudioTrack>) ActivityMain.selectedFolderItems) {
                            if (selected.getName().equals(audioTrack.getName())) {
                                audioTrack.setSelected(true);
                            }
                        }
                        folderItems.add(audioTrack);
                    } catch (Exception e) {
                        String errorLog = TAG;
                        String errorMsg = "ERROR:::" + e.toString();
                    }
                }
            }
            // Only folders are counted, and the adapter receives this count together with the
            // rows.
            return folderCount;
        }

        protected void showFolderResults(Integer paramInteger)
        {
            int folderTotal = paramInteger;
            if (folderAdapter == null) {
                // The adapter is created once and fed new data on later scans, so its selection
                // list carries over between folders.
                folderAdapter = new TrackFolderAdapter(getActivity(), folderItems, folderTotal);
            } else {
                folderAdapter.setData(folderItems, folderTotal);
            }
            listView.setAdapter(folderAdapter);
            ((EdgeEffectListView)listView.getRefreshableView()).setLayoutAnimation(null);
            listView.setOnItemLongClickListener(AudioLibFragment.this);
            try
            {
                SortController localSortController = new SortController(getActivity().getApplicationContext());
                localSortController.setListener(new SortCompleteCallback(this));
                // Unlike the other modes, this sort passes -1 as its fourth argument;
                // SortCompleteCallback handles the result.
                localSortController.sortFromMenu(0, 0, 5, -1, -1, -1);
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }
            // The saved position is applied once and then reset, so opening another folder starts
            // at its top.
            scrollToSavedPosition();
            savedListPosition = 0;
            listView.setEnabled(true);
            // Re-enabling the list and clearing the flag here ends the block set by the folder tap
            // in onItemClick.
            actionInProgress = false;
        }

        @Override
        protected Object doInBackground(Object... paramVarArgs)
        {
            // The cast holds because startFolderLoad passes a Void[] as the parameters.
            return scanFolder((Void[])paramVarArgs);
        }

        @Override
        protected void onPostExecute(Object paramObject)
        {
            // Runs on the UI thread, so adapter and view updates in showFolderResults are allowed.
            showFolderResults((Integer)paramObject);
        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before the scan, so the background work starts with new, empty
            // lists.
            folderItems = new ArrayList();
            pendingFilePaths = new ArrayList();
            if ((folderAdapter != null) && (folderAdapter.getSelectedItems().size() > 0)) {
                hideSelectBar(getActivity());
            }
            titleView.setText(folder.getName());
            subtitleView.setVisibility(View.VISIBLE);
            String str = folder.getPath();
            // The subtitle shows the folder's parent path. A leading /mnt or /storage segment is
            // removed first, so "/storage/emulated/0/Music" becomes "/emulated/0/", and a path
            // with no second slash, such as "/sdcard", shows "/".
            if (str.indexOf("/", 1) >= 0) {
                if ((str.startsWith("/mnt")) || (str.startsWith("/storage"))) {
                    str = str.substring(str.indexOf("/", 1));
                }
                str = str.substring(0, 1 + str.lastIndexOf("/"));
            } else {
                str = "/";
            }
            subtitleView.setText(str);
        }
    }
}

/*
 * Lets the user pick music folders from a folder tree, building two trees up front: one limited to
 * folders that lead to known music paths plus folders stored in MusicDatabase, and one covering
 * the storage roots named by environment variables. onCreate waits for storage permission, then
 * restoreState either builds both trees with buildTrees or reads the serialized tree managers back
 * from the saved Bundle. buildTrees loads storagePaths, reduces them to a few root folders through
 * buildUniqueFolders, collapsePath and getRootFolders, and fills each tree with addChildren, whose
 * target tree is chosen by the shared hideNoMusic flag. Checked folders live in one Set shared by
 * both FolderNameResolver adapters; they come from the database, or from a default built from the
 * music paths when the database has none. storagePaths must be loaded before addChildren,
 * hasSubPath or collapsePath run, since all three iterate it.
 */
package com.as.quarovex.folderstree;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.Constants;
import com.quarovex.app.CustomToast;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MediaScanner;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.theme.ThemeStyler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Set;

public class TreeViewListDemo extends android.support.v4.app.FragmentActivity {

    static final String TAG = TreeViewListDemo.class.getSimpleName();
    public static int delayMillis = 1500;

    TreeViewList treeView;
    /**
     * Adapter over primaryManager, shown while hideNoMusic is true; secondaryAdapter wraps
     * secondaryManager and is shown otherwise. setupTreeView recreates both.
     */
    FolderNameResolver primaryAdapter;
    FolderNameResolver secondaryAdapter;
    /**
     * Builders that write into primaryManager and secondaryManager. addChildren picks one of them
     * from hideNoMusic, so that flag must be set before it is called.
     */
    TreeBuilder primaryBuilder, secondaryBuilder;

    ImageView topBarGlow;

    MusicDatabase settings;
    private View progressView;
    private Button okButton, cancelButton;
    private FrameLayout topBarInclude;
    private RelativeLayout topBarLayout;
    /*All paths which contain music files*/
    public ArrayList storagePaths;
    /*Root folders for filling the folder tree*/
    public ArrayList uniqueFolders;

    /**
     * Folder paths without a trailing slash, as loadCheckedFolders stores them. The same Set is
     * passed to both adapters, so a check made in one tree shows in the other.
     */
    private Set checkedFolders = new HashSet();

    @SuppressWarnings("deprecation")
	private static Context appContext;

    private TreeType treeType;

    /**
     * collapsed holds the value last passed to setCollapsible and is what onSaveInstanceState
     * writes under "collapsible". collapsible is the value read back from the bundle, and
     * loadCheckedFolders sets it to true.
     */
    private boolean collapsed;
    boolean collapsible;

    /**
     * Written to the saved Bundle under "treeType" in onSaveInstanceState.
     */
    private enum TreeType implements Serializable {
        SIMPLE, FANCY;
    }

    /**
     * Only asks on API 17 and above, and only when RECORD_AUDIO is not yet granted. The answer
     * arrives with request code 3214, which onRequestPermissionsResult passes to super and
     * otherwise ignores.
     */
    protected void requestRecordAudioPermission() {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {

            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

                android.support.v4.app.ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        3214);


            }
        }
    }

    /**
     * Hands the chosen folder list to a new MediaScanner, together with this activity and the
     * argument 1.
     */
    void openSelectedFolders(ArrayList foldersList){
         MediaScanner scanner = new MediaScanner(this);
         scanner.startScanForPaths(this, 1, foldersList);

    }

    /**
     * Starts true, so the first buildTrees fills the music-only tree. restoreState replaces it
     * with the checkbox state only after the trees and adapters exist.
     */
    boolean hideNoMusic = true;
    @SuppressWarnings("deprecation")
    AdapterView.OnItemClickListener itemClickListener = null;
    /**
     * Filled by buildTrees or restored from the Bundle. The cast in restoreState needs both
     * managers to be Serializable TreeAdapters.
     */
    TreeAdapter primaryManager = null;
    TreeAdapter secondaryManager = null;
    TreeViewListDemo self;

    Bundle savedState;

    /**
     * Counts the occurrences of chr in src; for example '/' in "/a/b/c" gives 3.
     */
    private int countChar(char chr, String src) {
        int result = 0;
        char[] srcArr = src.toCharArray();
        for (char chra : srcArr) {
            if (chra == chr) result++;
        }
        return result;
    }

    /**
     * Walks down from srcPath for as long as every music path under it continues through the same
     * next folder. For each matching path, diff is the path cut just after the first "/" found at
     * or beyond srcPath.length(). If no slash follows, indexOf gives -1 and diff is "", which is
     * skipped. When two diffs differ, srcPath is the answer. Example: with "/s/m/a/x" and
     * "/s/m/b/y", "/s/" gives diff "/s/m/" for both, so the method recurses. "/s/m/" then gives
     * "/s/m/a/" and "/s/m/b/", which differ, so it returns "/s/m/". Each recursion gets a strictly
     * longer prefix, so it ends.
     */
    private String collapsePath(String srcPath) {
        String rootPath = null;
        for (String path : (ArrayList<String>) storagePaths) {
            if (path != null && path.startsWith(srcPath)) {
                String diff = path.substring(0, path.indexOf("/", srcPath.length()) + 1);
                if (diff.endsWith("/")) {
                    if (rootPath == null)
                        rootPath = diff;
                    if (diff.equals(rootPath)) {
                        continue;
                    } else return srcPath;
                }
            }
        }
        if (rootPath != null) return collapsePath(rootPath);
        return srcPath;
    }

    /**
     * Without a Bundle the trees are built from scratch. Otherwise both managers are deserialized
     * and wrapped in fresh builders and adapters. storagePaths and uniqueFolders are not saved, so
     * they stay null until the next load.
     */
    private void restoreState(Bundle savedInstanceState) {
        settings = MusicDatabase.getInstance(this);
        if (savedInstanceState == null) {
            buildTrees();
        } else {
            primaryManager = (TreeAdapter) savedInstanceState.getSerializable("treeManager");
            primaryBuilder = new TreeBuilder(primaryManager);
            secondaryManager = (TreeAdapter) savedInstanceState.getSerializable("treeManagerFull");
            secondaryBuilder = new TreeBuilder(secondaryManager);
            collapsible = savedInstanceState.getBoolean("collapsible");
            progressView.setVisibility(View.GONE);
            treeView = (TreeViewList) findViewById(ResHelper.getViewId("mainTreeView"));
            primaryAdapter = new FolderNameResolver(this, checkedFolders, primaryManager, 50);
            secondaryAdapter = new FolderNameResolver(this, checkedFolders, secondaryManager, 50);
            treeView.setAdapter(primaryAdapter);
            // setCollapsible dereferences treeView, so this call has to come after findViewById
            // above.
            setCollapsible(collapsible);
            loadCheckedFolders();
            // Replaces the adapters just created with new ones over the same managers, and loads
            // storagePaths for the click listener.
            setupTreeView();
        }
        CheckBox cb_hide = (CheckBox) findViewById(ResHelper.getViewId("cb_tree_no_music"));
        StyleApplier.styleCheckBox(cb_hide, "checkbox_selector");
        FontTextView tv = (FontTextView) findViewById(ResHelper.getViewId("tvHide"));
        StyleApplier.bindFontTextView(tv, "FoldersHideText");
        // hideNoMusic is read only after the trees are built, so the build above used the field's
        // current value.
        hideNoMusic = cb_hide.isChecked();

        cb_hide.setOnCheckedChangeListener(new TreeCheckListener(this, cb_hide));
        okButton.setOnClickListener(new ScanClickListener(this));
        cancelButton.setOnClickListener(new FinishClickListener(this));
        topBarLayout.setOnClickListener(new BackClickListener(this));
        // Lets ActivityMain post messages to this screen through MessageHandler. onDestroy sets
        // the field back to null.
        ActivityMain.folderTreeHandler = new Handler(handlerCallback);
    }
    /**
     * Runs after the roots and their children have been added, and removes the node of each root
     * folder that exists on disk from the music tree.
     */
    private void removeFolders(File[] roots){
        for (File folder : roots) {
            if (folder != null && folder.exists()) {
                primaryManager.removeNode(folder.getPath());
            }
        }
    }


    private boolean hasSubdirectories(File path) {
        return hasSubdirectoriesFiltered(path, true);
    }

    /**
     * Answers whether path has a visible subfolder. With filtering on, such a subfolder counts
     * only if some music path starts with its path. If path is not a readable directory, listFiles
     * gives null, the loop throws, and the catch turns that into false.
     */
    private boolean hasSubdirectoriesFiltered(File path, boolean filteringEnabled) {

        try {
            File[] childf = path.listFiles();
            for (File cf : childf) {
                if (cf.isDirectory()) {
                    if (!cf.isHidden()) {
                        if (filteringEnabled) {
                            if (hasSubPath(cf.getPath()))
                                return true;
                        } else return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds the direct, non-hidden subfolders of path, sorted by File order, to the tree chosen by
     * hideNoMusic. Folders named android, data or dcim in any letter case are left out. In music
     * mode a child is added only when some music path starts with its path, and the break stops it
     * being added twice. The full tree takes every remaining folder. A child of a checked folder
     * is checked too, and the visible adapter is refreshed. If path cannot be listed, listFiles
     * gives null, Arrays.sort throws, and the error is only logged.
     */
    void addChildren(File path) {
        try {
            Log.d(TAG, "Adding childs for " + path.getPath());
            boolean rootChecked = checkedFolders.contains(path.getPath());
            File[] children = path.listFiles();
            Arrays.sort(children);
            boolean checked = false;
            for (File pathChild : children) {
                Log.d(TAG, "Trying to add " + pathChild.getPath());
                if (!pathChild.isHidden() && pathChild.isDirectory()) {
                    if (pathChild.getName().toLowerCase().equals("android")) continue;
                    if (pathChild.getName().toLowerCase().equals("data")) continue;
                    if (pathChild.getName().toLowerCase().equals("dcim")) continue;
                    if (hideNoMusic) {
                        for (String sPath : (ArrayList<String>) storagePaths) {
                            if (sPath != null && sPath.startsWith(pathChild.getPath())) {
                                Log.d(TAG, "Adding path for " + sPath);
                                primaryBuilder.addChild(path.getPath(), pathChild.getPath());
                                // Checking is inherited one level at a time, as each folder's
                                // children are added.
                                if (rootChecked && !checkedFolders.contains(pathChild.getPath())) {
                                    checkedFolders.add(pathChild.getPath());
                                    checked = true;
                                }
                                if (hasSubdirectories(pathChild)) {
                                    // Marks the child as expandable so its own children can be
                                    // added when it is opened, instead of walking the whole
                                    // storage now.
                                    primaryManager.setHasChildren(pathChild.getPath(), true);
                                }
                                break;
                            }
                        }
                    } else {
                        secondaryBuilder.addChild(path.getPath(), pathChild.getPath());
                        if (rootChecked && !checkedFolders.contains(pathChild.getPath())) {
                            checkedFolders.add(pathChild.getPath());
                            checked = true;
                        }
                        if (hasSubdirectoriesFiltered(pathChild, false)) {
                            secondaryManager.setHasChildren(pathChild.getPath(), true);
                        }
                    }
                    if (checked) {
                        if (hideNoMusic) primaryAdapter.refresh();
                        else secondaryAdapter.refresh();
                    }
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, "addChild:::ERROR:::" + ex.toString());
            ex.printStackTrace();
        }

    }

    /**
     * Same as removeFolders, applied to the full-storage tree.
     */
    private void removeFullFolders(File[] roots){
        for (File folder : roots) {
            if (folder != null && folder.exists()) {
                secondaryManager.removeNode(folder.getPath());
            }
        }
    }

    /**
     * Tells whether parent or any of its ancestors is already a node of the music tree, stripping
     * one path segment per call. For example "/s/m/a" checks "/s/m/a", then "/s/m", then "/s", and
     * returns false at the empty string.
     */
    private boolean isInExcludedTree(String parent) {
        if (parent.isEmpty() || parent.equals("/")) return false;
        if (primaryManager.containsNode(parent)) return true;
        else {
            return isInExcludedTree(parent.substring(0, parent.lastIndexOf("/")));
        }
    }

    /**
     * Each variable may hold several paths separated by ':', and every piece becomes a File, in
     * the order EXTERNAL_STORAGE, SECONDARY_STORAGE, EMULATED_STORAGE_TARGET. Duplicates and paths
     * that do not exist are kept.
     */
    public static File[] getStorageRoots() {
        ArrayList paths = new ArrayList();
        if (System.getenv("EXTERNAL_STORAGE") != null) {
            paths.addAll(Arrays.asList(System.getenv("EXTERNAL_STORAGE").split(":")));
        }
        if (System.getenv("SECONDARY_STORAGE") != null) {
            paths.addAll(Arrays.asList(System.getenv("SECONDARY_STORAGE").split(":")));
        }
        if (System.getenv("EMULATED_STORAGE_TARGET") != null) {
            paths.addAll(Arrays.asList(System.getenv("EMULATED_STORAGE_TARGET").split(":")));
        }
        File[] result = new File[paths.size()];
        int i = 0;
        for (String path : (ArrayList<String>) paths) {
            result[i] = new File(path);
            i++;
        }
        return result;
    }

    /**
     * Sets if tree nodes should be collapsible.
     *
     * @param collapsible flag that indicates if tree nodes should be collapsible
     */
    protected final void setCollapsible(boolean collapsible) {
        this.collapsed = collapsible;
        this.treeView.setCollapsible(collapsed);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * A plain string-prefix test, so "/s/Mus" also matches "/s/Music/a".
     */
    private boolean hasSubPath(String pathPrefix) {
        for (String spath : (ArrayList<String>) storagePaths) {
            if (spath != null && spath.startsWith(pathPrefix))
                return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        appContext = this.getApplicationContext();
        setContentView(ResHelper.getLayoutId("dialog_tree"));
        StyleApplier.bindView(findViewById(ResHelper.getViewId("activity_main_root")), "background");
        okButton = (Button) findViewById(ResHelper.getViewId("dialog_btn_ok"));
        StyleApplier.bindView(okButton, "common_btn_selector");
        StyleApplier.attachViewBackground(okButton, "pref_button_selector");
        cancelButton = (Button) findViewById(ResHelper.getViewId("dialog_btn_cancel"));
        StyleApplier.bindView(cancelButton, "common_btn_selector");
        StyleApplier.attachViewBackground(cancelButton, "pref_button_selector");

        progressView = findViewById(ResHelper.getViewId("dilog_pb_preparing_tree"));
        progressView.setVisibility(View.GONE);
        // On a fresh start OK stays disabled until buildTrees finishes and enables it.
        if (savedInstanceState == null) okButton.setEnabled(false);
        FontTextView titleView = (FontTextView) findViewById(ResHelper.getViewId("topbar_tv_title"));
        titleView.setText(getResources().getString(ResHelper.getStringId("alert_dialog_select_folders")));
        topBarInclude = (FrameLayout) findViewById(ResHelper.getViewId("includeTop"));
        ThemeStyler.applyTopBarStyle(topBarInclude, "lib_icon_folder");
        topBarLayout = (RelativeLayout) findViewById(ResHelper.getViewId("topbar_layout"));
        topBarGlow = (ImageView) findViewById(ResHelper.getViewId("topbar_pressed_glow"));
        topBarLayout.setOnTouchListener(new TopBarTouchListener());

        savedState = savedInstanceState;

        boolean hasPermission = (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

        // Without write permission no tree is built here. The request is answered in
        // onRequestPermissionsResult with code 112, which restarts or kills the process in either
        // case.
        if (!hasPermission) {
            ActivityMain.storagePermissionRequested = true;
             //If do not have permissions then ask for them....
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 112);
        } else {
            requestRecordAudioPermission();
            restoreState(savedInstanceState);
        }
        self = this;
        ActivityMain.folderTreeOpen = true;

    }


    /**
     * Created when the field is initialised, before onCreate runs, so it is ready when
     * restoreState wraps it in a Handler.
     */
    Handler.Callback handlerCallback = new MessageHandler(this);

    /**
     * Fades the top bar glow in on touch down and out on release or cancel, then posts
     * HideViewRunnable once the fade-out's duration hint has passed.
     */
    class TopBarTouchListener implements View.OnTouchListener {
        final TreeViewListDemo demo = TreeViewListDemo.this;

        private TopBarTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Animation glowAnim = AnimationUtils.loadAnimation(appContext, ResHelper.getAnimId("fast_fade_in"));
                    topBarGlow.setVisibility(View.VISIBLE);
                    topBarGlow.startAnimation(glowAnim);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Animation glowOutAnim = AnimationUtils.loadAnimation(appContext, ResHelper.getAnimId("fast_fade_out"));
                    topBarGlow.startAnimation(glowOutAnim);
                    Handler h = new Handler();
                    h.postDelayed(new HideViewRunnable(this), glowOutAnim.computeDurationHint());
                    break;
            }
            // Returning false leaves the event unconsumed, so the layout still handles it as a
            // click and BackClickListener fires.
            return false;
        }

    }
    @Override
    public void onDestroy() {
        // Clearing the static handler and flag keeps ActivityMain from sending messages to a
        // destroyed screen.
        ActivityMain.folderTreeHandler = null;
        ActivityMain.folderTreeOpen = false;
        // A list update that was flagged while the tree was open runs now, when the screen closes.
        if (ActivityMain.listUpdater != null && ActivityMain.listUpdateFlag != null && ActivityMain.listUpdateFlag.isSet()) {
            ActivityMain.listUpdater.update();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Whatever the user decides on storage access, this process ends. If access is
            // granted, ActivityMain restarts the app before the kill. If it is refused, a toast is
            // shown and an update broadcast is sent first.
            case 112: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    finish();

                    try {
                        ActivityMain.instance.restartApp();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    CustomToast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                    finish();
                    sendUpdateBroadcast();

                    android.os.Process.killProcess(android.os.Process.myPid());

                }


            }

        }
    }



    /**
     * Builds an explicit broadcast to the component from Constants.getCommandAction, with the
     * extra set to 3, wraps it in a PendingIntent and sends it straight away.
     */
    private void sendUpdateBroadcast() {
        Intent updateUI = new Intent(Constants.getUpdateAction());
        updateUI.setComponent(new ComponentName(appContext, Constants.getCommandAction()));
        updateUI.putExtra("com.as.quarovex.broadcastreceiverUIupdate.action", 3);
        PendingIntent exit = PendingIntent.getBroadcast(this, 0, updateUI, 0);
        try {
            exit.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds new adapters over the current managers and shows the one that matches hideNoMusic. It
     * must run after primaryManager and secondaryManager are set.
     */
    private void setupTreeView() {
        treeView = (TreeViewList) findViewById(ResHelper.getViewId("mainTreeView"));
        StyleApplier.styleListView(treeView, "list_divider");
        primaryAdapter = new FolderNameResolver(this, checkedFolders, primaryManager, 50);
        secondaryAdapter = new FolderNameResolver(this, checkedFolders, secondaryManager, 50);
        if (hideNoMusic) treeView.setAdapter(primaryAdapter);
        else
            treeView.setAdapter(secondaryAdapter);

        loadStoragePaths();
        itemClickListener = new FileItemClickListener(this);

        treeView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Loads the list only once. After a restore the field is null again, so the next call reloads
     * it.
     */
    private void loadStoragePaths() {
        if (storagePaths == null) {
            MediaScanner mp3s = new MediaScanner(appContext);
            storagePaths = mp3s.getMusicPaths();
        }
    }

    /**
     * Reduces the music paths to a few root folders and caches them, so later calls return the
     * same list. testPath is the first non-empty path. listTestPaths holds its prefixes at each
     * inner slash, and maxpathRes becomes the deepest level every path shares. Example: for
     * "/st/em/0/Mu" and "/st/sd/Au" the prefixes are "/st", "/st/em" and "/st/em/0". The second
     * path fails at index 1, so maxpathRes goes to 0 and then 1, and uniquePathRes becomes "/st/".
     */
    private ArrayList buildUniqueFolders() {
        loadStoragePaths();

        if (uniqueFolders == null) {
            uniqueFolders = new ArrayList();
            String testPath = null;
            for (int i = 0; i < storagePaths.size(); i++) {
                testPath = (String) storagePaths.get(i);
                if (testPath != null && testPath.length() > 0) break;
            }

            if (testPath != null && testPath.length() > 0) {
                ArrayList listTestPaths = new ArrayList();
                // Starts at 1 to skip the leading slash. countChar minus 1 iterations keep the
                // full testPath out of the list unless it ends in "/".
                int pos = 1;
                for (int i = 0; i < countChar('/', testPath) - 1; i++) {
                    pos = testPath.indexOf("/", pos);
                    String tmp = testPath.substring(0, pos);
                    if (tmp != null && tmp.length() > 0) listTestPaths.add(tmp);
                    pos++;
                }
                int maxpathRes = 255;
                for (String path : (ArrayList<String>) storagePaths) {
                    for (int i = 0; i < listTestPaths.size(); i++) {
                        // Stop searching for paths when finding one which does not match the current one.
                        if (path != null && !path.startsWith((String) listTestPaths.get(i))) {
                            if (maxpathRes > i - 1) maxpathRes = i - 1;
                            break;
                        }
                    }
                }
                maxpathRes++;
                // The farthest path processed.
                String[] spl = testPath.split("/");
                // If every path shares every prefix, maxpathRes is still 256 here and is capped at
                // the last segment of testPath.
                if (maxpathRes >= spl.length) maxpathRes = spl.length - 1;
                String uniquePathRes = "";
                for (int i = 0; i <= maxpathRes; i++) {

                    uniquePathRes += spl[i] + "/";
                }
                Log.d(TAG, "Unique path: " + uniquePathRes);
                // Finding the top-level folders to put all others in them.
                for (String path : (ArrayList<String>) storagePaths) {
                    if (path == null) continue;
                    // The folder one level below the common prefix, with a trailing slash: for
                    // "/st/em/0/Mu" and "/st/" this is "/st/em/".
                    String folder = path.substring(0, path.indexOf("/", uniquePathRes.length()) + 1);
                    if (!uniqueFolders.contains(folder)) {
                        uniqueFolders.add(folder);
                        Log.d(TAG, "Adding subunique folder: " + folder);
                    } else continue;

                    // Once more than five distinct folders appear, the single common prefix is
                    // used as the only root instead.
                    if (uniqueFolders.size() > 5) {
                        uniqueFolders = new ArrayList();
                        uniqueFolders.add(uniquePathRes);
                        return uniqueFolders;
                    }

                }
                // Moves each root down past folders that hold only one branch of music paths.
                for (int i = 0; i < uniqueFolders.size(); i++) {
                    String cpath = collapsePath((String) uniqueFolders.get(i));
                    Log.d(TAG, "Collapsed folder: " + cpath);

                    uniqueFolders.remove(i);
                    uniqueFolders.add(i, cpath);
                }

                // Move a folder up to its parent while some music path is covered by none of the folders.
                for (int i = 0; i < uniqueFolders.size(); i++) {
                    for (int j = 0; j < storagePaths.size(); j++) {
                        if (storagePaths.get(j) != null && !((String) storagePaths.get(j)).startsWith((String) uniqueFolders.get(i))) {
                            boolean found = false;
                            for (String path : (ArrayList<String>) uniqueFolders) {
                                if (((String) storagePaths.get(j)).startsWith(path))
                                    found = true;
                            }
                            if (!found) {
                                String c = (String) uniqueFolders.get(i);
                                // Strips the trailing slash, then cuts at the last "/" to reach
                                // the parent; "/s/m/" becomes "/s". i-- retries the same index
                                // with the wider folder.
                                c = c.substring(0, c.length() - 1);
                                int endpos = c.lastIndexOf("/");
                                String a = c.substring(0, endpos);
                                uniqueFolders.remove(i);
                                uniqueFolders.add(i, a);
                                i--;
                                break;
                            }
                        }
                    }
                }
                //Remove child folders which are already present in a parent folder.
                for (int i = 0; i < uniqueFolders.size() - 1; i++) {
                    for (int j = i + 1; j < uniqueFolders.size(); j++) {

                        if (((String) uniqueFolders.get(i)).startsWith((String) uniqueFolders.get(j))) {

                            Log.d(TAG, "Removing folder: " + (String) uniqueFolders.get(i) + " as subfolder of " + (String) uniqueFolders.get(j));
                            uniqueFolders.remove(i);
                            i -= 1;
                            break;
                        } else if (((String) uniqueFolders.get(j)).startsWith((String) uniqueFolders.get(i))) {
                            Log.d(TAG, "Removing folder: " + (String) uniqueFolders.get(j) + " as subfolder of " + (String) uniqueFolders.get(i));
                            uniqueFolders.remove(j);
                            i -= 1;
                            break;
                        }

                    }

                }
            } else {
                // With no usable music path, the filesystem root is the only starting folder.
                uniqueFolders.add("/");
                return uniqueFolders;
            }
        }
        return uniqueFolders;
    }

    /**
     * Fills the music tree first, while hideNoMusic is still true, then fills the full tree with
     * hideNoMusic forced to false so addChildren writes into secondaryBuilder. The flag's old
     * value is put back afterwards.
     */
    private void buildTrees() {
        progressView.setVisibility(View.VISIBLE);
        MediaScanner.acquireWakeLock(this);
        File[] extStorages;

        primaryManager = new FolderTreeManager();
        primaryBuilder = new TreeBuilder(primaryManager);

        loadStoragePaths();
        buildUniqueFolders();
        extStorages = getRootFolders();
        List rootFolders = new ArrayList();
        for (File f : extStorages)
            if (f != null) rootFolders.add(f);
        MusicDatabase db = MusicDatabase.getInstance(appContext);

        List dfolders = db.getFolderList();
        // A database folder becomes an extra root unless some root path starts with it, or it is
        // already covered by a node in the music tree.
        for (String dbf : (List<String>) dfolders) {
            boolean rootFound = false;
            for (File f : extStorages) {
                if (f.getPath().startsWith(dbf))
                    rootFound = true;
            }
            if (rootFound) continue;
            if (isInExcludedTree(dbf)) continue;
            rootFolders.add(new File(dbf));

        }
        // Each row is {parent, path}, sorted with PathComparator before any node is added.
        String[][] parts = new String[rootFolders.size()][2];
        for (int i = 0; i < rootFolders.size(); i++) {
            parts[i][0] = ((File) rootFolders.get(i)).getParent();
            parts[i][1] = ((File) rootFolders.get(i)).getPath();
        }
        Arrays.sort(parts, new PathComparator(this));
        for (int i = 0; i < parts.length; i++) {
            // Skips roots that an earlier root, or one of its children, already placed in the
            // tree.
            if (isInExcludedTree(parts[i][1])) continue;
            primaryBuilder.addNode(parts[i][1], 0);
            File pf = new File(parts[i][1]);
            addChildren(pf);
            if (hasSubdirectories(pf)) primaryManager.setHasChildren(pf.getPath(), true);
        }
        removeFolders(extStorages);
        // With several roots, each one is expanded so their contents are visible at once.
        if (extStorages.length > 1) {
            for (File storage : extStorages) {
                primaryManager.expandNode(storage.getPath());
            }
        }

        secondaryManager = new FolderTreeManager();
        secondaryBuilder = new TreeBuilder(secondaryManager);
        extStorages = getStorageRoots();
        boolean savedHideNoMusic = hideNoMusic;
        hideNoMusic = false;
        for (File storage : extStorages) {
            if (storage == null) continue;
            secondaryBuilder.addNode(storage.getPath(), 0);
            addChildren(storage);
            boolean hasChilds = hasSubdirectoriesFiltered(storage, false);
            if (hasChilds) {
                secondaryManager.setHasChildren(storage.getPath(), true);
            }
        }
        hideNoMusic = savedHideNoMusic;

        removeFullFolders(extStorages);

        loadCheckedFolders();
        setupTreeView();
        progressView.setVisibility(View.GONE);
        okButton.setEnabled(true);
        MediaScanner.releaseWakeLock();
    }

    /**
     * The database's folders, with one trailing slash removed, replace checkedFolders only when
     * the cursor has rows. If the set is still empty, every root is checked along with each of its
     * children whose path appears anywhere inside a music path. For example, child "/s/Music" is
     * checked when a music path is "/s/Music/a".
     */
    private void loadCheckedFolders() {
        collapsible = true;
        Cursor folders = settings.getFoldersCursor();
        if (folders != null) {
            int fcount = folders.getCount();
            if (fcount > 0)
                checkedFolders.clear();
            for (int rowIter = 0; rowIter < fcount; rowIter++) {
                folders.moveToPosition(rowIter);
                String path = folders.getString(1).substring(0, folders.getString(1).length());
                if (path.length() > 0 && path.lastIndexOf("/") == path.length() - 1) {
                    path = path.substring(0, path.length() - 1);
                }
                if (path.length() > 0)
                    checkedFolders.add(path);
            }
            folders.close();
        }
        if (checkedFolders.size() == 0) {
            try {
                // getRootFolders goes through buildUniqueFolders, which loads storagePaths, so the
                // loop below has data even after a restore.
                File[] extStorages = getRootFolders();
                for (File storage : extStorages) {

                    List childs = primaryManager.getChildren(storage.getPath());
                    checkedFolders.add(storage.getPath());
                    for (String path : (List<String>) childs) {
                        boolean hasPaths = false;
                        for (String spath : (ArrayList<String>) storagePaths) {
                            if (spath != null && spath.indexOf(path) > -1) {
                                hasPaths = true;
                                break;
                            }
                        }
                        if (hasPaths) checkedFolders.add(path);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the cached root folders into Files. Below API 19, folders that are missing, not
     * directories or unreadable are dropped and the array is shrunk. When the primary external
     * storage is emulated, the last root under it moves to index 0 and the roots before it shift
     * down one place. Example: [A, B, E] becomes [E, A, B].
     */
    private File[] getRootFolders() {
        ArrayList paths = buildUniqueFolders();
        File[] extStorages = new File[paths.size()];

        int resPos = 0;
        for (String path : (ArrayList<String>) paths) {

            if (Build.VERSION.SDK_INT >= 19) {
                extStorages[resPos] = new File(path);
                resPos++;
            } else {
                File folder = new File(path);

                if (!folder.exists() || !folder.isDirectory() || !folder.canRead()) continue;
                extStorages[resPos] = folder;
                resPos++;
            }
        }
        if (resPos < extStorages.length) {
            File[] newStorages = new File[resPos];
            for (int i = 0; i < resPos; i++)
                newStorages[i] = extStorages[i];
            extStorages = newStorages;
        }
        // Put the folder on the emulated primary storage first.
        if (Environment.isExternalStorageEmulated()) {
            String extrage = Environment.getExternalStorageDirectory().getPath();
            int ext = -1;
            for (int i = 0; i < resPos; i++) {
                if (extStorages[i].getPath().startsWith(extrage)) ext = i;
            }
            if (ext >= 0) {
                File extStrage = extStorages[ext];
                for (int i = ext; i > 0; i--) {
                    extStorages[i] = extStorages[i - 1];
                }
                extStorages[0] = extStrage;
            }
        }
        return extStorages;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityMain.folderTreeOpen = true;
        try {
            SharedPreferences preferences = getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS);
            String encoding = preferences.getString(Constants.encodingKey, null);
            // Only when no encoding is saved and the locale's three-letter language is "rus" is
            // windows-1251 stored as the default. getISO3Language throws MissingResourceException
            // when no three-letter code exists.
            if (encoding == null) {
                String lang = getApplicationContext().getResources().getConfiguration().locale.getISO3Language();
                if (lang.equalsIgnoreCase("rus")) {
                    preferences.edit().putString(Constants.encodingKey, "windows-1251").apply();
                }
            }
        } catch (MissingResourceException e) {
            e.printStackTrace();

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys must match those read in restoreState. Checked folders are not saved, because
        // restoreState reloads them from the database.
        outState.putSerializable("treeManager", this.primaryManager);
        outState.putSerializable("treeManagerFull", this.secondaryManager);
        outState.putSerializable("treeType", treeType);
        outState.putBoolean("collapsible", this.collapsed);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}

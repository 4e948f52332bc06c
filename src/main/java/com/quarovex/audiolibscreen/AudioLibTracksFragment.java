/*
 * Shows the tracks inside one library category (artist, album, genre or playlist), chosen by
 * ActivityMain.libraryCategory. onCreateView inflates and styles the screen, then starts one
 * AsyncTask for the category. That task fills the static items list, either from all tracks by a
 * filter or from the shared static cursor, sorts it through SortController, and reports the level
 * to ActivityMain. Most state is static (items, adapter, list, cursor, select bar views, activity)
 * and is shared with listeners, runnables and other screens, so onCreate must set activity before
 * views or static helpers run. Selection is flag value 1 on each Item; it is copied to
 * ActivityMain.selectedItems when the view is destroyed, and a slide-in select bar acts on it to
 * share, delete, play or add tracks.
 */
package com.quarovex.audiolibscreen;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.SortController;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.audiolib.MediaScanner;
import com.as.quarovex.audiolib.TrackListAdapter;
import com.quarovex.dialogs.AddToPlaylistDialog;
import com.quarovex.dialogs.CustomDialog;
import com.quarovex.dialogs.TrackMenuDialog;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.overscroll.EdgeEffectListView;
import com.quarovex.preference.PreferenceCache;
import com.as.quarovex.pulltosort.PullToSortListViewAudioLib;
import com.as.quarovex.pulltosort.PullToSortTypes;
import com.as.quarovex.menu.SortMenuIds;
import com.as.quarovex.theme.ThemeStyler;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * One instance serves as both the tap listener and the long-press listener for the list. The
 * list's header row shifts every adapter position by one, and both handlers correct for it.
 */
public class AudioLibTracksFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
   private static final String TAG = "cp";
   /**
    * Checked near the end of onCreateView. onCreateView and every load task's onPreExecute set it
    * to false.
    */
   boolean shouldAnimateIn = true;
   /**
    * When true, a tap toggles the track's selection flag instead of starting playback.
    */
   boolean selectionMode = false;
   /**
    * Static so adapters, handlers and runnables see the list of the screen now shown. Each load
    * assigns a new list rather than clearing the old one.
    */
   public static ArrayList<Item> items;
   public static TrackListAdapter adapter;
   public static PullToSortListViewAudioLib pullToSortList;
   /**
    * Both sort fields hold values already mapped through SortMenuIds by loadSortPreferences, not
    * raw preference numbers.
    */
   private int mSortBy;
   private int mSortOrder;
   /**
    * The genre and playlist loads share this cursor. Close it with closeCursor before assigning a
    * new one, so that only one stays open.
    */
   public static Cursor cursor;
   private String parentName = null;
   /**
    * Sum of the durations in the current list. It is rebuilt by each load and shown in the album
    * header.
    */
   private int mTotalDuration;
   /**
    * First visible row taken from saved state. onStop resets it to 0, and scrollToSavedPosition
    * treats 0 as nothing to restore.
    */
   static volatile int savedListPosition;
   MediaScanner libraryHelper;
   MusicDatabase libraryDb;
   /**
    * Id of the artist, album or genre the list was loaded for; for playlists it holds the fixed
    * list position instead.
    */
   int currentCategoryId;
   ImageView topbarIcon, topbarPressedGlow;
   StyleApplier.ImageViewStyler mTopBarStyle;
   ResHelper.ResourceChangeListener scrollListener;
   StyleApplier.AbsListStyler fastScrollStyle;
   View.OnAttachStateChangeListener attachStateListener;
   private FontTextView titleView;
   private RelativeLayout topBarLayout;
   private FrameLayout topBarInclude;
   public static Activity activity;
   /**
    * Both listeners are created with the fragment instance rather than with the view, so the same
    * objects are attached again in each onCreateView.
    */
   private PullToSortTypes.RefreshListener refreshListener = new PullToSortListener(this);
   private PullToSortTypes.PullEventListener pullEventListener = new PullToSortStateListener(this);

   /**
    * The arguments bundle is left empty; the category and its id are read from ActivityMain
    * statics instead.
    */
   public static AudioLibTracksFragment newInstance() {
      AudioLibTracksFragment fragment = new AudioLibTracksFragment();
      fragment.setArguments(new Bundle());
      return fragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // shouldAnimateIn is cleared before any load task starts, and each task's onPreExecute
      // clears it again, so the animateListIn call further down never runs from this method.
      this.shouldAnimateIn = false;
      // Category 2 uses a separate album layout with its own list id and header fields; the same
      // test picks the list id below and the top bar styling next.
      View view = inflater.inflate(ResHelper.getLayoutId(ActivityMain.libraryCategory == 2 ? "fragment_audiolib_listview_album" : "fragment_audiolib_listview"), container, false);
      this.titleView = (FontTextView)view.findViewById(ResHelper.getViewId("topbar_tv_title"));
      this.topbarIcon = (ImageView)view.findViewById(ResHelper.getViewId("topbar_iv_icon"));
      this.topBarInclude = (FrameLayout)view.findViewById(ResHelper.getViewId("include"));
      this.topbarPressedGlow = (ImageView)view.findViewById(ResHelper.getViewId("topbar_pressed_glow"));
      if(ActivityMain.libraryCategory == 2) {
         StyleApplier.bindView(this.topBarInclude, "top_bar_album");
         StyleApplier.bindImageView(this.topbarPressedGlow, "top_bar_p");
         this.topbarIcon.setImageDrawable(ResHelper.getDrawable("lib_album_cover"));
         // The back icon and the divider are styled only for the album layout; other categories
         // get the shared top bar style.
         ImageView backIcon = (ImageView)view.findViewById(ResHelper.getViewId("topbar_iv_left_back"));
         StyleApplier.bindImageView(backIcon, "lib_icon_back");
         ImageView divider = (ImageView)view.findViewById(ResHelper.getViewId("topbar_iv_divider"));
         StyleApplier.bindView(divider, "eq_divider");
      } else {
         // mTopBarStyle is only created outside category 2, so the setImage calls for categories
         // 1, 3 and 5 depend on this branch having run first.
         this.mTopBarStyle = new StyleApplier.ImageViewStyler(this.topbarIcon);
         ThemeStyler.applyTopBarStyle(this.topBarInclude, null);
      }

      // The static select bar views are reassigned on every view creation, so the static show and
      // hide helpers act on the screen now shown.
      selectBar = (LinearLayout)view.findViewById(ResHelper.getViewId("audiolib_ll_select_bar"));
      selectBarForSize = (LinearLayout)view.findViewById(ResHelper.getViewId("audiolib_ll_select_bar_for_size"));
      // Orientation value 2 is landscape, where the select bar takes the bottom bar style instead
      // of the select bar style.
      if(activity.getResources().getConfiguration().orientation != 2) {
         StyleApplier.bindView(selectBarForSize, "select_bar");
      } else {
         StyleApplier.bindView(selectBarForSize, "bottom_bar");
      }

      // Select bar setup is posted so it runs after the first layout pass, when the bar has real
      // sizes.
      selectBar.post(new TracksHideSelectBarRunnable(this));
      this.topBarLayout = (RelativeLayout)view.findViewById(ResHelper.getViewId("topbar_layout"));
      this.topBarLayout.setOnTouchListener(new AudioLibTracksFragment.TopBarTouchListener());
      pullToSortList = (PullToSortListViewAudioLib)view.findViewById(ResHelper.getViewId(ActivityMain.libraryCategory == 2 ? "album_audiolib_list" : "audiolib_list"));
      StyleApplier.bindView(pullToSortList.getRefreshableView(), "queue_item_selector");
      StyleApplier.styleListView((ListView)pullToSortList.getRefreshableView(), "list_divider");
      // A view can be recreated for the same fragment instance, so the previous styler, attach
      // listener and resource listener are released before new ones are made; otherwise they would
      // pile up.
      if(this.fastScrollStyle != null) {
         this.fastScrollStyle.release();
      }

      this.fastScrollStyle = new StyleApplier.AbsListStyler(pullToSortList.getRefreshableView(), "fastscroll_thumb_selector");
      if(this.attachStateListener != null) {
         pullToSortList.removeOnAttachStateChangeListener(this.attachStateListener);
      }

      if(this.scrollListener != null) {
         ResHelper.removeListener(this.scrollListener);
      }

      // The resource listener and the attach listener are created as a pair; the attach listener
      // is kept only so it can be removed on the next onCreateView.
      this.scrollListener = new AdapterRefreshListener(this);
      this.attachStateListener = StyleApplier.attachListener(pullToSortList, this.scrollListener);
      ((EdgeEffectListView)pullToSortList.getRefreshableView()).setOnTouchListener(new ListTouchListener(this));
      // Touches on the inner list go to ListTouchListener, set just above. Taps and long presses
      // on rows come back to this fragment.
      pullToSortList.setFastScrollEnabled(true);
      pullToSortList.setOnItemClickListener(this);
      pullToSortList.setOnItemLongClickListener(this);
      pullToSortList.setOnRefreshListener(this.refreshListener);
      pullToSortList.setOnPullEventListener(this.pullEventListener);
      // Only pulling from the top of the list is enabled; the pull listeners above react to that
      // gesture.
      pullToSortList.setMode(PullToSortTypes.ListMode.PULL_FROM_START);
      ImageView backgroundImage;
      // Categories 1, 2, 3 and 5 each start their own background load; any other value leaves the
      // list without an adapter.
      switch(ActivityMain.libraryCategory) {
      // For artists, the title, sorting and library state are completed in the task's result step
      // after loading.
      case 1:
         backgroundImage = (ImageView)view.findViewById(ResHelper.getViewId("audiolib_iv_background"));
         if(backgroundImage != null) {
            backgroundImage.setImageDrawable(ResHelper.getDrawable("lib_bg_artist"));
         }

         this.mTopBarStyle.bind("lib_icon_artist");
         if(this.titleView != null) {
            this.titleView.setText(this.parentName);
         }

         (new AudioLibTracksFragment.ArtistLoadTask(view)).execute(new Void[0]);
         break;
      // The album layout gets no background image or icon here; the task fills the album header
      // views instead.
      case 2:
         (new AudioLibTracksFragment.AlbumLoadTask(view)).execute(new Void[0]);
         break;
      case 3:
         backgroundImage = (ImageView)view.findViewById(ResHelper.getViewId("audiolib_iv_background"));
         if(backgroundImage != null) {
            backgroundImage.setImageDrawable(ResHelper.getDrawable("lib_bg_genre"));
         }

         if(this.topbarIcon != null) {
            this.mTopBarStyle.bind("lib_icon_genre");
         }

         if(this.titleView != null) {
            this.titleView.setText(this.parentName);
         }

         (new AudioLibTracksFragment.GenreLoadTask(view)).execute(new Void[0]);
         break;
      case 5:
         backgroundImage = (ImageView)view.findViewById(ResHelper.getViewId("audiolib_iv_background"));
         if(backgroundImage != null) {
            backgroundImage.setImageDrawable(ResHelper.getDrawable("lib_bg_playlist"));
         }

         if(this.topbarIcon != null) {
            this.mTopBarStyle.bind("lib_icon_playlist");
         }

         if(this.titleView != null) {
            this.titleView.setText(this.parentName);
         }

         (new AudioLibTracksFragment.PlaylistLoadTask(view)).execute(new Void[0]);
      }

      this.topBarLayout.setOnClickListener(new BackClickListener(this));
      ImageView l_sendButton = (ImageView)view.findViewById(ResHelper.getViewId("audiolib_btn_send_tracks"));
      StyleApplier.bindImageView(l_sendButton, "select_bar_send_selector");
      ImageView deleteButton = (ImageView)view.findViewById(ResHelper.getViewId("audiolib_btn_remove_tracks"));
      StyleApplier.bindImageView(deleteButton, "select_bar_delete_selector");
      ImageView playButton = (ImageView)view.findViewById(ResHelper.getViewId("audiolib_btn_play_tracks"));
      StyleApplier.bindImageView(playButton, "select_bar_play_selector");
      ImageView addToPlaylistButton = (ImageView)view.findViewById(ResHelper.getViewId("audiolib_btn_add_tracks"));
      StyleApplier.bindImageView(addToPlaylistButton, "select_bar_add_selector");
      // All four select bar buttons act on the adapter's current selection.
      addToPlaylistButton.setOnClickListener(new AudioLibTracksFragment.AddToPlaylistClickListener());
      l_sendButton.setOnClickListener(new AudioLibTracksFragment.ShareTracksClickListener());
      deleteButton.setOnClickListener(new AudioLibTracksFragment.DeleteTracksClickListener());
      playButton.setOnClickListener(new AudioLibTracksFragment.PlayTracksClickListener());
      selectedCountView = (FontTextView)view.findViewById(ResHelper.getViewId("audiolib_tv_selected_count"));
      StyleApplier.bindFontTextView(selectedCountView, "LibInnerSelectedQtyText");
      selectedSizeView = (FontTextView)view.findViewById(ResHelper.getViewId("audiolib_tv_selected_size"));
      StyleApplier.bindFontTextView(selectedSizeView, "LibInnerSelectedSizeText");
      // The activity routes library messages through this handler, so it is set on every view
      // creation and cleared in the lifecycle callback further down.
      ActivityMain.libraryHandler = ActivityMain.detailHandler = new Handler(this.handlerCallback);
      // Called only after both handler fields hold the new Handler.
      ActivityMain.onLibraryHandlerSet();
      if(this.shouldAnimateIn) {
         this.animateListIn();
      }

      // The list is hidden on every view creation; fadeInList is the only place in this class that
      // makes it visible again, starting from alpha 0 and animating to 1 over 100 ms.
      pullToSortList.setVisibility(View.INVISIBLE);
      return view;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // a new list is opened: the queue was not filled from it (TracksItemClickRunnable)
      ActivityMain.addedToQueue = false;
      String logTag = TAG;
      String logMessage = "onCreate: " + this.getClass().getSimpleName();
      // The first visible position is restored here, but scrollToSavedPosition only scrolls when
      // it is not 0, so a saved position of 0 behaves like no saved state.
      if(savedInstanceState != null) {
         savedListPosition = savedInstanceState.getInt("listItem");
      }

      // Several static helpers in this class read this static activity reference, so it has to be
      // set before any of them run.
      activity = this.getActivity();
      // The scanner is built on the application context, so this argument does not keep a
      // reference to the activity.
      this.libraryDb = MusicDatabase.getInstance(this.getActivity());
      this.libraryHelper = new MediaScanner(this.getActivity().getApplicationContext());
   }

   /**
    * Factory for the long-press menu dialog, used by ContextDialogTask, so a subclass can supply
    * its own dialog.
    */
   protected TrackMenuDialog createContextDialog() {
      return new TrackMenuDialog();
   }

   /**
    * Callers must assign the static cursor first. Columns are read partly by index 0 to 9 and
    * partly by name, so the query behind the cursor must keep that column order. An empty cursor
    * leaves items empty and the total duration at 0. An item's date added holds its row in the
    * cursor, so the default sort keeps the query's order.
    */
   public void loadCursorItems() {
      // The row count is read once, so the loop assumes the cursor keeps the same size while it
      // loads.
      int trackCount = cursor.getCount();
      // Total duration is rebuilt from scratch on each load and summed from the duration column,
      // for example tracks of 180000 and 240000 give 420000.
      this.mTotalDuration = 0;
      // Sized to the row count so adding the rows never needs to grow the list.
      items = new ArrayList(trackCount);

      // Each selected track is compared against every row, so the cost grows with rows times
      // selected tracks.
      for(int i = 0; i < trackCount; ++i) {
         cursor.moveToPosition(i);
         // Album art is looked up row by row from the album id, so each row costs one lookup.
         int albumId = cursor.getInt(cursor.getColumnIndex("album_id"));
         String artPath = ActivityMain.getAlbumArtPath(this.libraryDb, albumId);
         // getColumnIndex returns -1 for a name that is not in the query, and reading that index
         // throws. Every named column here must therefore be present in the cursor.
         Item item = new Item(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4), cursor.getLong(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), (long) i, 0, 0, cursor.getInt(9), cursor.getInt(cursor.getColumnIndex("year")), cursor.getLong(cursor.getColumnIndex("date_added")), cursor.getLong(cursor.getColumnIndex("file_date")), cursor.getInt(cursor.getColumnIndex("_id")), cursor.getInt(cursor.getColumnIndex("track")), cursor.getLong(cursor.getColumnIndex("listing_count")), artPath);
         items.add(item);
         // Restore the selection flag of tracks that were selected before
         if(ActivityMain.selectedItems.size() != 0) {
            Iterator iterator = ActivityMain.selectedItems.iterator();

            while(iterator.hasNext()) {
               Item itemToSelect = (Item)iterator.next();
               // OR with 1 sets the selection flag and keeps the other flag values. A track listed
               // twice in the selection is just set twice.
               if(itemToSelect.getId() == cursor.getInt(0)) {
                  try {
                     ((Item)items.get(i)).setFlags(((Item)items.get(i)).getFlags() | 1);
                  } catch (NullPointerException e) {
                     e.printStackTrace();
                  }
               }
            }
         }

         this.mTotalDuration += cursor.getInt(cursor.getColumnIndex("duration"));
      }

   }

   /**
    * Must be called before the view is created; the artist, genre and playlist titles and the
    * add-to-playlist arguments read it.
    */
   public void setParentName(String folderName) {
      this.parentName = folderName;
   }

   /**
    * Builds a fresh items list from all tracks instead of a cursor; each match is copied into a
    * new Item so flag changes here do not touch the shared track list.
    */
   public void loadItemsByFilter(int filterId) {
      this.mTotalDuration = 0;
      items = new ArrayList();
      // All tracks are walked in full on each load, whatever the filter.
      Iterator iterator = ActivityMain.getAllTracks(this.getActivity()).iterator();

      while(iterator.hasNext()) {
         Item item = (Item)iterator.next();
         boolean filterMatches = false;
         // Filter 1 is used by the artist task and filter 2 by the album task; any other id
         // matches nothing and leaves items empty.
         switch(filterId) {
         case 1:
            if(item.getAlbumId() == ActivityMain.currentArtistId) {
               filterMatches = true;
            } else {
               filterMatches = false;
            }
            break;
         case 2:
            if(item.getArtistId() == ActivityMain.currentAlbumId) {
               filterMatches = true;
            }
         }

         if(filterMatches) {
            // Every copy gets 0 as its position value, unlike cursor loads, which store the row
            // index.
            Item itemToAdd = new Item(item.getId(), item.getTitle(), item.getAlbumId(), item.getArtistId(), item.getPath(), item.getDuration(), item.getDisplayName(), item.getArtist(), item.getAlbum(), 0L, 0, 0, item.getMediaType(), item.getYear(), item.getModified(), item.getAddedTime(), item.getTrackNumber(), item.getRating(), item.getSize(), item.getLyrics());
            items.add(itemToAdd);
            if(ActivityMain.selectedItems.size() != 0) {
               Iterator selectedIterator = ActivityMain.selectedItems.iterator();

               while(selectedIterator.hasNext()) {
                  Item itemToSelect = (Item)selectedIterator.next();
                  if(itemToSelect.getId() == item.getId()) {
                     itemToAdd.setFlags(itemToAdd.getFlags() | 1);
                  }
               }
            }

            // The sum is done in long and then cast back to int, so a total beyond the int range
            // wraps around.
            this.mTotalDuration = (int)((long)this.mTotalDuration + item.getDuration());
         }
      }

   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      // Only the first visible row is saved, not its pixel offset, so restoring lands on a row
      // boundary.
      super.onSaveInstanceState(outState);
      // The static list is null until a view has been created, and then nothing is saved.
      if(pullToSortList != null) {
         outState.putInt("listItem", ((EdgeEffectListView)pullToSortList.getRefreshableView()).getFirstVisiblePosition());
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // The selection held by the adapter is copied back to the activity so it survives while this
      // screen is away.
      if(adapter != null) {
         // The activity's old list is emptied, then the field is pointed at the adapter's
         // selection list.
         ActivityMain.selectedItems.clear();
         ActivityMain.selectedItems = adapter.getSelectedItems();
      }

      // Both fields are cleared together, because onCreateView assigned them the same Handler.
      ActivityMain.libraryHandler = ActivityMain.detailHandler = null;
      // the category list below is the one on screen again
      ActivityMain.setLibraryState(0, ActivityMain.audiolibMode, 0);
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      // Adjust for the list header row
      if(position > 0) {
         --position;
      }

      // In selection mode a tap toggles bit 1 of the flags; -2 clears only that bit and keeps the
      // others.
      if(this.selectionMode) {
         // The adjusted position indexes items directly, so the adapter must show rows in the same
         // order as items.
         if((((Item)items.get(position)).getFlags() & 1) == 0) {
            ((Item)items.get(position)).setFlags(((Item)items.get(position)).getFlags() | 1);
         } else {
            ((Item)items.get(position)).setFlags(((Item)items.get(position)).getFlags() & -2);
         }

         adapter.notifyDataSetChanged();
      } else {
         // Outside selection mode the tap is shown, then the real action runs 350 ms later so the
         // scale animation can be seen first.
         if((((Item)items.get(position)).getFlags() & 1) == 0) {
            // Selected rows keep their background; only unselected rows switch to the play
            // background.
            view.setBackgroundDrawable(ResHelper.getDrawable("queue_item_play_pause"));
         }

         NowPlayingFragment.refreshWithMode(0, false);
         Animator mAnim1 = AnimatorInflater.loadAnimator(this.getActivity(), ResHelper.getAnimatorId("scale_in_out"));
         mAnim1.setTarget(view);
         // The animator is started on the next frame through a post to the tapped row's view.
         view.post(new StartAnimatorRunnable(this, mAnim1));
         (new Handler()).postDelayed(new TracksItemClickRunnable(this, position, view), 350L);
         // Stores the first visible row and its top offset so the list can later return to the
         // exact pixel position.
         this.saveScrollPosition();
      }

   }

   @Override
   public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
      // Same header adjustment as the tap handler; position 0 stays 0, so the header row and the
      // first track both map to index 0.
      if(position > 0) {
         --position;
      }

      // The work is posted to the row's view so that onItemLongClick returns at once. Returning
      // true consumes the long press, so no tap follows it.
      view.post(new LoadTaskRunnable(this, view, position));
      return true;
   }

   final void animateListIn() {
      // Only runs for an inner category after a page change; the indicator is hidden first and
      // shown again 700 ms later, 100 ms plus 600 ms.
      if(ActivityMain.libraryCategory != 0 && NowPlayingFragment.pageChanged) {
         if(pullToSortList != null) {
            ((EdgeEffectListView)pullToSortList.getRefreshableView()).clearAnimation();
            ((EdgeEffectListView)pullToSortList.getRefreshableView()).setLayoutAnimation(null);
            pullToSortList.clearAnimation();
            pullToSortList.setLayoutAnimation(null);
            // The pull indicator stays hidden until ShowIndicatorRunnable runs.
            pullToSortList.setShowIndicator(false);
         }

         long l_delay = 100L;
         (new Handler()).postDelayed(new ResetFlagRunnable(this), l_delay);
         l_delay += 600L;
         (new Handler()).postDelayed(new ShowIndicatorRunnable(this), l_delay);
      }

   }

   private void clearListAnimations() {
      // Layout animations are dropped only once per pending request; the flag is reset so the next
      // load does not clear them again.
      if(ActivityMain.listAnimationPending) {
         ((EdgeEffectListView)pullToSortList.getRefreshableView()).setLayoutAnimation(null);
         ((EdgeEffectListView)pullToSortList.getRefreshableView()).clearAnimation();
         ActivityMain.listAnimationPending = false;
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      String l_logmessage = TAG;
      // When the adapter still holds a selection from before, the select bar is brought back right
      // away.
      if(adapter != null && adapter.getSelectedItems().size() != 0) {
         AudioLibFragment.showSelectBarNow(activity);
      }

      // Cleared only after the check above, so the check sees the adapter's selection first.
      ActivityMain.selectedItems.clear();
   }

   @Override
   public void onStop() {
      super.onStop();
      // A stopped screen drops its saved row, so later scrolling starts from the top unless saved
      // state sets the row again.
      savedListPosition = 0;
   }

   /**
    * The static cursor is shared by all instances; it is set to null only after closing, so a
    * second call does nothing.
    */
   public static void closeCursor() {
      // isClosed is checked so an already closed cursor is not closed twice. In that case the
      // field keeps pointing at it.
      if(cursor != null && !cursor.isClosed()) {
         cursor.close();
         cursor = null;
      }

   }

   final void fadeInList() {
      // Alpha is set to 0 right after the list becomes visible, so no fully opaque frame is drawn
      // before the animator starts.
      pullToSortList.setVisibility(View.VISIBLE);
      pullToSortList.setAlpha(0.0F);
      ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
      valueAnimator.addUpdateListener(new AlphaUpdateListener(this));
      valueAnimator.setDuration(100L);
      valueAnimator.start();
   }

   final void removeSelectedTracks() {
      if(adapter != null) {
         int count = adapter.getCount();
         ArrayList filesToDelete = new ArrayList();

         // Walks the adapter from the last row down to the first and collects paths of rows with
         // bit 1 set.
         while(count > 0) {
            --count;
            Item item = adapter.getItemAt(count);
            // A row counts as selected when flag value 1 is present. For example, flags 3 and 1
            // are collected and flag 2 is not.
            if((item.getFlags() & 1) > 0) {
               filesToDelete.add(item.getPath());
            }
         }

         // Leave the screen when every track of it gets deleted
         if(filesToDelete.size() == adapter.getCount()) {
            // Comparing against the count before deletion means the screen is left only when every
            // row was selected.
            this.getActivity().onBackPressed();
         }

         (new MediaScanner(activity)).deleteFiles(filesToDelete);
         // Selection is cleared and the bar hidden after the delete request, so the bar no longer
         // shows a count for removed tracks.
         adapter.getSelectedItems().clear();
         // The static helper hides the bar and also resets the bottom spacer.
         hideSelectBar(activity);
         adapter.notifyDataSetChanged();
         this.titleView.setText("Tracks - " + items.size());
      }

   }

   /**
    * Synchronized because the saved position is static and volatile and may be read while another
    * thread writes it.
    */
   final synchronized void scrollToSavedPosition() {
      // Any non-zero value selects that row. It is the first visible row saved in
      // onSaveInstanceState.
      if(savedListPosition != 0) {
         if(pullToSortList != null) {
            pullToSortList.setSelection(savedListPosition);
         }

      }
   }

   final void saveScrollPosition() {
      // The row index and the first child's top offset together fix the scroll to the pixel. The
      // offset is negative when that row is partly scrolled out.
      int item = ((EdgeEffectListView)pullToSortList.getRefreshableView()).getFirstVisiblePosition();
      View v = ((EdgeEffectListView)pullToSortList.getRefreshableView()).getChildAt(0);
      // When no row is laid out yet the offset falls back to 0.
      int top = v == null?0:v.getTop();
      NowPlayingFragment.setDragEnd(item, top);
   }

   final void showFirstTab() {
      // Both targets are static and may be null before their screens exist, so each is checked
      // separately.
      if(FragmentTurn.tabHost != null) {
         FragmentTurn.tabHost.setCurrentTab(0);
      }

      if(ActivityMain.panel != null) {
         ActivityMain.panel.open();
      }

   }

   /**
    * Each category reads its own pair of preference keys; a missing key defaults to 0. Other
    * categories keep the previous sort values.
    */
   final void loadSortPreferences() {
      // Values are stored after mapping through SortMenuIds, so both fields hold mapped values
      // rather than the stored preference numbers.
      switch(ActivityMain.libraryCategory) {
      case 1:
         this.mSortBy = SortMenuIds.toStringResource(PreferenceCache.getInstance(this.getActivity()).getInt("inside_artist_sort_by", 0));
         this.mSortOrder = SortMenuIds.toStringResource(PreferenceCache.getInstance(this.getActivity()).getInt("inside_artist_sort_order", 0));
         break;
      case 2:
         this.mSortBy = SortMenuIds.toStringResource(PreferenceCache.getInstance(this.getActivity()).getInt("inside_album_sort_by", 0));
         this.mSortOrder = SortMenuIds.toStringResource(PreferenceCache.getInstance(this.getActivity()).getInt("inside_album_sort_order", 0));
         break;
      case 3:
         this.mSortBy = SortMenuIds.toStringResource(PreferenceCache.getInstance(this.getActivity()).getInt("inside_genre_sort_by", 0));
         this.mSortOrder = SortMenuIds.toStringResource(PreferenceCache.getInstance(this.getActivity()).getInt("inside_genre_sort_order", 0));
         break;
      case 5:
         this.mSortBy = SortMenuIds.toStringResource(PreferenceCache.getInstance(this.getActivity()).getInt("inside_playlist_sort_by", 0));
         this.mSortOrder = SortMenuIds.toStringResource(PreferenceCache.getInstance(this.getActivity()).getInt("inside_playlist_sort_order", 0));
      }
   }

   /**
    * Name of the artist, album, genre or playlist now shown, set by the load tasks.
    */
   public static String currentTitle;
   /**
    * The select bar views are static and set in onCreateView. The static show, hide and update
    * helpers use them without null checks, so a view must exist before they are called.
    */
   static LinearLayout selectBar;
   static LinearLayout selectBarForSize;
   private static FontTextView selectedCountView;
   private static FontTextView selectedSizeView;
   /**
    * Built with the fragment instance and given to the Handler that onCreateView installs on
    * ActivityMain.
    */
   Handler.Callback handlerCallback = new SortMessageHandler(this);

   /**
    * Does nothing when the bar is already visible. The list scroll is delayed by twice the
    * slide-up duration so the bar has finished moving and has its final height.
    */
   public static void showSelectBar(Context context, int position) {
      if(selectBar.getVisibility() != View.VISIBLE) {
         Animation slideUpAnim = AnimationUtils.loadAnimation(context, ResHelper.getAnimId("slide_up"));
         selectBar.startAnimation(slideUpAnim);
         selectBar.setVisibility(View.VISIBLE);
         updateSelectionInfo();
         // This is the number of rows in the list, not a height in pixels.
         int listHeight = ((EdgeEffectListView)pullToSortList.getRefreshableView()).getCount();
         // Height of the size bar in pixels, given to ScrollRunnable with the row count and
         // position. For example, a 300 ms slide-up waits 600 ms.
         int selectBarHeight = selectBarForSize.getHeight();
         (new Handler()).postDelayed(new ScrollRunnable(selectBarHeight, position, listHeight, slideUpAnim), 2L * slideUpAnim.computeDurationHint());
      }

   }

   public static void showSelectBarDefault(Context context) {
      showSelectBar(context, -1);
   }

   /**
    * Size is the sum of file lengths on disk; a missing file has length 0 and adds nothing.
    */
   public static void updateSelectionInfo() {
      // The count is appended right after this text with no separator, so any spacing must be in
      // the string resource.
      String selectedString = activity.getResources().getString(ResHelper.getStringId("now_playing_selected"));
      long totalSize = 0L;

      Item item;
      // Each size is added in the loop's update step, after the body has read the item, so every
      // selected file is counted once.
      for(Iterator iterator = adapter.getSelectedItems().iterator(); iterator.hasNext(); totalSize += (new File(item.getPath())).length()) {
         item = (Item)iterator.next();
      }

      selectedCountView.setText(selectedString + adapter.getSelectedItems().size());
      // formatMegabytes receives the total in bytes, as returned by File.length.
      selectedSizeView.setText(AppUtils.formatMegabytes(totalSize) + " Mb");
   }

   /**
    * Hiding also resets the list bottom spacer to 0 so the last rows are not left padded.
    */
   public static void hideSelectBar(Context context) {
      if(selectBar.getVisibility() == View.VISIBLE) {
         Animation slideDownAnim = AnimationUtils.loadAnimation(context, ResHelper.getAnimId("slide_down"));
         selectBar.startAnimation(slideDownAnim);
         // GONE also frees the bar's layout space, which is why the bottom spacer is reset next.
         selectBar.setVisibility(View.GONE);
         setListBottomSpacer(0);
      }

   }

   public static void setListBottomSpacer(int value) {
      pullToSortList.setViewBottomSpacer(value);
   }

   /**
    * Draws only the press glow on the top bar; the click itself is handled by the separate click
    * listener.
    */
   final class TopBarTouchListener implements View.OnTouchListener {
      final AudioLibTracksFragment fragment = AudioLibTracksFragment.this;
      private TopBarTouchListener() {
      }

      @Override
      public boolean onTouch(View v, MotionEvent ev) {
         // Action 0 is down, 1 is up and 3 is cancel; the glow fades in on press and is hidden
         // after the fade-out ends. Returning false lets the click listener still receive the tap.
         switch(ev.getAction()) {
         case 0:
            // The glow is made visible before the fade-in starts, so the animation can be seen
            // from its first frame.
            Animation l_pressedAnimation = AnimationUtils.loadAnimation(AudioLibTracksFragment.activity, ResHelper.getAnimId("fast_fade_in"));
            AudioLibTracksFragment.this.topbarPressedGlow.setVisibility(View.VISIBLE);
            AudioLibTracksFragment.this.topbarPressedGlow.startAnimation(l_pressedAnimation);
            break;
         case 1:
         case 3:
            Animation l_pressedCancel = AnimationUtils.loadAnimation(AudioLibTracksFragment.activity, ResHelper.getAnimId("fast_fade_out"));
            AudioLibTracksFragment.this.topbarPressedGlow.startAnimation(l_pressedCancel);
            (new Handler()).postDelayed(new TracksHideTopBarGlowRunnable(this), l_pressedCancel.computeDurationHint());
         }

         return false;
      }
   }

   /**
    * Builds an artist's list from all tracks with filter 1, then sorts it and reports the library
    * level.
    */
   class ArtistLoadTask extends AsyncTask {
      final AudioLibTracksFragment fragment = AudioLibTracksFragment.this;
      private final View view;
      /**
       * Written on the background thread and read in the result step on the main thread. AsyncTask
       * orders those two steps.
       */
      public Item firstItem;

      public ArtistLoadTask(View view) {
         this.view = view;
      }

      /**
       * Runs on a background thread. The first item supplies the title, so an empty result leaves
       * firstItem null and the result step returns early.
       */
      protected Void loadArtistItems(Void... unused) {
         // items is replaced on the background thread while the list has no adapter, which
         // onPreExecute arranged.
         AudioLibTracksFragment.this.loadItemsByFilter(1);
         if(AudioLibTracksFragment.items != null && AudioLibTracksFragment.items.size() > 0) {
            this.firstItem = (Item)AudioLibTracksFragment.items.get(0);
            AudioLibTracksFragment.currentTitle = this.firstItem.getArtist();
            AudioLibTracksFragment.this.currentCategoryId = (int) ActivityMain.currentArtistId;
         } else {
            this.firstItem = null;
         }

         return null;
      }

      /**
       * Sorting and the library state update happen only when at least one track was found.
       */
      protected void showArtistItems(Void unused) {
         super.onPostExecute(unused);
         if(this.firstItem == null) {
            return;
         }

         AudioLibTracksFragment.this.titleView.setText(this.firstItem.getArtist());
         SortController sortController = new SortController(AudioLibTracksFragment.activity);
         sortController.setListener(new SortRefreshListener(this));
         // The second sortFromMenu argument and the last setLibraryState argument are both the
         // category number, 1 here, as in the other load tasks.
         sortController.sortFromMenu(0, 1, 0, 0, -1, -1);
         ActivityMain.setLibraryState(0, 1, 1);
      }

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
         // The adapter and list are detached before loading so the list never shows rows from the
         // previous category while items is replaced.
         AudioLibTracksFragment.this.shouldAnimateIn = false;
         ((EdgeEffectListView)AudioLibTracksFragment.pullToSortList.getRefreshableView()).setVisibility(View.INVISIBLE);
         AudioLibTracksFragment.adapter = null;
         AudioLibTracksFragment.pullToSortList.setAdapter(null);
         AudioLibTracksFragment.this.clearListAnimations();
      }

      @Override
      protected Object doInBackground(Object[] params) {
         // The raw AsyncTask methods only cast and forward, so the typed helpers hold the logic.
         return this.loadArtistItems((Void[])params);
      }

      @Override
      protected void onPostExecute(Object result) {
         this.showArtistItems((Void)result);
      }
   }

   /**
    * Unlike the other tasks, filtering and sorting run in onPreExecute on the main thread. Only
    * the header data, the genre and the bitrate, is read in the background.
    */
   final class AlbumLoadTask extends AsyncTask {
      final AudioLibTracksFragment fragment = AudioLibTracksFragment.this;
      /**
       * Header values gathered in the background are written to the views only in the result step.
       */
      private int mYear;
      private String mGenre;
      private String mQuality;
      private FontTextView mArtistView;
      private FontTextView mAlbumView;
      private FontTextView mYearView;
      private FontTextView mGenreView;
      private FontTextView mDurationView;
      private FontTextView mQualityView;
      private final View view;
      private String mArtistName;
      private Item firstItem;

      private AlbumLoadTask(View view) {
         this.view = view;
      }

      /**
       * Runs on a background thread and depends on firstItem being set in onPreExecute; with no
       * tracks it returns at once.
       */
      protected Void loadAlbumInfo(Void... unused) {
         if(this.firstItem == null) {
            return null;
         } else {
            // The first track's id, not the album id, is used to look up the genre.
            long id = this.firstItem.getId();
            this.mArtistName = this.firstItem.getArtist();
            AudioLibTracksFragment.currentTitle = this.firstItem.getAlbum();
            AudioLibTracksFragment.this.currentCategoryId = (int) ActivityMain.currentAlbumId;
            this.mYear = this.firstItem.getYear();
            this.mGenre = AudioLibTracksFragment.this.libraryDb.getSongGenreName(id);
            this.mQuality = "---";
            String path = this.firstItem.getPath();
            File file = new File(path);
            // Metadata is read only for an existing non-empty regular file; otherwise the quality
            // stays as the placeholder dashes.
            if(file.exists() && !file.isDirectory() && file.length() > 0L) {
               MediaMetadataRetriever mmr = new MediaMetadataRetriever();

               try {
                  // setDataSource throws on an unreadable file, and the outer catch then sets the
                  // quality to NA.
                  mmr.setDataSource(path);
                  // 20 is METADATA_KEY_BITRATE, in bits per second
                  String bitRateValue = mmr.extractMetadata(20);

                  int bitRate;
                  try {
                     // Bits per second are turned into kbps, for example 320000 gives 320. A
                     // missing or non-numeric value shows as 0 kbps.
                     bitRate = Integer.parseInt(bitRateValue) / 1000;
                  } catch (NumberFormatException e) {
                     bitRate = 0;
                  }

                  this.mQuality = String.valueOf(bitRate) + " kbps";
               } catch (Exception e) {
                  this.mQuality = "NA";
                  e.printStackTrace();
               }

               // The retriever is released on both the success and the failure path.
               try {
                  mmr.release();
               } catch (java.io.IOException e) {
                  e.printStackTrace();
               }
            }

            return null;
         }
      }

      protected void showAlbumInfo(Void unused) {
         super.onPostExecute(unused);
         // The album title stays empty when no track was found.
         String title = "";
         // With no tracks every header field is reset, so the year and genre show dashes and the
         // duration shows zero.
         if(this.firstItem == null) {
            this.mArtistName = "";
            this.mGenre = null;
            this.mYear = 0;
            this.mQuality = "";
            AudioLibTracksFragment.this.mTotalDuration = 0;
         } else {
            title = this.firstItem.getAlbum();
         }

         // The view fields were found in onPreExecute, which always runs before this step.
         this.mArtistView.setText(this.mArtistName);
         this.mAlbumView.setText(title);
         this.mDurationView.setText(AppUtils.formatDuration((long)AudioLibTracksFragment.this.mTotalDuration));
         this.mGenreView.setText(this.mGenre != null?this.mGenre:"---");
         this.mYearView.setText(this.mYear != 0?String.valueOf(this.mYear):"---");
         this.mQualityView.setText(this.mQuality);
         ActivityMain.setLibraryState(0, 1, 2);
      }

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
         AudioLibTracksFragment.this.shouldAnimateIn = false;
         // The album layout's header views are found and styled before loading, so the result step
         // only has to fill them.
         this.mArtistView = (FontTextView)this.view.findViewById(ResHelper.getViewId("topbar_tv_artist"));
         StyleApplier.bindFontTextView(this.mArtistView, "LibInnerAlbumArtistHeadText");
         this.mAlbumView = (FontTextView)this.view.findViewById(ResHelper.getViewId("topbar_tv_title"));
         StyleApplier.bindFontTextView(this.mAlbumView, "LibInnerAlbumNameHeadText");
         this.mYearView = (FontTextView)this.view.findViewById(ResHelper.getViewId("topbar_tv_year"));
         this.mGenreView = (FontTextView)this.view.findViewById(ResHelper.getViewId("topbar_tv_genre"));
         this.mDurationView = (FontTextView)this.view.findViewById(ResHelper.getViewId("topbar_tv_duration"));
         this.mQualityView = (FontTextView)this.view.findViewById(ResHelper.getViewId("topbar_tv_quality"));
         StyleApplier.bindFontTextViews(new FontTextView[]{this.mYearView, this.mGenreView, this.mDurationView, this.mQualityView}, "LibInnerAlbumTechDataHeadText", this.view);
         StyleApplier.bindFontTextViews(new FontTextView[]{(FontTextView)this.view.findViewById(ResHelper.getViewId("topbar_tv_year_title")), (FontTextView)this.view.findViewById(ResHelper.getViewId("topbar_tv_genre_title")), (FontTextView)this.view.findViewById(ResHelper.getViewId("topbar_tv_duration_title")), (FontTextView)this.view.findViewById(ResHelper.getViewId("topbar_tv_quality_title"))}, "LibInnerAlbumTechNameHeadText", this.view);
         // Items are filtered here on the main thread, before the background step, because
         // loadAlbumInfo needs firstItem.
         AudioLibTracksFragment.this.loadItemsByFilter(2);
         ((EdgeEffectListView)AudioLibTracksFragment.pullToSortList.getRefreshableView()).setVisibility(View.INVISIBLE);
         AudioLibTracksFragment.adapter = null;
         AudioLibTracksFragment.pullToSortList.setAdapter(null);
         AudioLibTracksFragment.this.clearListAnimations();
         // This sort uses the application context, while the other tasks pass the static activity.
         SortController sortController = new SortController(AudioLibTracksFragment.this.getActivity().getApplicationContext());
         sortController.setListener(new ViewRefreshListener(this));
         sortController.sortFromMenu(0, 2, 0, 0, -1, -1);
         // firstItem is taken after the sort call, so it is whichever track sits first in items at
         // this point.
         if(AudioLibTracksFragment.items.size() > 0) {
            this.firstItem = (Item)AudioLibTracksFragment.items.get(0);
            // The last value passed when the filter copies an Item is the album art path, read
            // back through this getter.
            String artPath = this.firstItem.getLyrics();
            if(artPath != null && artPath.length() > 0) {
               String imageUri = Uri.fromFile(new File(artPath)).toString();
               // Glide loads the art as a bitmap into AlbumCoverTarget. A null or empty path skips
               // the load.
               Glide.with(AudioLibTracksFragment.activity).load(imageUri).asBitmap().into(new AlbumCoverTarget(this));
            }
         } else {
            this.firstItem = null;
         }

      }

      @Override
      protected Object doInBackground(Object[] params) {
         return this.loadAlbumInfo((Void[])params);
      }

      @Override
      protected void onPostExecute(Object result) {
         this.showAlbumInfo((Void)result);
      }
   }

   /**
    * Loads a genre's tracks through the shared cursor on a background thread.
    */
   class GenreLoadTask extends AsyncTask {
      final AudioLibTracksFragment fragment = AudioLibTracksFragment.this;
      private final View view;
      public String title;

      public GenreLoadTask(View view) {
         this.view = view;
      }

      protected Void loadGenre(Void... unused) {
         // The previous shared cursor is closed before a new one replaces it, so only one is open
         // at a time.
         AudioLibTracksFragment.closeCursor();
         // Both lookups use currentGenreId as read at this moment on the background thread.
         this.title = AudioLibTracksFragment.this.libraryDb.getGenreName(ActivityMain.currentGenreId);
         AudioLibTracksFragment.cursor = AudioLibTracksFragment.this.libraryDb.getGenreSongsCursor(ActivityMain.currentGenreId, "");
         // Run on the background thread; it replaces items and recomputes the duration total.
         AudioLibTracksFragment.this.loadCursorItems();
         return null;
      }

      protected void showGenre(Void unused) {
         super.onPostExecute(unused);
         // Unlike the artist and playlist tasks, layout animations are cleared here after loading,
         // not in onPreExecute.
         AudioLibTracksFragment.this.clearListAnimations();
         AudioLibTracksFragment.currentTitle = this.title;
         AudioLibTracksFragment.this.currentCategoryId = ActivityMain.currentGenreId;
         if(AudioLibTracksFragment.this.titleView != null) {
            if(this.title != null && this.title.length() > 0) {
               AudioLibTracksFragment.this.titleView.setText(this.title);
            } else {
               // An empty or missing genre name falls back to the unknown genre string.
               AudioLibTracksFragment.this.titleView.setText(ResHelper.getStringId("unknown_genre"));
            }

            // Selecting the title lets a marquee scroll a long name when the view is set up for
            // one.
            AudioLibTracksFragment.this.titleView.setSelected(true);
         }

         SortController sortController = new SortController(AudioLibTracksFragment.activity);
         sortController.setListener(new FilterRefreshListener(this));
         sortController.sortFromMenu(0, 3, 0, 0, -1, -1);
         ActivityMain.setLibraryState(0, 1, 3);
      }

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
         AudioLibTracksFragment.this.shouldAnimateIn = false;
         ((EdgeEffectListView)AudioLibTracksFragment.pullToSortList.getRefreshableView()).setVisibility(View.INVISIBLE);
         // The adapter is detached before items is replaced on the background thread.
         AudioLibTracksFragment.pullToSortList.setAdapter(null);
         AudioLibTracksFragment.adapter = null;
      }

      @Override
      protected Object doInBackground(Object[] params) {
         return this.loadGenre((Void[])params);
      }

      @Override
      protected void onPostExecute(Object result) {
         this.showGenre((Void)result);
      }
   }

   /**
    * Picks one of four fixed lists by selectedPlaylistPosition and loads it through the shared
    * cursor.
    */
   class PlaylistLoadTask extends AsyncTask {
      final AudioLibTracksFragment fragment = AudioLibTracksFragment.this;
      private final View view;
      public String title;

      public PlaylistLoadTask(View view) {
         this.view = view;
      }

      /**
       * Playlist ids 0 to 3 are fixed lists; any other id leaves the title null and items
       * unchanged. Errors are caught here so the result step still runs.
       */
      protected Void loadPlaylist(Void... unused) {
         try {
            // Each case closes the old cursor first, then sets the title, the new cursor and the
            // items, in that order.
            switch(ActivityMain.selectedPlaylistPosition) {
            case 0:
               AudioLibTracksFragment.closeCursor();
               // getResources throws when the fragment is detached. The catch below then absorbs
               // it and leaves the title null.
               this.title = AudioLibTracksFragment.this.getResources().getString(ResHelper.getStringId("playlist_new_tracks"));
               AudioLibTracksFragment.cursor = AudioLibTracksFragment.this.libraryDb.getRecentlyAddedCursor();
               AudioLibTracksFragment.this.loadCursorItems();
               break;
            case 1:
               AudioLibTracksFragment.closeCursor();
               this.title = AudioLibTracksFragment.this.getResources().getString(ResHelper.getStringId("playlist_most_played"));
               AudioLibTracksFragment.cursor = AudioLibTracksFragment.this.libraryDb.getMostPlayedCursor();
               AudioLibTracksFragment.this.loadCursorItems();
               break;
            case 2:
               AudioLibTracksFragment.closeCursor();
               this.title = AudioLibTracksFragment.this.getResources().getString(ResHelper.getStringId("playlist_recently_played"));
               AudioLibTracksFragment.cursor = AudioLibTracksFragment.this.libraryDb.getRecentlyPlayedCursor();
               AudioLibTracksFragment.this.loadCursorItems();
               break;
            case 3:
               AudioLibTracksFragment.closeCursor();
               this.title = AudioLibTracksFragment.this.getResources().getString(ResHelper.getStringId("playlist_never_played"));
               AudioLibTracksFragment.cursor = AudioLibTracksFragment.this.libraryDb.getUnlistedCursor();
               AudioLibTracksFragment.this.loadCursorItems();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         return null;
      }

      protected void showPlaylist(Void unused) {
         super.onPostExecute(unused);
         // A null title from an unknown id or a failed load is passed on as it is.
         AudioLibTracksFragment.currentTitle = this.title;
         // For playlists the category id is the fixed position 0 to 3, not a database id.
         AudioLibTracksFragment.this.currentCategoryId = ActivityMain.selectedPlaylistPosition;
         if(AudioLibTracksFragment.this.titleView != null) {
            AudioLibTracksFragment.this.titleView.setText(this.title);
         }

         SortController sortController = new SortController(AudioLibTracksFragment.activity);
         sortController.setListener(new SearchRefreshListener(this));
         sortController.sortFromMenu(0, 5, 0, 0, -1, -1);
         ActivityMain.setLibraryState(0, 1, 5);
      }

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
         AudioLibTracksFragment.this.shouldAnimateIn = false;
         this.title = null;
         // Unlike the other load tasks, this one does not hide the inner list before loading.
         AudioLibTracksFragment.adapter = null;
         AudioLibTracksFragment.pullToSortList.setAdapter(null);
         AudioLibTracksFragment.this.clearListAnimations();
      }

      @Override
      protected Object doInBackground(Object[] params) {
         return this.loadPlaylist((Void[])params);
      }

      @Override
      protected void onPostExecute(Object result) {
         this.showPlaylist((Void)result);
      }
   }

   /**
    * Only shows a confirmation dialog; CloseDialogClickListener handles the positive button.
    */
   class DeleteTracksClickListener implements View.OnClickListener {
      final AudioLibTracksFragment fragment = AudioLibTracksFragment.this;
      private DeleteTracksClickListener() {
      }

      @Override
      public void onClick(View v) {
         // The dialog needs a live host, so nothing is shown when the fragment is detached.
         if(AudioLibTracksFragment.this.getActivity() != null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(AudioLibTracksFragment.this.getActivity());
            builder.setIcon("menu_ic_delete");
            builder.setTitle(ResHelper.getStringId("dialog_delete_track_title"));
            // The message format is filled with the selected count. The adapter must exist when
            // the button is pressed.
            builder.setMessage(String.format(AudioLibTracksFragment.this.getResources().getString(ResHelper.getStringId("dialog_delete_track_message")), new Object[]{Integer.valueOf(AudioLibTracksFragment.adapter.getSelectedItems().size())})).setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new CloseDialogClickListener(this)).setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new EmptyDialogClickListener(this));
            builder.create();
            builder.show();
         }

      }
   }

   class PlayTracksClickListener implements View.OnClickListener {
      final AudioLibTracksFragment fragment = AudioLibTracksFragment.this;
      private PlayTracksClickListener() {
      }

      @Override
      public void onClick(View v) {
         // The first tab is shown and the panel opened, and playback starts 500 ms later so the
         // panel can open first.
         if(FragmentTurn.tabHost.getChildCount() > 0) {
            FragmentTurn.tabHost.setCurrentTab(0);
         }

         // Same steps as showFirstTab, except that the tab is switched only when the host already
         // has children.
         ActivityMain.panel.open();
         Handler handler = new Handler();
         handler.postDelayed(new DelayedRefreshRunnable(this), 500L);
      }
   }

   private class ShareTracksClickListener implements View.OnClickListener {
      @Override
      public void onClick(View v) {
         ArrayList fileUris = new ArrayList();
         // Nothing is shared when no track is selected.
         if(AudioLibTracksFragment.adapter.getSelectedItems().size() == 0) {
            return;
         }

         Iterator iterator = AudioLibTracksFragment.adapter.getSelectedItems().iterator();

         while(iterator.hasNext()) {
            Item item = (Item)iterator.next();
            // Each path becomes a file URI; the type is set to any so every receiving app can be
            // offered.
            fileUris.add(Uri.parse("file://" + item.getPath()));
         }

         // SEND_MULTIPLE with an ArrayList of STREAM URIs shares several files in one intent.
         Intent shareIntent = new Intent();
         shareIntent.setAction("android.intent.action.SEND_MULTIPLE");
         shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", fileUris);
         shareIntent.setType("*/*");
         // A chooser is always shown, titled with the share string, even when one app could take
         // the intent.
         AudioLibTracksFragment.this.startActivity(Intent.createChooser(shareIntent, AudioLibTracksFragment.this.getString(ResHelper.getStringId("share_sound"))));
      }
   }

   private class AddToPlaylistClickListener implements View.OnClickListener {
      @Override
      public void onClick(View v) {
         AddToPlaylistDialog contextDialog = new AddToPlaylistDialog();
         FragmentManager fm = AudioLibTracksFragment.this.getFragmentManager();
         Bundle args = new Bundle();
         // These flags mark the tracks as coming from a library category, not from the queue.
         args.putBoolean("fromQueue", false);
         args.putBoolean("fromAudiolibCategory", true);
         // Categories 1 and 2 take the name from the first selected track, so at least one track
         // must be selected. Category 3 uses the parent name, and other categories pass none.
         switch(ActivityMain.libraryCategory) {
         case 1:
            args.putString("parentNameForList", ((Item)AudioLibTracksFragment.adapter.getSelectedItems().get(0)).getArtist());
            break;
         case 2:
            args.putString("parentNameForList", ((Item)AudioLibTracksFragment.adapter.getSelectedItems().get(0)).getAlbum());
            break;
         case 3:
            args.putString("parentNameForList", AudioLibTracksFragment.this.parentName);
         }

         contextDialog.setArguments(args);
         contextDialog.show(fm, "fragment_dialog_add_to_playlist_context");
      }
   }

   /**
    * Builds the long-press menu dialog on a background thread and shows it in the result step.
    */
   class ContextDialogTask extends AsyncTask {
      private FragmentManager fragmentManager;
      private View view;

      public ContextDialogTask(View view) {
         this.view = view;
      }

      /**
       * Runs on a background thread; vibration failures are caught so the dialog is still built.
       */
      protected TrackMenuDialog buildContextDialog(Integer... params) {
         // params[0] is the row index with the header row already removed.
         int position = params[0];

         try {
            Vibrator vibrator = (Vibrator)AudioLibTracksFragment.this.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // The duration comes from the app settings. A missing vibrator service throws here and
            // is caught.
            vibrator.vibrate(ActivityMain.settings.getVibrationDuration());
         } catch (Exception e) {
            e.printStackTrace();
         }

         // The fragment manager is kept for the result step, which shows the dialog with it.
         this.fragmentManager = AudioLibTracksFragment.this.getFragmentManager();
         TrackMenuDialog contextDialog = AudioLibTracksFragment.this.createContextDialog();
         Bundle args = new Bundle();
         // items is indexed directly, so the position must lie within the current list.
         args.putString("trackTitle", ((Item)AudioLibTracksFragment.items.get(position)).getTitle());
         args.putString("trackArtist", ((Item)AudioLibTracksFragment.items.get(position)).getArtist());
         switch(ActivityMain.libraryCategory) {
         case 1:
            args.putString("parentNameForList", ((Item)AudioLibTracksFragment.items.get(position)).getArtist());
            break;
         case 2:
            args.putString("parentNameForList", ((Item)AudioLibTracksFragment.items.get(position)).getAlbum());
            break;
         case 3:
            args.putString("parentNameForList", AudioLibTracksFragment.this.parentName);
         }

         // The position passed in already has the header row removed, so it indexes items
         // directly.
         args.putInt("trackPosition", position);
         contextDialog.setArguments(args);
         return contextDialog;
      }

      protected void showDialog(TrackMenuDialog contextDialog) {
         super.onPostExecute(contextDialog);
         contextDialog.show(this.fragmentManager, "fragment_dialog_audiolib_context");
      }

      @Override
      protected Object doInBackground(Object[] params) {
         return this.buildContextDialog((Integer[])params);
      }

      @Override
      protected void onPostExecute(Object result) {
         this.showDialog((TrackMenuDialog)result);
      }
   }
}

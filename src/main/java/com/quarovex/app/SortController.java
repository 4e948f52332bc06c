/*
 * Reorders the app's track collections by a chosen field and direction, and keeps menu checkmarks,
 * stored preferences, playlist state and the player service in step with the new order. In-memory
 * lists go through SortTask: the library home items, song search results, the shared track list
 * inside an artist, album, genre or folder, and playlist turns. SortTask sorts a copy in the
 * background, writes it back into the shared list on the main thread, then updates the service,
 * the listener and the matching screen handler. Artist, album and genre categories are re-queried
 * from MusicDatabase with an ORDER BY instead, and folder contents are sorted in place. In each
 * key set, slots 0 and 1 hold the order's menu index and value, and slots 2 and 3 the field's menu
 * index and value.
 */
package com.quarovex.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;

import com.as.quarovex.audiolib.AlbumGridAdapter;
import com.as.quarovex.audiolib.ArtistCursorAdapter;
import com.as.quarovex.audiolib.AudioTrack;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.dragndrop.Item;
import com.as.quarovex.menu.MenuTitles;
import com.as.quarovex.menu.SortMenuIds;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.audiolibscreen.AudioLibHomeFragment;
import com.quarovex.audiolibscreen.AudioLibTracksFragment;
import com.quarovex.preference.PreferenceCache;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class SortController {
    /**
     * Static, so every instance shares one cache; getPrefs builds it from the context of the first
     * instance that asks for it.
     */
    private static PreferenceCache prefs;
    /**
     * Told after each SortTask result and after each cursor or folder re-sort; when null, nobody
     * is told.
     */
    private SortListener listener;
    /**
     * Only gates dispatchRefresh; sorting, state updates and listener calls still happen when this
     * is false.
     */
    private boolean enabled = true;
    public static String TAG = "ey";
    public Context context = null;
    /**
     * When false, applyPlaylistState neither selects a track nor marks the initial sort done for
     * the playing turn.
     */
    public boolean syncEnabled = true;

    /**
     * Receives the SortTask mode that just finished (1 playlist, 2 song search, 3 library home, 4
     * group track list), or 2 after an artist, album, genre or folder re-sort.
     */
    public interface SortListener {
        void onStateChanged(int sortType);
    }

    public SortController(Context context) {
        this.context = context;
    }

    public void setListener(SortListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Fills a negative sortOrder from slot 1 and a negative sortBy from slot 3 of the given key
     * set, with 0 when unset. It publishes the pair to ActivityMain and returns the matching Item
     * comparator. Callers evaluate this before syncSortState, so it still reads the previously
     * stored values.
     */
    private Comparator resolveSortComparator(int sortBy, int sortOrder, String[] sortKeys) {
        if (sortOrder < 0) {
            sortOrder = getPrefs().getInt(sortKeys[1], 0);
        }

        if (sortBy < 0) {
            sortBy = getPrefs().getInt(sortKeys[3], 0);
        }

        ActivityMain.setCurrentSort(sortBy, sortOrder);
        return comparatorFor(sortBy, sortOrder);
    }

    /**
     * Persists a newly chosen sort for a key set. Values of 0 or below are not saved, so passing
     * -1 for one half leaves that half's stored slots untouched. Each saved value is paired with
     * its position in ActivityMain.sortMenuItems.
     */
    private void syncSortState(int sortBy, int sortOrder, String[] sortKeys) {
        // Checkmarks move only while view type 0 is showing the menu; the stored slot values serve
        // as the previous selection.
        if (ActivityMain.sortMenuItems != null && ActivityMain.currentViewType == 0) {
            updateSelection(
                getPrefs().getInt(sortKeys[3], 0),
                sortBy,
                getPrefs().getInt(sortKeys[1], 0),
                sortOrder
            );
        }

        if (sortOrder > 0) {
            int orderIndex = ActivityMain.indexOfMenuItem(SortMenuIds.toStringResource(sortOrder), ActivityMain.sortMenuItems);
            saveSortPrefs(orderIndex, sortOrder, sortKeys);
        }

        if (sortBy > 0) {
            int byIndex = ActivityMain.indexOfMenuItem(SortMenuIds.toStringResource(sortBy), ActivityMain.sortMenuItems);
            saveSecondarySortPrefs(byIndex, sortBy, sortKeys);
        }
    }

    // sortOrder 16 is ascending, anything else descending. The slots follow how songs are read into
    // Items: track number sits in rating, date added in modified, file date in addedTime, and the
    // queue's own order (manual) in dateAdded.
    private Comparator comparatorFor(int sortBy, int sortOrder) {
        // Negative inputs are not handled here; callers fill them first. Example: sortBy 7 with
        // order 17 gives the reversed duration comparator. Any order other than 16, including an
        // unset 0, picks the descending variant.
        switch (sortBy) {
            case 1:
                return sortOrder == 16 ? Item.artistAscComparatorCi : Item.artistDescComparator;
            case 2:
                return sortOrder == 16 ? Item.titleAscComparator : Item.titleDescComparator;
            case 3:
                return sortOrder == 16 ? Item.ratingAscComparator : Item.ratingDescComparator;
            case 4:
                return sortOrder == 16 ? Item.albumAscComparator : Item.albumDescComparator;
            case 5:
                return sortOrder == 16 ? Item.modifiedAscComparator : Item.modifiedDescComparator;
            case 6:
                return sortOrder == 16 ? Item.addedTimeAscComparator : Item.addedTimeDescComparator;
            case 7:
                return sortOrder == 16 ? Item.durationComparator : Collections.reverseOrder(Item.durationComparator);
            case 8:
                return sortOrder == 16 ? Item.yearComparator : Collections.reverseOrder(Item.yearComparator);
            case 9:
                return sortOrder == 16 ? Item.dateAddedAscComparator : Item.dateAddedDescComparator;
            // Field 15 sorts the same way as field 4.
            case 15:
                return sortOrder == 16 ? Item.albumAscComparator : Item.albumDescComparator;
            // Unknown fields, including 0, fall back to ascending manual order whatever sortOrder
            // is.
            default:
                return Item.dateAddedAscComparator;
        }
    }

    /**
     * Restores turn 0's sort from the current key set: savedOrder holds the field read from slot 3
     * and savedBy the direction read from slot 1. The field is written to turn 0's PlInfo only
     * when the shuffle-enabled sort menu lists it; otherwise field 9 is written.
     */
    public void applyStoredSort(int turnId) {
        int savedOrder;
        int savedBy;
        PreferenceCache prefs = getPrefs();
        // Needs getSortKeys to return a key set for the current screen, since its result is
        // indexed without a check.
        savedBy = prefs.getInt(getSortKeys()[1], 0);
        savedOrder = prefs.getInt(getSortKeys()[3], 0);
        // A stored field of 12 becomes field 9 in order 16, which comparatorFor treats as
        // ascending manual order.
        if (savedOrder == 12) {
            savedBy = 16;
            savedOrder = 9;
        }
        int sortMenuItemIdx = ActivityMain.indexOfMenuItem(SortMenuIds.toStringResource(savedOrder),
                MenuTitles.buildItems(MenuTitles.sortMenuWithShuffle)
        );
        if (sortMenuItemIdx >= 0) {
            FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(0)).setSortBy(savedOrder);
        } else {
            FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(0)).setSortBy(9);
        }

        FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(0)).setSortOrder(savedBy);
        // Sorts turn 0 and passes this method's argument as the reference index. The field handed
        // on is savedOrder as stored, not the 9 fallback written above, and applyResult later
        // writes the task's values into PlInfo.
        sortPlaylistAndSelect(savedOrder, savedBy, 0, turnId);
    }

    /**
     * Order half: menu index into slot 0, value into slot 1, committed at once.
     */
    private void saveSortPrefs(int byIndex, int sortOrder, String[] sortKeys) {
        PreferenceCache prefs = getPrefs();
        prefs.putInt(sortKeys[0], byIndex);
        prefs.putInt(sortKeys[1], sortOrder);
        prefs.commit();
    }

    /**
     * Field half: menu index into slot 2, value into slot 3, committed at once.
     */
    private void saveSecondarySortPrefs(int byIndex, int sortOrder, String[] sortKeys) {
        PreferenceCache prefs = getPrefs();
        prefs.putInt(sortKeys[2], byIndex);
        prefs.putInt(sortKeys[3], sortOrder);
        prefs.commit();
    }

    /**
     * Tells the screen showing the sorted data to redraw; viewType is the SortTask mode. Mode 1
     * waits for the now-playing screen through runWhenReady. Modes 2, 3 and 4 post to the songs,
     * library and detail handlers, skipping any that is null; other values do nothing.
     */
    private void dispatchRefresh(int viewType, int turnId) {
        if (!enabled) return;

        switch (viewType) {
            case 1:
                NowPlayingFragment.runWhenReady(new ActivityMessageRunnable(this, turnId));
                break;
            case 2:
                if (ActivityMain.songsHandler != null) {
                    // Each handler gets the same payload, an int array holding 2.
                    Message msg = new Message();
                    msg.obj = new int[]{2};
                    ActivityMain.songsHandler.sendMessage(msg);
                }
                break;
            case 3:
                if (ActivityMain.libraryHandler != null) {
                    Message msg = new Message();
                    msg.obj = new int[]{2};
                    ActivityMain.libraryHandler.sendMessage(msg);
                }
                break;
            case 4:
                if (ActivityMain.detailHandler != null) {
                    Message msg = new Message();
                    msg.obj = new int[]{2};
                    ActivityMain.detailHandler.sendMessage(msg);
                }
                break;
        }
    }

    /**
     * Re-runs sortFromMenu for whatever ActivityMain currently shows. The first argument becomes
     * sortBy and the second sortOrder, so -1 in either keeps that stored value.
     */
    public void reapplySort(int viewType, int argument) {
        sortFromMenu(ActivityMain.currentViewType, ActivityMain.libraryGroup, ActivityMain.currentCategory,
                ActivityMain.currentPlaylistIndex, viewType, argument);
    }

    /**
     * Records a finished playlist sort. The turn's PlInfo takes the new field and order,
     * ActivityMain's current sort follows when that turn is the one shown, and for the playing
     * turn the track at currentIndex is selected.
     */
    public void applyPlaylistState(int turnId, int sortBy, int sortOrder, int currentIndex) {
        int idx = FragmentTurn.indexOfTurn(turnId);
        if (idx >= 0) {
            FragmentTurn.PlInfo plInfo = FragmentTurn.plInfos.get(idx);
            plInfo.setSortBy(sortBy);
            plInfo.setSortOrder(sortOrder);
        }

        if (ActivityMain.currentPlaylistIndex == turnId) {
            ActivityMain.setCurrentSort(sortBy, sortOrder);
        }

        if (ActivityMain.playingTurnId == turnId && syncEnabled) {
            // The first call for the playing turn never selects; it only sets initialSortDone, so
            // selection starts with the second result.
            if (ActivityMain.initialSortDone && currentIndex >= 0) {
                ActivityMain.selectTrack(currentIndex);
            }
            ActivityMain.initialSortDone = true;
        }
    }

    /**
     * Params: 0 mode, 1 the shared list, 2 field, 3 order. For mode 1, 4 is the turn id and 5 a
     * reference index (-1 for none); for the other modes, 4 is a ready comparator, and params 2
     * and 3 are only echoed in the result.
     */
    class SortTask extends AsyncTask {
        protected Object[] computeSort(Object... params) {
            int mode = (Integer) params[0];
            ArrayList source = (ArrayList) params[1];
            // The shared list is only read here. The sorted copy is written back on the main thread.
            ArrayList items = source == null ? null : new ArrayList(source);

            // A null or empty list yields mode -1, which makes applyResult return before touching
            // anything, the listener included.
            if (items == null || items.size() == 0) {
                return new Object[]{-1, -1, -1, -1, -1, -1, -1L};
            }

            int sortBy = (Integer) params[2];
            int sortOrder = (Integer) params[3];

            int turnId = 0;
            int refIndex = -1;
            int selectedIndex = -1;
            long refKey = -1L;
            Item refItem = null;

            // Only a sort of the playing turn takes a reference item: the playing entry before
            // sorting, or the first entry when playingIndex lies past the end. Example:
            // playingIndex 7 in a 5-item list picks item 0.
            if (mode == 1) {
                turnId = (Integer) params[4];
                refIndex = (Integer) params[5];
                if (turnId == ActivityMain.playingTurnId) {
                    int currentIndex = ActivityMain.playingIndex;
                    if (currentIndex < 0) {
                        currentIndex = 0;
                        // A negative playingIndex is reset to 0 in ActivityMain itself, from the
                        // background thread.
                        ActivityMain.playingIndex = 0;
                    }
                    if (currentIndex < items.size()) {
                        refItem = (Item) items.get(currentIndex);
                    } else if (items.size() > 0) {
                        refItem = (Item) items.get(0);
                    }
                }
            }

            Comparator comparator;
            if (mode == 1) {
                // The copy holds the same Item objects as the shared list, so clearing flags here
                // also clears them on the shared list's items before the write-back.
                for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
                    Item item = it.next();
                    item.setFlags(0);
                }

                // Negative values come from the turn's PlInfo, which still holds the previous sort
                // because applyPlaylistState updates it only in applyResult.
                if (sortBy < 0) {
                    sortBy = FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(turnId)).getSortBy();
                }
                if (sortOrder < 0) {
                    sortOrder = FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(turnId)).getSortOrder();
                }
                comparator = comparatorFor(sortBy, sortOrder);
                // Collections.sort is stable, so sorting by track id first keeps items that tie
                // under the chosen comparator in track-id order. Example: two tracks by the same
                // artist, sorted by artist, stay ordered by id.
                Collections.sort(items, Item.trackIdComparator);
                Collections.sort(items, comparator);
            } else {
                // Library modes get their comparator already resolved by resolveSortComparator and
                // break ties by track id the same way.
                Collections.sort(items, Item.trackIdComparator);
                Collections.sort(items, (Comparator) params[4]);
            }

            // The selected index is worked out only when there is a reference item, so it stays -1
            // for turns that are not playing and for library modes.
            if (refItem != null) {
                // When the sort equals the turn's PlInfo, the playing position is kept. Otherwise
                // the reference item's new position is found with indexOf, which compares by
                // equals and gives -1 if absent.
                if (sortBy == FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(turnId)).getSortBy() &&
                        sortOrder == FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(turnId)).getSortOrder()) {
                    selectedIndex = ActivityMain.playingIndex;
                } else {
                    selectedIndex = items.indexOf(refItem);
                }
                // An index past the end falls back to 0.
                if (selectedIndex >= items.size()) {
                    selectedIndex = 0;
                }
                // refKey is the id of the item at the caller's reference index in the new order
                // or, without a valid reference index, of the selected item.
                if (refIndex >= 0 && items.size() > refIndex) {
                    refKey = ((Item) items.get(refIndex)).getId();
                } else if (items.size() > selectedIndex) {
                    refKey = ((Item) items.get(selectedIndex)).getId();
                }
            }

            // Layout: mode, turnId, sortBy, sortOrder, refIndex, selectedIndex, refKey, source list,
            // sorted copy. applyResult reads it in this order.
            return new Object[]{mode, turnId, sortBy, sortOrder, refIndex, selectedIndex, refKey, source, items};
        }

        /**
         * Runs on the main thread. It swaps the sorted copy into the shared list, then for
         * playlists updates PlInfo, the service and the queue view. Last it notifies the listener
         * and, when needed, the screen.
         */
        protected void applyResult(Object[] result) {
            int mode = (Integer) result[0];
            if (mode < 0) {
                return;
            }

            // clear plus addAll keeps the same list object, so every holder of the shared
            // reference sees the new order.
            ArrayList source = (ArrayList) result[7];
            source.clear();
            source.addAll((ArrayList) result[8]);

            int turnId = (Integer) result[1];
            int sortBy = (Integer) result[2];
            int sortOrder = (Integer) result[3];
            int refIndex = (Integer) result[4];
            int selectedIndex = (Integer) result[5];
            long refKey = (Long) result[6];

            if (mode == 1) {
                // Before the first playlist sort has completed, a playing-turn sort without a
                // reference index scrolls the queue list to the entry after playingIndex.
                if (!ActivityMain.initialSortDone && turnId == ActivityMain.playingTurnId && refIndex < 0) {
                    refIndex = -1;
                    int fadeTime = 0;
                    if (NowPlayingFragment.queueList != null) {
                        // The value is the offset argument of smoothScrollToPositionFromTop, in
                        // pixels from the list top. A measured height of 1000 gives 1000 / 2 = 500
                        // by integer division, times 0.8, so 400.
                        fadeTime = (int) (NowPlayingFragment.queueList.getMeasuredHeight() / 2 * 0.8d);
                        NowPlayingFragment.queueList.getRefreshableView().smoothScrollToPositionFromTop(ActivityMain.playingIndex + 1, fadeTime);
                    }
                }

                // refIndex is passed as the index to select, so with -1 nothing is selected.
                applyPlaylistState(turnId, sortBy, sortOrder, refIndex);
                // Without a target index, or for a turn that is not playing, only the queue is
                // refreshed: the playing turn's new order goes to the service, at the playing
                // item's new index, and the service resends its track. Otherwise the service is
                // pointed at the turn and index.
                if (refIndex < 0 || turnId != ActivityMain.playingTurnId) {
                    if (ActivityMain.playerService != null) {
                        try {
                            if (turnId == ActivityMain.playingTurnId) {
                                sendTurn(context, turnId, selectedIndex);
                            }
                            ActivityMain.playerService.requestRefresh();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            ActivityMain.handleServiceError();
                        }
                    }
                } else {
                    refreshService(turnId, refIndex);
                }
            }

            // Runs for every mode except the empty-list -1 result, even when enabled is false.
            if (listener != null) {
                listener.onStateChanged(mode);
            }
            // Library modes always refresh their screen; a playlist sort refreshes only when its
            // turn is the one currently shown.
            if (turnId == ActivityMain.currentPlaylistIndex || turnId < 0 || mode != 1) {
                dispatchRefresh(mode, turnId);
            }
        }

        /**
         * AsyncTask calls this off the main thread and hands the returned array to onPostExecute
         * on the main thread.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return computeSort(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyResult((Object[]) result);
        }
    }

    /**
     * Sorts a turn without a reference index; a negative field or order keeps the turn's current
     * value.
     */
    public void sortPlaylist(int sortBy, int sortOrder, int turnId) {
        sortPlaylistAndSelect(sortBy, sortOrder, turnId, -1);
    }

    /**
     * Fills a negative field and order from the turn's PlInfo, moves the menu checkmarks when view
     * type 2 is showing, and starts a mode 1 SortTask. An unknown turn returns before anything
     * changes.
     */
    public void sortPlaylistAndSelect(int sortBy, int sortOrder, int turnId, int selectedIndexArg) {
        int turnIndex = FragmentTurn.indexOfTurn(turnId);
        if (turnIndex < 0) return;
        
        FragmentTurn.PlInfo plInfo = FragmentTurn.plInfos.get(turnIndex);
        int currentSortBy = plInfo.getSortBy();
        int currentSortOrder = plInfo.getSortOrder();
        if (sortBy < 0) {
            sortBy = currentSortBy;
        }
        if (sortOrder < 0) {
            sortOrder = currentSortOrder;
        }
        // This runs even when the turn's list turns out empty and the sort is skipped, so
        // checkmarks can move without a sort.
        if (ActivityMain.sortMenuItems != null && ActivityMain.currentViewType == 2) {
            updateSelection(
                    FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(turnId)).getSortBy(),
                    sortBy,
                    FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(turnId)).getSortOrder(),
                    sortOrder
            );
        }
        if (ActivityMain.playlists == null || ActivityMain.playlists.get(turnId) == null || ActivityMain.playlists.get(turnId).size() <= 0) {
            return;
        }
        
        // PlInfo is left unchanged here; computeSort compares the new values against it to decide
        // whether the playing index can be kept.
        new SortTask().execute(
                1,
                ActivityMain.playlists.get(turnId),
                sortBy,
                sortOrder,
                turnId,
                selectedIndexArg
        );
    }

    /**
     * Routes a menu sort by screen. View type 0 with group 0 picks a library category by
     * menuItemId (0 to 5), view type 0 with another group sorts the shared group track list, and
     * view type 2 sorts the given playlist turn. Negative sortBy or sortOrder keeps the stored
     * value. Other view types, groups and items do nothing.
     */
    public void sortFromMenu(int viewType, int menuGroupId, int menuItemId, int turn, int sortBy, int sortOrder) {
        if (viewType == 0) {
            if (menuGroupId == 0) {
                switch (menuItemId) {
                    case 0:
                        if (AudioLibHomeFragment.items == null || AudioLibHomeFragment.items.size() == 0) {
                            return;
                        }
                        // resolveSortComparator runs as an argument before execute; syncSortState
                        // saves the new values only after the task has been started.
                        new SortTask().execute(
                                3,
                                AudioLibHomeFragment.items,
                                sortBy,
                                sortOrder,
                                resolveSortComparator(sortBy, sortOrder, Constants.audiolibSortKeys)
                        );
                        syncSortState(sortBy, sortOrder, Constants.audiolibSortKeys);
                        break;
                    case 1:
                        // The song list is loaded through the context on each call and sorted as
                        // mode 2; an empty result stops here.
                        ArrayList<Item> songItems = ActivityMain.loadSongItems(context);
                        if (songItems == null || songItems.size() == 0) {
                            return;
                        }
                        new SortTask().execute(
                                2,
                                songItems,
                                sortBy,
                                sortOrder,
                                resolveSortComparator(sortBy, sortOrder, Constants.audiolibSearchSortKeys)
                        );
                        syncSortState(sortBy, sortOrder, Constants.audiolibSearchSortKeys);
                        break;
                    case 2:
                        // Cursor-backed categories sort in the database. resolveSortComparator is
                        // called here only for its prefs fallback and for setting ActivityMain's
                        // current sort; its comparator is dropped.
                        resolveSortComparator(sortBy, sortOrder, Constants.artistsSortKeys);
                        syncSortState(sortBy, sortOrder, Constants.artistsSortKeys);
                        updateArtistsView(context, sortOrder);
                        if (listener != null) {
                            listener.onStateChanged(2);
                        }
                        break;
                    case 3:
                        resolveSortComparator(sortBy, sortOrder, Constants.albumsSortKeys);
                        syncSortState(sortBy, sortOrder, Constants.albumsSortKeys);
                        updateAlbumsView(context, sortOrder);
                        if (listener != null) {
                            listener.onStateChanged(2);
                        }
                        break;
                    case 4:
                        resolveSortComparator(sortBy, sortOrder, Constants.genresSortKeys);
                        syncSortState(sortBy, sortOrder, Constants.genresSortKeys);
                        updateGenresView(context, sortOrder);
                        if (listener != null) {
                            listener.onStateChanged(2);
                        }
                        break;
                    case 5:
                        resolveSortComparator(sortBy, sortOrder, Constants.insideFolderSortKeys);
                        syncSortState(sortBy, sortOrder, Constants.insideFolderSortKeys);
                        // The folder category sorts AudioLibFragment.folderItems synchronously on
                        // this thread instead of through SortTask.
                        sortFolderContents(context, sortOrder);
                        if (listener != null) {
                            listener.onStateChanged(2);
                        }
                        break;
                }
            } else {
                // All group track lists share AudioLibTracksFragment.items. Only the key set differs by
                // menuGroupId.
                if (AudioLibTracksFragment.items == null || AudioLibTracksFragment.items.size() == 0) {
                    return;
                }
                // Group 5 uses the folder key set and groups 1, 2 and 3 the artist, album and
                // genre key sets; any other group does nothing after the empty check.
                if (menuGroupId == 5) {
                    new SortTask().execute(
                            4,
                            AudioLibTracksFragment.items,
                            sortBy,
                            sortOrder,
                            resolveSortComparator(sortBy, sortOrder, Constants.insideFolderSortKeys)
                    );
                    syncSortState(sortBy, sortOrder, Constants.insideFolderSortKeys);
                } else {
                    switch (menuGroupId) {
                        case 1:
                            new SortTask().execute(
                                    4,
                                    AudioLibTracksFragment.items,
                                    sortBy,
                                    sortOrder,
                                    resolveSortComparator(sortBy, sortOrder, Constants.insideArtistSortKeys)
                            );
                            syncSortState(sortBy, sortOrder, Constants.insideArtistSortKeys);
                            break;
                        case 2:
                            new SortTask().execute(
                                    4,
                                    AudioLibTracksFragment.items,
                                    sortBy,
                                    sortOrder,
                                    resolveSortComparator(sortBy, sortOrder, Constants.insideAlbumSortKeys)
                            );
                            syncSortState(sortBy, sortOrder, Constants.insideAlbumSortKeys);
                            break;
                        case 3:
                            new SortTask().execute(
                                    4,
                                    AudioLibTracksFragment.items,
                                    sortBy,
                                    sortOrder,
                                    resolveSortComparator(sortBy, sortOrder, Constants.insideGenreSortKeys)
                            );
                            syncSortState(sortBy, sortOrder, Constants.insideGenreSortKeys);
                            break;
                    }
                }
            }
        } else if (viewType == 2) {
            // In the playlist view the sort goes straight to the given turn; the group and item
            // ids are ignored.
            sortPlaylist(sortBy, sortOrder, turn);
        }
    }

    /** Hands the service the turn's tracks in their list order; returns the index the service plays from. */
    static int sendTurn(Context context, int turn, int trackIndex) throws RemoteException {
        // preparePlayerTracks fills the parallel player arrays for the turn and returns the start
        // index, and setQueueAt then sends all of them in one call. Requires a non-null
        // playerService; a RemoteException goes to the caller.
        int index = NowPlayingFragment.preparePlayerTracks(context, trackIndex, turn);
        ActivityMain.playerService.setQueueAt(ActivityMain.playerFilePaths, ActivityMain.playerAlbums, ActivityMain.playerTitles,
                ActivityMain.playerArtists, ActivityMain.playerLyrics, ActivityMain.playerRowIds, ActivityMain.playerDurations, index);
        return index;
    }

    /**
     * Nothing is sent for a negative index or when there is no service. The calls happen in
     * order: turn, then index, then the turn's tracks and the play of the selected one.
     */
    public void refreshService(int turn, int trackIndex) {
        try {
            if (ActivityMain.playerService != null && trackIndex >= 0) {
                ActivityMain.playerService.setPlaylistId(turn);
                ActivityMain.playerService.setCurrentIndex(trackIndex);
                // playTrack gets the index returned by sendTurn, which can differ from the
                // trackIndex given to setCurrentIndex.
                ActivityMain.playerService.playTrack(sendTurn(context, turn, trackIndex), 0);
            }
        } catch (RemoteException e) {
            // A remote failure in any of the three calls is printed and handed to
            // ActivityMain.handleServiceError.
            e.printStackTrace();
            ActivityMain.handleServiceError();
        }
    }

    /**
     * Creates the shared cache on first use; synchronized, so concurrent first calls on one
     * instance create it once.
     */
    public synchronized PreferenceCache getPrefs() {
        if (prefs == null) {
            prefs = PreferenceCache.getInstance(context);
        }
        return prefs;
    }

    /**
     * Picks the key set for the current library screen: with libraryGroup 0 by category 0 to 5,
     * otherwise by group 1, 2, 3 or 5. Any other combination gives null, so getCurrentSortBy,
     * getCurrentSortOrder and applyStoredSort need a screen that has a key set.
     */
    public String[] getSortKeys() {
        if (ActivityMain.libraryGroup == 0) {
            switch (ActivityMain.currentCategory) {
                case 0:
                    return Constants.audiolibSortKeys;
                case 1:
                    return Constants.audiolibSearchSortKeys;
                case 2:
                    return Constants.artistsSortKeys;
                case 3:
                    return Constants.albumsSortKeys;
                case 4:
                    return Constants.genresSortKeys;
                case 5:
                    return Constants.insideFolderSortKeys;
            }
        } else {
            switch (ActivityMain.libraryGroup) {
                case 0:
                    return null;
                case 1:
                    return Constants.insideArtistSortKeys;
                case 2:
                    return Constants.insideAlbumSortKeys;
                case 3:
                    return Constants.insideGenreSortKeys;
                case 5:
                    return Constants.insideFolderSortKeys;
            }
        }
        return null;
    }

    /**
     * Reads slot 1 of the current key set, the slot saveSortPrefs fills with the order value; 0
     * when unset.
     */
    public int getCurrentSortBy() {
        return getPrefs().getInt(getSortKeys()[1], 0);
    }

    /**
     * Reads slot 3, the slot saveSecondarySortPrefs fills with the field value; 0 when unset.
     */
    public int getCurrentSortOrder() {
        return getPrefs().getInt(getSortKeys()[3], 0);
    }

    /**
     * Key sets are compared by reference, so only the exact constant arrays match. The albums,
     * artists and genres category sets read the fixed inside_album, inside_artist and inside_genre
     * order keys; every other set gives 0.
     */
    public int getSortOrder() {
        int sortOrder = 0;
        String[] sortKeys = getSortKeys();
        if (sortKeys == Constants.albumsSortKeys) {
            sortOrder = getPrefs().getInt("inside_album_sort_order", 0);
        } else if (sortKeys == Constants.artistsSortKeys) {
            sortOrder = getPrefs().getInt("inside_artist_sort_order", 0);
        } else if (sortKeys == Constants.genresSortKeys) {
            sortOrder = getPrefs().getInt("inside_genre_sort_order", 0);
        }
        return sortOrder;
    }

    /**
     * Matches key sets by reference the same way, reading the fixed inside_album, inside_artist
     * and inside_genre field keys.
     */
    public int getSortBy() {
        int sortBy = 0;
        String[] sortKeys = getSortKeys();
        if (sortKeys == Constants.albumsSortKeys) {
            sortBy = getPrefs().getInt("inside_album_sort_by", 0);
        } else if (sortKeys == Constants.artistsSortKeys) {
            sortBy = getPrefs().getInt("inside_artist_sort_by", 0);
        } else if (sortKeys == Constants.genresSortKeys) {
            sortBy = getPrefs().getInt("inside_genre_sort_by", 0);
        }
        return sortBy;
    }

    // The last two menu entries are the order options, the ones before them the sort fields
    private void updateSelection(int prevSortBy, int sortBy, int prevSortOrder, int sortOrder) {
        // The field group is rewritten only when both the previous and the new field are positive,
        // and the order group only when both orders are positive. The adapter is notified in every
        // case when present.
        int i = 0;
        if (prevSortBy > 0 && sortBy > 0) {
            // Example: with 8 entries, indexes 0 to 5 are unchecked and 6 and 7 are left to the
            // order group.
            while (i < ActivityMain.sortMenuItems.size() - 2) {
                ActivityMain.sortMenuItems.get(i).setChecked(false);
                i++;
            }
            int menuIndex = ActivityMain.indexOfMenuItem(SortMenuIds.toStringResource(sortBy), ActivityMain.sortMenuItems);
            if (menuIndex >= 0) {
                ActivityMain.sortMenuItems.get(menuIndex).setChecked(true);
            }
            // Reads the PlInfo of ActivityMain.currentPlaylistIndex whatever screen triggered the
            // call.
            boolean hasManual = FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(ActivityMain.currentPlaylistIndex)).hasManualOrder();
            // Choosing a field other than 9 while that playlist has no manual order removes the
            // manual entry from the menu; the order options stay the last two entries afterwards.
            if (sortBy != 9 && !hasManual) {
                int manualIndex = ActivityMain.indexOfMenuItem(
                        ResHelper.getStringId("submenu_sort_manual"),
                        ActivityMain.sortMenuItems
                );
                if (manualIndex >= 0) {
                    ActivityMain.sortMenuItems.remove(manualIndex);
                }
            }
        }
        if (prevSortOrder > 0 && sortOrder > 0) {
            // Unchecks only the last two entries, then checks the new order's entry if found.
            for (int i2 = ActivityMain.sortMenuItems.size() - 2; i2 < ActivityMain.sortMenuItems.size(); i2++) {
                ActivityMain.sortMenuItems.get(i2).setChecked(false);
            }
            int menuIndex2 = ActivityMain.indexOfMenuItem(SortMenuIds.toStringResource(sortOrder), ActivityMain.sortMenuItems);
            if (menuIndex2 >= 0) {
                ActivityMain.sortMenuItems.get(menuIndex2).setChecked(true);
            }
        }
        if (ActivityMain.sortMenuAdapter != null) {
            ActivityMain.sortMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Field comes from inside_folder_sort_by; order comes from the argument or, when negative,
     * from inside_folder_sort_order. Order 17 means descending and anything else ascending, the
     * reverse default of comparatorFor. Any exception is printed and dropped.
     */
    public void sortFolderContents(Context context, int sortOrder) {
        try {
            int sortBy = PreferenceCache.getInstance(context).getInt("inside_folder_sort_by", 0);
            if (sortOrder < 0) {
                sortOrder = PreferenceCache.getInstance(context).getInt("inside_folder_sort_order", 0);
            }
            // A stored field of 0 leaves both the list and the adapter untouched.
            if (sortBy != 0) {
                // Sorting by name first with the stable Collections.sort leaves ties under the
                // chosen comparator in name order. A field outside the listed cases leaves plain
                // name order, still followed by a redraw.
                java.util.Collections.sort(AudioLibFragment.folderItems, AudioTrack.nameComparator);
                switch (sortBy) {
                    case 1:
                        if (sortOrder == 17) {
                            java.util.Collections.sort(AudioLibFragment.folderItems, AudioTrack.titleDescComparator);
                            break;
                        } else {
                            java.util.Collections.sort(AudioLibFragment.folderItems, AudioTrack.titleComparator);
                            break;
                        }
                    case 2:
                        if (sortOrder == 17) {
                            java.util.Collections.sort(AudioLibFragment.folderItems, AudioTrack.pathDescComparator);
                            break;
                        } else {
                            java.util.Collections.sort(AudioLibFragment.folderItems, AudioTrack.pathComparator);
                            break;
                        }
                    case 3:
                        if (sortOrder == 17) {
                            java.util.Collections.sort(AudioLibFragment.folderItems, AudioTrack.positionDescComparator);
                            break;
                        } else {
                            java.util.Collections.sort(AudioLibFragment.folderItems, AudioTrack.positionComparator);
                            break;
                        }
                    case 4:
                        if (sortOrder == 17) {
                            java.util.Collections.sort(AudioLibFragment.folderItems, AudioTrack.nameDescComparator);
                            break;
                        } else {
                            java.util.Collections.sort(AudioLibFragment.folderItems, AudioTrack.nameComparator);
                            break;
                        }
                    case 5:
                        if (sortOrder == 17) {
                            java.util.Collections.sort(AudioLibFragment.folderItems, AudioTrack.dateAddedDescComparator);
                            break;
                        } else {
                            java.util.Collections.sort(AudioLibFragment.folderItems, AudioTrack.dateAddedComparator);
                            break;
                        }
                    case 6:
                        if (sortOrder == 17) {
                            java.util.Collections.sort(AudioLibFragment.folderItems, AudioTrack.dateModifiedDescComparator);
                            break;
                        } else {
                            java.util.Collections.sort(AudioLibFragment.folderItems, AudioTrack.dateModifiedComparator);
                            break;
                        }
                    case 7:
                        if (sortOrder == 17) {
                            java.util.Collections.sort(AudioLibFragment.folderItems, AudioTrack.timeDescComparator);
                            break;
                        } else {
                            java.util.Collections.sort(AudioLibFragment.folderItems, AudioTrack.timeComparator);
                            break;
                        }
                    case 12:
                        if (sortOrder == 17) {
                            java.util.Collections.sort(AudioLibFragment.folderItems, AudioTrack.sizeDescComparator);
                            break;
                        } else {
                            java.util.Collections.sort(AudioLibFragment.folderItems, AudioTrack.sizeComparator);
                            break;
                        }
                }
                AudioLibFragment.folderAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shared library cursor with an albums query ordered by the stored
     * audiolib_albums_sort_by field: 1 artist, 8 maxyear, 10 numsongs, 15 album, and 0 no ORDER
     * BY. Order 17 is DESC and any other value ASC. The title, a new AlbumGridAdapter and the
     * grid's visibility follow; exceptions are printed and dropped.
     */
    public void updateAlbumsView(Context context, int sortOrder) {
        try {
            MusicDatabase db = MusicDatabase.getInstance(context);
            PreferenceCache prefs = PreferenceCache.getInstance(context);
            int sortBy = prefs.getInt("audiolib_albums_sort_by", 0);
            if (sortOrder < 0) {
                sortOrder = prefs.getInt("albums_sort_order", 0);
            }
            if (sortBy != 0) {
                switch (sortBy) {
                    case 1:
                        // The old cursor is closed before the new one is assigned; a nonzero field
                        // not in this switch keeps the current cursor in use.
                        AudioLibFragment.closeLibraryCursor();
                        if (sortOrder == 17) {
                            AudioLibFragment.libraryCursor = db.getAlbumsCursor(" ORDER BY artist DESC");
                        } else {
                            AudioLibFragment.libraryCursor = db.getAlbumsCursor(" ORDER BY artist ASC");
                        }
                        break;
                    case 8:
                        AudioLibFragment.closeLibraryCursor();
                        if (sortOrder == 17) {
                            AudioLibFragment.libraryCursor = db.getAlbumsCursor(" ORDER BY maxyear DESC");
                        } else {
                            AudioLibFragment.libraryCursor = db.getAlbumsCursor(" ORDER BY maxyear ASC");
                        }
                        break;
                    case 10:
                        AudioLibFragment.closeLibraryCursor();
                        if (sortOrder == 17) {
                            AudioLibFragment.libraryCursor = db.getAlbumsCursor(" ORDER BY numsongs DESC");
                        } else {
                            AudioLibFragment.libraryCursor = db.getAlbumsCursor(" ORDER BY numsongs ASC");
                        }
                        break;
                    case 15:
                        AudioLibFragment.closeLibraryCursor();
                        if (sortOrder == 17) {
                            AudioLibFragment.libraryCursor = db.getAlbumsCursor(" ORDER BY album DESC");
                        } else {
                            AudioLibFragment.libraryCursor = db.getAlbumsCursor(" ORDER BY album ASC");
                        }
                        break;
                }
            } else {
                AudioLibFragment.closeLibraryCursor();
                AudioLibFragment.libraryCursor = db.getAlbumsCursor("");
            }
            // Example: a 12-row cursor gives the category label followed by " - 12".
            String title = context.getResources().getString(ResHelper.getStringId("audiolob_cat_albums"))
                    + " - " + AudioLibFragment.libraryCursor.getCount();
            AudioLibFragment.titleView.setText(title);
            AudioLibFragment.albumAdapter = new AlbumGridAdapter(context);
            AudioLibFragment.gridView.setAdapter(AudioLibFragment.albumAdapter);
            AudioLibFragment.albumAdapter.changeCursor(AudioLibFragment.libraryCursor);
            AudioLibFragment.gridView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow for artists: field from audiolib_artists_sort_by (1 artist, 10 number_of_tracks),
     * order from the argument or artists_sort_order, then a new ArtistCursorAdapter on the list
     * view.
     */
    public void updateArtistsView(Context context, int sortOrder) {
        try {
            MusicDatabase db = MusicDatabase.getInstance(context);
            PreferenceCache prefs = PreferenceCache.getInstance(context);
            int sortBy = prefs.getInt("audiolib_artists_sort_by", 0);
            if (sortOrder < 0) {
                sortOrder = prefs.getInt("artists_sort_order", 0);
            }
            if (sortBy != 0) {
                switch (sortBy) {
                    case 1:
                        AudioLibFragment.closeLibraryCursor();
                        if (sortOrder == 17) {
                            // getArtistsCursor takes a bare ordering term, or null for its default
                            // order, while getAlbumsCursor takes a full " ORDER BY" fragment or an
                            // empty string.
                            AudioLibFragment.libraryCursor = db.getArtistsCursor("artist DESC");
                        } else {
                            AudioLibFragment.libraryCursor = db.getArtistsCursor("artist ASC");
                        }
                        break;
                    case 10:
                        AudioLibFragment.closeLibraryCursor();
                        if (sortOrder == 17) {
                            AudioLibFragment.libraryCursor = db.getArtistsCursor("number_of_tracks DESC");
                        } else {
                            AudioLibFragment.libraryCursor = db.getArtistsCursor("number_of_tracks ASC");
                        }
                        break;
                }
            } else {
                AudioLibFragment.closeLibraryCursor();
                AudioLibFragment.libraryCursor = db.getArtistsCursor(null);
            }
            String title = context.getResources().getString(ResHelper.getStringId("audiolob_cat_artists"))
                    + " - " + AudioLibFragment.libraryCursor.getCount();
            AudioLibFragment.titleView.setText(title);
            AudioLibFragment.artistAdapter = new ArtistCursorAdapter(context, AudioLibFragment.libraryCursor, true);
            AudioLibFragment.listView.setAdapter(AudioLibFragment.artistAdapter);
            AudioLibFragment.listView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow for genres with counts: field 10 orders by COUNT(song_id), 11 by name, and 0 keeps
     * the query's own order. The result is shown through the artists' adapter class and the
     * artistAdapter field.
     */
    public void updateGenresView(Context context, int sortOrder) {
        try {
            MusicDatabase db = MusicDatabase.getInstance(context);
            PreferenceCache prefs = PreferenceCache.getInstance(context);
            int sortBy = prefs.getInt("audiolib_genres_sort_by", 0);
            if (sortOrder < 0) {
                sortOrder = prefs.getInt("genres_sort_order", 0);
            }
            if (sortBy != 0) {
                switch (sortBy) {
                    case 10:
                        AudioLibFragment.closeLibraryCursor();
                        if (sortOrder == 17) {
                            AudioLibFragment.libraryCursor = db.getGenresWithCountCursor(" ORDER BY COUNT(song_id) DESC");
                        } else {
                            AudioLibFragment.libraryCursor = db.getGenresWithCountCursor(" ORDER BY COUNT(song_id) ASC");
                        }
                        break;
                    case 11:
                        AudioLibFragment.closeLibraryCursor();
                        if (sortOrder == 17) {
                            AudioLibFragment.libraryCursor = db.getGenresWithCountCursor(" ORDER BY name DESC");
                        } else {
                            AudioLibFragment.libraryCursor = db.getGenresWithCountCursor(" ORDER BY name ASC");
                        }
                        break;
                }
            } else {
                AudioLibFragment.closeLibraryCursor();
                AudioLibFragment.libraryCursor = db.getGenresWithCountCursor("");
            }
            String title = context.getResources().getString(ResHelper.getStringId("audiolob_cat_genre"))
                    + " - " + AudioLibFragment.libraryCursor.getCount();
            AudioLibFragment.titleView.setText(title);
            AudioLibFragment.artistAdapter = new ArtistCursorAdapter(context, AudioLibFragment.libraryCursor, true);
            AudioLibFragment.listView.setAdapter(AudioLibFragment.artistAdapter);
            AudioLibFragment.listView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

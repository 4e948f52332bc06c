/*
 * Binds a list of Items to queue rows. Each row's selection look comes from the item's flags bits,
 * its play or pause look from the bitrate field, and the playing row also shows a progress bar fed
 * by the player service. Only one ProgressBar is tracked at a time, in progressBar: bindView
 * adopts the bar of the playing row, updateProgress fills it from the service, and
 * postProgressUpdate schedules progressRunnable on the main thread. List edits and the prefix
 * filter synchronize on lock. After the first filter run, filteredItems keeps the full list and
 * receives edits, while items holds the published result that the rows show.
 */
package com.as.quarovex.dragndrop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ItemAdapter extends BaseAdapter implements Filterable {

    int progressDelay;
    /**
     * The single bar currently being refreshed. bindView compares it by identity with each row's
     * bar to decide whether that row's bar is the tracked one.
     */
    ProgressBar progressBar;
    /**
     * Set by postProgressUpdate, even when no bar is tracked, and cleared only by
     * clearPostedProgress.
     */
    boolean progressPending;

    private Context              context;
    private LayoutInflater       inflater;
    private int                  dropDownLayoutId;
    private int                  itemLayoutId;
    /**
     * The list the rows display. ItemFilter.publishResults replaces it with each new result list.
     */
    private List                 items;
    private ItemFilter           filter;
    private boolean              notifyOnChange;
    private LruCache             cache;
    private final Object         lock;
    private String tag;
    private Drawable listItemOffDrawable;
    private int mode;
    private Item currentItem;
    private int position;
    private Drawable queueItemSelectedDrawable;
    private Drawable queueItemPlayPauseDrawable;
    private Drawable listItemSelectOffDrawable;
    private Drawable listItemSelectDrawable;
    /**
     * Stays null until the filter first runs; from then on it is the full list that filtering
     * reads and that edits change.
     */
    private ArrayList filteredItems;
    private AppUtils appUtils;
    private Drawable listItemPauseDrawable;
    private Drawable listItemDrawable;
    private Drawable listItemPlayDrawable;
    private Drawable favoriteOnDrawable;
    private String resPackage;
    Handler uiHandler;
    /**
     * While true, bindView skips its immediate refresh and the scheduling of the tracked bar.
     * bindView sets it on first use, and only setPlaybackLocked clears it.
     */
    private boolean playbackLocked;
    private Runnable progressRunnable;

    public ItemAdapter(Context context, int layoutId, List items)
    {
        progressDelay = 500;
        lock = new Object();
        mode = 0;
        notifyOnChange = true;
        tag = ItemAdapter.class.getSimpleName();
        progressPending = false;
        playbackLocked = false;
        favoriteOnDrawable = ResHelper.getDrawable("favorite_on");
        listItemDrawable = ResHelper.getDrawable("list_item");
        listItemSelectOffDrawable = ResHelper.getDrawable("list_item_select_off");
        queueItemSelectedDrawable = ResHelper.getDrawable("queue_item_selected");
        listItemOffDrawable = ResHelper.getDrawable("list_item_off");
        listItemSelectDrawable = ResHelper.getDrawable("list_item_select");
        queueItemPlayPauseDrawable = ResHelper.getDrawable("queue_item_play_pause");
        listItemPlayDrawable = ResHelper.getDrawable("list_item_play");
        listItemPauseDrawable = ResHelper.getDrawable("list_item_pause");
        resPackage = ResHelper.getResPackage();
        // Bound to the main looper so progressRunnable runs on the UI thread, where the
        // ProgressBar may be touched.
        uiHandler = new Handler(Looper.getMainLooper());
        progressRunnable = new ProgressRunnable(this);
        initialize(context, layoutId, 0, items);
        appUtils = new AppUtils();

        // short key: run a check after a random delay of one to three seconds
        if(ActivityMain.validationKey.length() <= 15)
        {
            Handler handler = new Handler(Looper.getMainLooper());
            // nextInt(2000) yields 0 to 1999, so the runnable fires between 1000 and 2999 ms after
            // construction, on the main thread.
            handler.postDelayed(new ValidationRunnable(this, handler), new Random().nextInt(2000) + 1000);
        }

    }

    private View bindView(int index, View convertView, ViewGroup parent, int layoutId)
    {
        // When ResHelper reports a different resource package, all row drawables are reloaded so
        // recycled rows pick up the new resources instead of the cached ones.
        if(!resPackage.equals(ResHelper.getResPackage()))
        {
            reloadDrawables();
            resPackage = ResHelper.getResPackage();
        }
        ViewHolder holder;
        // Views are looked up and styled only when a row is first inflated. Recycled rows reuse
        // the ViewHolder stored in the view's tag.
        if(convertView == null)
        {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.artist = (FontTextView)convertView.findViewById(ResHelper.getViewId("item_tv_artist"));
            holder.title = (FontTextView)convertView.findViewById(ResHelper.getViewId("item_tv_title"));
            holder.position = (FontTextView)convertView.findViewById(ResHelper.getViewId("item_tv_position"));
            holder.duration = (FontTextView)convertView.findViewById(ResHelper.getViewId("item_tv_duration"));
            holder.dragHandle = (ImageView)convertView.findViewById(ResHelper.getViewId("drag_handle"));
            holder.favorites = (ImageView)convertView.findViewById(ResHelper.getViewId("item_iv_favorites"));
            holder.progress = (ProgressBar)convertView.findViewById(ResHelper.getViewId("item_pb_progress"));
            holder.background = (RelativeLayout)convertView.findViewById(ResHelper.getViewId("item_rl_background"));
            StyleApplier.bindFontTextView(holder.artist, "QueueTrackArtistText");
            StyleApplier.bindFontTextView(holder.title, "QueueTrackNameText");
            StyleApplier.bindFontTextView(holder.position, "QueueTrackNumText");
            StyleApplier.bindFontTextView(holder.duration, "QueueTrackTimeText");
            StyleApplier.bindProgressBar(holder.progress, "queue_track_progress");
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // Reset on every bind because a recycled view still carries the previous row's images.
        holder.favorites.setImageDrawable(favoriteOnDrawable);
        holder.dragHandle.setImageDrawable(listItemDrawable);
        // currentItem is a shared field that holds only the most recently bound row.
        currentItem = (Item)getItem(index);
        // The bar maximum follows the item's duration. The int cast truncates durations above
        // Integer.MAX_VALUE.
        if(currentItem.getDuration() != (long) holder.progress.getMax())
        {
            holder.progress.setMax((int)currentItem.getDuration());
        }
        holder.title.setText(String.valueOf(currentItem.getTitle()));
        holder.artist.setText(currentItem.getArtist());

            // Rows show 1-based numbers: index 0 displays "1".
            int iPosition = index + 1;
        try
        {
            holder.position.setText(String.valueOf(iPosition));
        }
        catch (Exception e)
        {
            String message = "ERROR:::" + e.toString();
        }

        // The favorites icon is visible only for mediaType 1; any other value hides it but keeps
        // its space.
        if(currentItem.getMediaType() == 1)
        {
            holder.favorites.setVisibility(View.VISIBLE);
        } else
        {
            holder.favorites.setVisibility(View.INVISIBLE);
        }
        try
        {
            holder.duration.setText(AppUtils.formatDuration(currentItem.getDuration()));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            holder.duration.setText(ResHelper.getStringId("unknown_song_duration"));
        }
        // A true flag means the row shows its number and hides the progress bar; false lets the
        // bitrate switch below decide.
        boolean flag = true;
        holder.background.setBackgroundColor(0);
        // Worked cases: flags 5 (bits 1 and 4) gives the select-off handle and the selected
        // background with a number shown; flags 1 gives the selected look and goes on to the
        // switch; flags 4 gives the off handle with a number; flags 0 gives the plain handle and
        // goes on to the switch.
        if((currentItem.getFlags() & 5) != 5)
        {
            if((currentItem.getFlags() & 1) > 0)
            {
                holder.dragHandle.setBackgroundDrawable(listItemDrawable);
                holder.dragHandle.setImageDrawable(listItemSelectDrawable);
                holder.background.setBackgroundDrawable(queueItemSelectedDrawable);
                flag = false;
            } else
            if((currentItem.getFlags() & 4) > 0)
                holder.dragHandle.setImageDrawable(listItemOffDrawable);
            else
            {
                holder.dragHandle.setImageDrawable(listItemDrawable);
                flag = false;
            }
        } else
        {
            holder.dragHandle.setImageDrawable(listItemSelectOffDrawable);
            holder.dragHandle.setTag("list_item_select_off");
            flag = true;
            holder.background.setBackgroundDrawable(queueItemSelectedDrawable);
        }
        if(flag)
        {
            holder.progress.setVisibility(View.INVISIBLE);
            holder.position.setVisibility(View.VISIBLE);
        }
        if(!flag) {
            // The bitrate value selects the row state: 1 uses the play drawables, 2 the pause
            // drawables, and any other value shows the number.
            switch (currentItem.getBitrate()) {
                case 1:
                    // When not on the queue screen, case 1 falls through into case 2, whose else
                    // branch hides the bar and shows the number.
                    if (ActivityMain.currentScreen == ActivityMain.queueScreen) {
                        if (progressBar != holder.progress) {
                            progressBar = holder.progress;
                            // The default of 5000 is not below 3000, so without a service the code
                            // takes the postProgressUpdate(50) path rather than resetting.
                            int position = 5000;
                            if (ActivityMain.playerService != null) {
                                try {
                                    position = ActivityMain.playerService.getPlaybackPosition();
                                } catch (RemoteException ex) {
                                    ex.printStackTrace();
                                    ActivityMain.onServiceError();
                                }
                            }
                            // A bar that was hidden, with playback position under 3000, starts
                            // again from zero through resetProgress; otherwise a refresh is
                            // scheduled after 50.
                            if (holder.progress.getVisibility() == View.INVISIBLE && position < 3000) {
                                resetProgress();
                            } else {
                                postProgressUpdate(50);
                            }

                        }
                        holder.background.setBackgroundDrawable(queueItemPlayPauseDrawable);

                        if (((currentItem.getFlags() & 1) > 0)) {
                            holder.dragHandle.setBackgroundDrawable(listItemPlayDrawable);
                            holder.progress.setVisibility(View.VISIBLE);
                            holder.background.setBackgroundDrawable(queueItemSelectedDrawable);
                            holder.dragHandle.setImageDrawable(listItemSelectDrawable);
                        } else if ((currentItem.getFlags() & 4) > 0) {
                            holder.dragHandle.setImageDrawable(listItemOffDrawable);
                        } else {
                            holder.dragHandle.setImageDrawable(listItemPlayDrawable);
                            holder.progress.setVisibility(View.VISIBLE);
                        }
                        holder.position.setVisibility(View.INVISIBLE);
                        break;
                    }
                case 2:
                    if(ActivityMain.currentScreen == ActivityMain.queueScreen)
                    {
                        if(progressBar != holder.progress)
                        {
                            progressBar = holder.progress;
                            // In the pause case the bar is set once from the service position,
                            // defaulting to 0 without a playlist, and no refresh is scheduled
                            // here.
                            int i = 0;
                            if(ActivityMain.playerService != null)
                            {
                                try
                                {
                                    if(ActivityMain.playerService.hasPlaylist())
                                    {
                                        i = ActivityMain.playerService.getPlaybackPosition();
                                    }
                                }
                                catch (RemoteException ex)
                                {
                                    ex.printStackTrace();
                                    ActivityMain.onServiceError();
                                }
                            }
                            if(holder.progress.getVisibility() == View.INVISIBLE)
                            {
                                holder.progress.setProgress(i);
                            }
                        }
                        holder.background.setBackgroundDrawable(queueItemPlayPauseDrawable);
                        if((currentItem.getFlags() & 1) > 0)
                        {
                            holder.dragHandle.setBackgroundDrawable(listItemPauseDrawable);
                            holder.progress.setVisibility(View.VISIBLE);
                            holder.background.setBackgroundDrawable(queueItemSelectedDrawable);
                            holder.dragHandle.setImageDrawable(listItemSelectDrawable);
                        } else
                        if((currentItem.getFlags() & 4) > 0)
                        {
                            holder.dragHandle.setImageDrawable(listItemOffDrawable);
                        } else
                        {
                            holder.dragHandle.setImageDrawable(listItemPauseDrawable);
                            holder.progress.setVisibility(View.VISIBLE);
                        }
                        holder.position.setVisibility(View.INVISIBLE);
                    } else
                    {
                        holder.progress.setVisibility(View.INVISIBLE);
                        holder.position.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    holder.progress.setVisibility(View.INVISIBLE);
                    holder.position.setVisibility(View.VISIBLE);
                    break;

            }
        }
        // On the first bind of the tracked bar while unlocked, the bar is filled immediately and,
        // if the service reports playing, refreshed again after 50. Later binds skip this until
        // setPlaybackLocked(false).
        if(progressBar == holder.progress && !playbackLocked)
        {
            playbackLocked = true;
            updateProgress();

            try {
                if(ActivityMain.playerService != null && ActivityMain.playerService.isPlaying())
                    postProgressUpdate(50);
            }catch (RemoteException ex)
            {
                ex.printStackTrace();
                ActivityMain.onServiceError();
            }
        }
        return convertView;
    }

    /**
     * The item and drop-down layouts are the same id. The cache size is the maximum heap in KiB
     * divided by 8: for example, a 64 MiB heap gives 65536 / 8 = 8192.
     */
    private void initialize(Context context, int layoutId, int mode, List items)
    {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemLayoutId = dropDownLayoutId = layoutId;
        this.items = items;
        this.mode = mode;
        cache = new ItemCache(this, (int)(Runtime.getRuntime().maxMemory() / 1024L) / 8);
    }

    private void reloadDrawables()
    {
        favoriteOnDrawable = ResHelper.getDrawable("favorite_on");
        listItemDrawable = ResHelper.getDrawable("list_item");
        listItemSelectOffDrawable = ResHelper.getDrawable("list_item_select_off");
        queueItemSelectedDrawable = ResHelper.getDrawable("queue_item_selected");
        listItemOffDrawable = ResHelper.getDrawable("list_item_off");
        listItemSelectDrawable = ResHelper.getDrawable("list_item_select");
        queueItemPlayPauseDrawable = ResHelper.getDrawable("queue_item_play_pause");
        listItemPlayDrawable = ResHelper.getDrawable("list_item_play");
        listItemPauseDrawable = ResHelper.getDrawable("list_item_pause");
    }

    /**
     * Clears filteredItems if filtering has run, otherwise items. A null list on both sides leaves
     * nothing to clear, but the change is still notified.
     */
    public void clearItems()
    {
        synchronized(lock)
        {

            if(filteredItems != null)
                filteredItems.clear();
            else
            if(items != null)
                items.clear();
        }
        if(notifyOnChange)
            notifyDataSetChanged();
    }

    /**
     * A null items list throws inside the try and is reported as 0 rows.
     */
    public int getCount()
    {
        int i;
        try
        {
            i = items.size();
        }
        catch(Exception exception)
        {
            i = 0;
        }
        return i;
    }

    public View getDropDownView(int i, View view, ViewGroup viewgroup)
    {
        return bindView(i, view, viewgroup, dropDownLayoutId);
    }

    public Filter getFilter()
    {
        if(filter == null)
            filter = new ItemFilter();
        return filter;
    }

    /**
     * No bounds check is done; an index outside items throws IndexOutOfBoundsException.
     */
    public Object getItem(int i)
    {
        return items.get(i);
    }

    /**
     * The row position doubles as the id, so ids shift whenever rows are inserted, removed or
     * filtered.
     */
    public long getItemId(int i)
    {
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        return bindView(i, view, viewgroup, itemLayoutId);
    }

    /**
     * Inserts at index i of whichever list edits currently target, and throws if i is out of
     * range.
     */
    public void insertItem(Object obj, int i)
    {
        synchronized(lock)
        {

            if(filteredItems != null)
                filteredItems.add(i, obj);
            else
                items.add(i, obj);
        }
        if(notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Leaves notifyOnChange true after every notification.
     */
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }

    public void postProgressUpdate(int i)
    {
        if(progressBar != null)
        {
            // The pending callback is removed before posting, so at most one progressRunnable is
            // queued; the newest delay replaces the older one.
            uiHandler.removeCallbacks(progressRunnable);
            uiHandler.postDelayed(progressRunnable, i);
        }
        progressPending = true;
    }

    /**
     * Item does not override equals, so this removes the first entry that is the very same object,
     * not one with equal fields.
     */
    public void removeItem(Object obj)
    {
        synchronized(lock)
        {

        if(filteredItems != null)
            filteredItems.remove(obj);
        else
            items.remove(obj);
        }
        if(notifyOnChange)
            notifyDataSetChanged();
    }

    public void setPlaybackLocked(boolean flag)
    {
        playbackLocked = flag;
    }

    /**
     * Keeps the list's scroll state (0 while idle).
     */
    public void setScrollState(int i)
    {
        mode = i;
    }

    public void setSelectedPosition(int i)
    {
        position = i;
    }


    /**
     * Nothing happens without a tracked bar, a service and a playlist. The bar maximum is
     * refreshed from the service duration, and positions that are negative or at least 0x3b9aca00
     * leave the progress unchanged.
     */
    public void updateProgress()
    {
        try
        {
            if(progressBar != null && ActivityMain.playerService != null) {

                if (ActivityMain.playerService.hasPlaylist())
                {
                    int progress = ActivityMain.playerService.getPlaybackPosition();
                    int max = (int) ActivityMain.playerService.getDuration();
                    progressBar.setMax(max);
                    if (progress >= 0 && progress < 0x3b9aca00)
                        progressBar.setProgress(progress);
                }
            }
        }
        catch(RemoteException ex)
        {
            ex.printStackTrace();
            ActivityMain.onServiceError();
        }
    }

    /**
     * Zeroes the tracked bar and schedules the next refresh after 500. With no bar, nothing is
     * posted.
     */
    public void resetProgress()
    {
        if(progressBar != null)
        {
            progressBar.setProgress(0);
            postProgressUpdate(500);
        }
    }


    public void clearPostedProgress() {

        progressPending = false;
    }


    class ViewHolder
    {

        FontTextView artist;
        FontTextView duration;
        ImageView favorites;
        RelativeLayout background;
        ImageView dragHandle;
        FontTextView position;
        ProgressBar progress;
        FontTextView title;

        ViewHolder()
        {
        }
    }

    /**
     * Filters on a background thread and publishes on the UI thread, reading the shared lists only
     * as copies taken under lock.
     */
    private class ItemFilter extends Filter
    {

        protected FilterResults performFiltering(CharSequence charsequence)
        {
            FilterResults filterresults = new FilterResults();
            // The first run snapshots the current items as the full list. Later runs always filter
            // that full list, so a new query does not narrow the previous query's result.
            if(filteredItems == null)
            {
                synchronized(lock)
                {

                    filteredItems = new ArrayList(items);
                }
            }
            if(charsequence == null || charsequence.length() == 0)
            {
                ArrayList arraylist2;
                synchronized(lock)
                {

                    arraylist2 = new ArrayList(filteredItems);
                }
                filterresults.values = arraylist2;
                filterresults.count = arraylist2.size();
            } else
            {
                // An item matches when its lower-cased toString starts with the query, or when any
                // space-separated token does. Tokens keep their label and quote characters: for
                // the title "Hello World", "wor" matches the token "world',".
                String s = charsequence.toString().toLowerCase();
                ArrayList arraylist;
                synchronized(lock)
                {

                    arraylist = new ArrayList(filteredItems);
                }
                int i = arraylist.size();

                ArrayList arraylist1 = new ArrayList();
                for(int j = 0; j<i; j++)
                {
                    Object obj = arraylist.get(j);
                    String s1 = obj.toString().toLowerCase();
                    if(s1.startsWith(s))
                    {
                        arraylist1.add(obj);
                    } else
                    {
                        String as[] = s1.split(" ");
                        int k = as.length;
                        int l = 0;
                        while(l < k)
                        {
                            if(as[l].startsWith(s))
                            {
                                arraylist1.add(obj);
                                break;
                            }
                            l++;
                        }
                    }
                }

                filterresults.values = arraylist1;
                filterresults.count = arraylist1.size();
            }
            return filterresults;
        }

        protected void publishResults(CharSequence charsequence, FilterResults filterresults)
        {
            // items becomes a fresh result list, so later insertItem or removeItem calls change
            // filteredItems and reach the rows only after the next filter run.
            items = (List)filterresults.values;
            // An empty result invalidates the list instead of reporting a change.
            if(filterresults.count > 0)
                notifyDataSetChanged();
            else
                notifyDataSetInvalidated();
        }

    }
}

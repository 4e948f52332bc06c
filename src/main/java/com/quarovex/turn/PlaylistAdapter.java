/*
 * List adapter that shows playlist entries as an icon and a styled label, picking the icon from
 * each entry's type. Normal rows and drop-down rows are built by the same code, reuse a cached
 * ViewHolder, and read entries by position from the list given at construction. removeItem and
 * insertItem change that list under a lock and then notify observers.
 */
package com.quarovex.turn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends BaseAdapter {

    private ArrayList filteredItems;
    private int layoutResource;
    private int dropDownLayoutResource;
    private LayoutInflater inflater;
    private List items;
    /**
     * Guards edits to the backing list; observers are notified only after the lock is released.
     */
    private final Object lock = new Object();
    /**
     * Gates notification after removeItem and insertItem; notifyDataSetChanged sets it back to
     * true.
     */
    private boolean notifyOnChange = true;
    private Context context;

    public PlaylistAdapter(Context context, int resource, List objects) {

        initialize(context, resource, objects);
    }

    /**
     * A new row is inflated and its icon and label are looked up once, then stored as the view's
     * tag. A recycled convertView reuses that tag, so it must have come from this adapter.
     */
    private View createView(int position, View convertView, ViewGroup parent, int resource) {

        View view;

        ViewHolder holder;

        if (convertView == null) {

            view = inflater.inflate(resource, parent, false);

            holder = new ViewHolder();

            try {

                holder.icon = (ImageView)view.findViewById(ResHelper.getViewId("icon"));

                holder.label = (FontTextView)view.findViewById(ResHelper.getViewId("text"));

            } catch (ClassCastException ex) {

                // If either view has the wrong type, inflation stops here with this error instead
                // of failing later on a cast.
                throw new IllegalStateException("PlaylistIconTextAdapter requires the resource ID to be a TextView", ex);
            }

            view.setTag(holder);

        } else {

            view = convertView;

            holder = (ViewHolder)view.getTag();
        }

        PlaylistItem item = getPlaylistAt(position);

        // Any type other than -1, 0 or 1 keeps this default playlist icon.
        String iconDrawableName = "tab_ic_playlist";

        // -1: new playlist entry, 0: queue, 1: favorites
        if (item.getType() == -1) {

            iconDrawableName = "menu_ic_playlist_new";

        } else if (item.getType() == 0) {

            iconDrawableName = "tab_ic_queue";

        } else if (item.getType() == 1) {

            iconDrawableName = "tab_ic_favorite";
        }

        holder.icon.setImageDrawable(ResHelper.getDrawable(iconDrawableName));

        // The label shows the entry's toString, which is its name, or null for an entry made with
        // the no-argument constructor.
        holder.label.setText(item.toString());

        StyleApplier.attachFontTextStyle(holder.label, "MenuText");

        return view;
    }

    private void initialize(Context context, int resource, List objects) {

        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dropDownLayoutResource = resource;
        layoutResource = resource;
        // The caller's list is kept, not copied, so changes made through the caller appear after
        // the next notify.
        items = objects;
    }

    public PlaylistItem getPlaylistAt(int position) {

        // Throws if position is outside the list or if the element is not a PlaylistItem.
        return (PlaylistItem)items.get(position);
    }

    public void removeItem(PlaylistItem item) {

        synchronized (lock) {

            if (filteredItems != null) {

                filteredItems.remove(item);

            } else {

                // Removal matches by equals. An absent item leaves the list unchanged, but
                // observers are still notified.
                items.remove(item);
            }
        }

        if (notifyOnChange) {

            notifyDataSetChanged();
        }
    }

    public void insertItem(PlaylistItem item, int position) {

        synchronized (lock) {

            if (filteredItems != null) {

                filteredItems.add(position, item);

            } else {

                // position may equal the size, which appends; any larger value throws
                // IndexOutOfBoundsException.
                items.add(position, item);
            }
        }

        if (notifyOnChange) {

            notifyDataSetChanged();
        }
    }

    public int getCount() {

        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return createView(position, convertView, parent, dropDownLayoutResource);
    }

    @Override
    public Object getItem(int position) {

        return getPlaylistAt(position);
    }

    public long getItemId(int position) {

        // Ids are plain positions, so an item's id changes when it moves.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        return createView(position, convertView, parent, layoutResource);
    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();

        notifyOnChange = true;
    }

    public static final class ViewHolder {

        ImageView icon;
        FontTextView label;
    }
}

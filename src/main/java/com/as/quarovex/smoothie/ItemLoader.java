package com.as.quarovex.smoothie;

import android.view.View;
import android.widget.Adapter;

/**
 * Loads the item (for example a cover) of one adapter row for ItemManager: params name the item,
 * a memory hit is shown at once, anything else is loaded off the main thread and then displayed.
 */
public abstract class ItemLoader {

    /** What names the item of this row (for example its album id). */
    public abstract Object getItemParams(Adapter adapter, int position);

    /** Loads the item; runs on a worker thread. */
    public abstract Object loadItem(Object itemParams);

    /** The item if it is already in memory, else null. */
    public abstract Object loadItemFromMemory(Object itemParams);

    /** Shows the item in the row view; fromMemory tells that it was found in memory. */
    public abstract void displayItem(View itemView, Object result, boolean fromMemory);
}
